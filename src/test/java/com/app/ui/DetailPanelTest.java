/*
 * Drives a DetailPanel, built over one product item and a default account model, through its Swing
 * controls: pasting into the text area, clicking the labels beside the radio buttons, and
 * activating with an account.
 */
package com.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.client.license.ErrorContext;
import com.app.plugin.core.account.AccountModel;
import com.app.plugin.core.account.DefaultAccountModel;
import com.velrovan.license.AuthRequest;

import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.TransferHandler;

import org.junit.Test;

public class DetailPanelTest {
    private final ErrorContext item = new ErrorContext("p", "Product");
    private final AccountModel accounts = new DefaultAccountModel(null, AuthRequest.OTHER);
    private final DetailPanel panel = new DetailPanel(0L, item, new Presenter(List.of(item), item, null, null), accounts, null);

    /**
     * Pastes through the text area's own TransferHandler and returns whether that handler accepted
     * the text.
     */
    private boolean paste(String text) {
        return panel.textArea.getTransferHandler()
                .importData(new TransferHandler.TransferSupport(panel.textArea, new StringSelection(text)));
    }

    @Test
    public void pastedTextGoesInUpTo15000Characters() {
        assertTrue(paste("code"));
        assertEquals("code", panel.textArea.getText());
        // The final length check shows that the accepted 15000-character paste left nothing of the
        // earlier "code", and that the refused 15001-character paste changed nothing.
        assertTrue(paste("x".repeat(15_000)));
        assertFalse(paste("y".repeat(15_001)));
        assertEquals(15_000, panel.textArea.getText().length());
    }

    @Test
    public void clickOnALabelSelectsItsRadioButton() {
        // Clicks are dispatched straight to the component, so the panel never has to be shown.
        panel.accountLabel.dispatchEvent(new MouseEvent(panel.accountLabel, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        assertTrue(panel.accountButton.isSelected());
        panel.codeLabel.dispatchEvent(new MouseEvent(panel.codeLabel, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        assertTrue(panel.codeButton.isSelected());
    }

    @Test
    public void activatingWithTheAccountSignsInAndRefreshes() {
        int[] refreshed = {0};
        // A one-element array lets the lambda count calls, since a lambda can capture only
        // effectively final locals.
        panel.setRefresh('\0', e -> refreshed[0]++, 0L);
        panel.accountButton.setSelected(true);
        // The surrounding spaces check that the account name is trimmed before sign-in.
        panel.accountField.setText(" bob ");
        panel.activateButton.doClick();
        assertEquals("bob", accounts.getAccount());
        assertEquals(1, refreshed[0]);
    }
}
