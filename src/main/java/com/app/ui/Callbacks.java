package com.app.ui;

/**
 * What the dialog around the list panel shows of it: whether it is busy, and a status line.
 */
public interface Callbacks {
    void setBusy(boolean busy, long key);

    void setStatus(String status);
}
