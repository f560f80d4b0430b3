/*
 * A label coloured as a link, with a hand cursor, whose mouse click calls the subclass's open with
 * a key of 0.
 */
package com.app.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label shown as a link, which opens on a click.
 */
abstract class LinkLabel extends JLabel {
    LinkLabel(String text, Icon icon) {
        super(text, icon, LEADING);
        setForeground(new Color(0x2470B3));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Runs on every click event, so a double click calls open twice.
                open(0L);
            }
        });
    }

    protected abstract void open(long key);
}
