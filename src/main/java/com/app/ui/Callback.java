package com.app.ui;

import com.app.plugin.core.ErrorContext;

interface Callback {
    void accept(ErrorContext errorContext);
}
