// The example: plays the host's part. Each command creates the plug-in's real classes with the user's input and
// prints what comes back, or the exception that stops it.
package com.app.ui;

import com.app.client.license.ErrorContext;
import com.app.plugin.core.account.DefaultAccountModel;
import com.g.z.logging.LoggerRegistry;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.jetbrains.certvalidation.CertificateChainValidator;
import com.jetbrains.html.escape.CertData;
import com.jetbrains.html.escape.ExampleEscape;
import com.jetbrains.html.escape.HttpClient;
import com.velrovan.license.AbstractPluginLifecycle;
import com.velrovan.license.AuthRequest;
import com.velrovan.license.ErrorInfo;
import com.velrovan.license.ExampleJson;
import com.velrovan.license.LicenseWindow;
import com.velrovan.license.StateManager;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Runs the command named by the first argument, passing the remaining arguments to it. A missing
 * argument or an unknown command raises ArrayIndexOutOfBoundsException, which main turns into the
 * usage text; any other throwable is printed together with its cause. Licence dates are read as
 * yyyy-MM-dd. Panels are shown in a frame built on the Swing event thread, and content that is
 * Disposable is disposed through Disposer once its frame closes.
 */
public final class Example {
    public static void main(String[] args) {
        try {
            run(args[0], Arrays.copyOfRange(args, 1, args.length));
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("usage: log LEVEL | json FILE | escape TEXT | unescape TEXT | fetch URL"
                    + " | validate ROOT CRL HOST [INTERMEDIATE...] | licence NAME LABEL START [END] | state"
                    + " | notify TITLE CONTENT | error PRODUCT MESSAGE | link | panel ITEM... | detail");
        } catch (Throwable t) {
            System.out.println(t + (t.getCause() == null ? "" : ", caused by " + t.getCause()));
        }
    }

    private static void run(String job, String[] a) throws Throwable {
        switch (job) {
            case "log" -> {
                LoggerRegistry.setLevel(Integer.parseInt(a[0]));
                System.out.println(LoggerRegistry.getCode());
                System.out.println("logger enabled: " + LoggerRegistry.factory.createLogger("example").isEnabled());
            }
            case "json" -> System.out.println("result: " + ExampleJson.parse(Files.readAllBytes(Path.of(a[0]))));
            case "escape" -> System.out.println(ExampleEscape.escape(a[0]));
            case "unescape" -> System.out.println(ExampleEscape.unescape(a[0]));
            case "fetch" -> System.out.println(HttpClient.fetchText(new URL(a[0]), 0L));
            case "validate" -> {
                List<byte[]> intermediates = new ArrayList<>();
                for (int i = 3; i < a.length; i++) intermediates.add(Files.readAllBytes(Path.of(a[i])));
                CertData trust = new CertData(Files.readAllBytes(Path.of(a[0])), Files.readAllBytes(Path.of(a[1])));
                System.out.println(new CertificateChainValidator(trust)
                        .validateChain(Files.readAllBytes(Path.of(a[2])), intermediates, 0L, true));
            }
            case "licence" -> {
                LicenseWindow licence = new LicenseWindow(a[0], a[1], date(a[2]), a.length > 3 ? date(a[3]) : null);
                System.out.println(licence.describe() + ", active: " + licence.isActive() + ", perpetual: " + licence.isPerpetual());
            }
            case "state" -> {
                StateManager state = new AbstractPluginLifecycle() {
                }.start();
                System.out.println(state.getStateName() + ": " + state.getStateTitle() + " since " + state.getTimestamp());
            }
            case "notify" -> NotificationUtils.showNotification(0L, a[0], a[1], NotificationType.INFORMATION);
            case "error" -> new ErrorDialogReporter(new ErrorHost())
                    .showErrorWithCause(new ErrorContext(a[0], a[0]), new ErrorInfo(a[1], null));
            case "link" -> show(new LicenseLink("Licence page", new ErrorHost().getIdeUrl()));
            case "panel" -> {
                List<ErrorContext> items = new ArrayList<>();
                for (String each : a) items.add(new ErrorContext(each, each));
                Presenter presenter = new Presenter(items, items.isEmpty() ? null : items.get(0), "Choose a product", null);
                show(new ItemListPanel(presenter, 0L, new Callbacks() {
                    @Override
                    public void setBusy(boolean busy, long key) {
                        System.out.println("busy: " + busy);
                    }

                    @Override
                    public void setStatus(String status) {
                        System.out.println("status: " + status);
                    }
                }));
            }
            case "detail" -> {
                ErrorContext item = new ErrorContext("product", "Product");
                DetailPanel detail = new DetailPanel(0L, item, new Presenter(List.of(item), item, null, null),
                        new DefaultAccountModel(null, AuthRequest.OTHER), "Paste or drop the activation code");
                detail.setRefresh('\0', e -> System.out.println("activated with " + detail.textArea.getText().length()
                        + " characters; account: " + detail.accountField.getText()), 0L);
                show(detail);
            }
            default -> throw new ArrayIndexOutOfBoundsException();
        }
    }

    private static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    private static void show(Component content) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Example");
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.add(content);
            frame.pack();
            frame.setVisible(true);
            if (content instanceof Disposable) {
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e) {
                        Disposer.dispose((Disposable) content);
                    }
                });
            }
        });
    }
}
