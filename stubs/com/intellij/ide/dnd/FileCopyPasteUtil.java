// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.ide.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

public final class FileCopyPasteUtil {
    /** The files a transfer carries, or null when it carries none. */
    @SuppressWarnings("unchecked")
    public static List<File> getFileList(Transferable transferable) {
        try {
            return transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                    ? (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
