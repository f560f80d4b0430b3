/*
 * A transfer handler for a DetailPanel's text area. Copying puts the area's selected text on the
 * clipboard. Importing replaces the area's whole text: it first tries a single dropped file read
 * as UTF-8, then the best text flavor, then the plain string flavor. Each source is capped at
 * 15,000 bytes or characters. An IOException while reading the file falls through to the text
 * flavors, and any other exception makes the import return false.
 */
package com.app.ui;

import com.velrovan.license.ReflectionHelper;
import com.intellij.ide.dnd.FileCopyPasteUtil;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * A transfer handler that copies the selected text of the text area and imports
 * dropped or pasted text, or a small single file, into it.
 */
class TextTransferHandler extends TransferHandler {

    private final DetailPanel panel;

    TextTransferHandler(DetailPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // Every transfer is accepted here, and importData decides whether the data can be used.
        return true;
    }

    @Override
    public void exportToClipboard(JComponent comp, Clipboard clip, int action) throws IllegalStateException {
        // Only COPY changes the clipboard; any other action leaves both the clipboard and the text
        // unchanged.
        if (action == COPY) {
            clip.setContents(new StringSelection(panel.textArea.getSelectedText()), null);
        }
    }

    @Override
    public boolean importData(TransferSupport support) {
        try {
            // The same key is passed to each ReflectionHelper lookup below.
            long key = 3155030684456L;
            Transferable transferable = support.getTransferable();

            List<?> list = FileCopyPasteUtil.getFileList(support.getTransferable());
            if (list != null) {
                // a single file is read as text if it is small enough
                Object[] sizeArgs = ReflectionHelper.noArgs();
                Method sizeMethod = ReflectionHelper.findMethod(-5517370260413580810L, key);
                // The first method found is invoked on the list with no arguments, and its Integer
                // result must equal 1. Otherwise the file branch is skipped and the text flavors
                // are tried.
                if ((Integer) sizeMethod.invoke(list, sizeArgs) == 1) {
                    Object[] entryArgs = ReflectionHelper.noArgs();
                    Method entryMethod = ReflectionHelper.findMethod(-5541312962812981074L, key);
                    Object entry = entryMethod.invoke(list, entryArgs);
                    Object[] fileArgs = ReflectionHelper.noArgs();
                    Method fileMethod = ReflectionHelper.findMethod(-5546520923169515201L, key);
                    // A second lookup turns the list entry into a File, which is read in chunks of
                    // up to 16,384 bytes.
                    File file = (File) fileMethod.invoke(entry, fileArgs);
                    try (FileInputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[1024 * 16];
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                        int read = in.read(buffer);
                        while (read > 0) {
                            outputStream.write(buffer, 0, read);
                            // The total is checked after each chunk. A 20,000-byte file passes
                            // 15,000 on its first full read, so the whole import returns false
                            // without trying the text flavors.
                            if (outputStream.size() > 15_000) {
                                return false;
                            }
                            read = in.read(buffer);
                        }

                        // The bytes are always decoded as UTF-8.
                        String text = new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
                        panel.textArea.setText(text);
                        return true;
                    } catch (IOException ignored) {
                    }
                }
            }
            // This is reached when there is no file list, the size check is not 1, or reading the
            // file threw an IOException.
            final int maxLength = 15_000;
            Object object = transferable.getTransferData(DataFlavor.selectBestTextFlavor(transferable.getTransferDataFlavors()));
            // Here the limit counts characters, not bytes.
            if (object instanceof String string && string.length() <= maxLength) {

                panel.textArea.setText(string);
                return true;

            }
            // If the best flavor gave no String within the limit, the plain string flavor is tried
            // next.
            object = transferable.getTransferData(DataFlavor.stringFlavor);
            if (object instanceof String string && string.length() <= maxLength) {
                panel.textArea.setText(string);
                return true;
            }

            return false;
        } catch (Exception e) {
        }

        // Any exception from a lookup, an invocation or getTransferData ends here and the import
        // returns false.
        return false;
    }
}
