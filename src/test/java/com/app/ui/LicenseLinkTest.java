/*
 * Checks that clicking a LicenseLink prints its address to standard output and logs exactly one
 * event through the logger registry, and that each LogLevel maps to its notification type.
 */
package com.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g.z.logging.Logger2;
import com.g.z.logging.LoggerFactory;
import com.g.z.logging.LoggerRegistry;
import com.intellij.notification.NotificationType;
import com.velrovan.license.LogLevel;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LicenseLinkTest {
    @Test
    public void clickOpensTheAddressAndLogsTheEvent() {
        List<String> logged = new ArrayList<>();
        // The logger factory and System.out are global, so both are saved here and restored in the
        // finally block, leaving other tests unaffected even if the click throws.
        LoggerFactory before = LoggerRegistry.factory;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Every logger this factory makes records its messages in the list and reports itself
        // enabled; thrown exceptions are ignored.
        LoggerRegistry.factory = name -> new Logger2() {
            @Override
            public void log(String message) {
                logged.add(message);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void log(Throwable throwable) {
            }
        };
        System.setOut(new PrintStream(printed, true));
        try {
            LicenseLink link = new LicenseLink("Licence", "http://localhost/licence");
            link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        } finally {
            System.setOut(out);
            LoggerRegistry.factory = before;
        }
        assertTrue(printed.toString().contains("http://localhost/licence"));
        // The click must log a single message, the event name, and nothing else.
        assertEquals(List.of("LicenseDialogLink"), logged);
    }

    @Test
    public void logLevelsMapToNotificationTypes() {
        assertEquals(NotificationType.ERROR, LogLevel.ERR.toNotificationType());
        assertEquals(NotificationType.WARNING, LogLevel.WARN.toNotificationType());
        assertEquals(NotificationType.INFORMATION, LogLevel.INFO.toNotificationType());
    }
}
