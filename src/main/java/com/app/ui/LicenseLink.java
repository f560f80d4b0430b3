/*
 * A link label that, when opened, shows its URL in the default browser and then logs a
 * LicenseDialogLink event with two values taken from the key passed to open. The label text sits
 * to the left of an external-link arrow icon, and toString joins a static prefix to the URL.
 */
package com.app.ui;

import com.app.plugin.core.auth.AuthManager;
import com.app.plugin.core.auth.EventType;
import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.SwingConstants;

/**
 * Open in default browser the url for license
 */
class LicenseLink extends LinkLabel {

    private String url;

    LicenseLink(@NlsContexts.LinkLabel String text, String url) {
        super(text, AllIcons.Ide.External_link_arrow);
        // Placing the text left of the icon with a zero gap makes the arrow follow the label text
        // directly.
        setHorizontalTextPosition(SwingConstants.LEFT);
        setIconTextGap(0);
        this.url = url;
    }

    @Override
    public String toString() {
        return prefix + url;
    }

    @Override
    protected void open(long key) {
        // split the key into the two values the logger expects
        long mixed = key ^ 0x6f852fcdde4dL;
        // The unsigned shift keeps only the top 16 bits, so the value always fits in the char
        // passed to log; for example, mixed 0x0001000000000005 gives keyHigh 1.
        int keyHigh = (int) (mixed >>> 48);
        // Shifting left and then unsigned right by 16 clears the top 16 bits and keeps the low 48;
        // the same example gives keyLow 5.
        long keyLow = mixed << 16 >>> 16;
        BrowserUtil.browse(url);
        // The event is logged after browse returns, so an exception from browse skips the logging.
        AuthManager.getInstance().log(EventType.LicenseDialogLink, (char) keyHigh, keyLow);
    }

    private static final String prefix;
    static {
        // Each buffer char is XORed with key and with the mask entry at i modulo the mask length,
        // and the loop stops once i reaches the buffer length.
        final char[] mask = new char[]{117, 51, 12, 86, 66, 113, 14};
        final char[] buffer = "".toCharArray();
        final char key = 'f';
        int i = 0;
        final int length = buffer.length;
        while (true) {
            if (i < length) {
                final char c = buffer[i];
                buffer[i] = (char) (c ^ key ^ mask[i % mask.length]);
                i++;
            } else break;
        }
        // The interned result is computed once when the class loads and is shared by every
        // instance's toString.
        prefix = new String(buffer).intern();
    }
}
