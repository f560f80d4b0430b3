package com.app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRadioButton;

/**
 * Focuses and selects the given JRadioButton on a click
 */
class RadioSelectListener extends MouseAdapter {

    private final JRadioButton button;

    RadioSelectListener(JRadioButton button) {
        this.button = button;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        button.requestFocus();
        button.setSelected(true);
    }
}
