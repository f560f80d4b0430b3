/*
 * Shows modal error dialogs and builds the text lines that describe an item's date and license
 * state. Every user-visible string comes from decryptString, which decodes an entry of a static
 * string table on first use. Most results are then passed to Messages3.message as a key, sometimes
 * with arguments. The dialogs that offer a browse button take their target URLs from the ErrorHost
 * given to the constructor. buildReportLines calls helper methods found through ReflectionHelper
 * and rethrows whatever they throw without declaring it, using sneakyThrow. The static initializer
 * fills the string table when the class loads, before any of these methods can run.
 */
package com.app.ui;

import com.app.client.license.ErrorContext;
import com.app.client.license.ErrorReporter;
import com.app.client.license.Messages3;
import com.velrovan.license.ErrorInfo;
import com.velrovan.license.LicenseChecker;
import com.velrovan.license.LicenseInfo;
import com.velrovan.license.ReflectionHelper;
import com.velrovan.license.SingleValueHolder;
import com.velrovan.license.TwoValueHolder;
import com.app.common.data.ItemNode;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.nls.NlsMessages;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.EdtInvocationManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * ErrorReporter that reports through platform message dialogs. It keeps no state besides the host,
 * so one instance can serve repeated calls.
 */
public class ErrorDialogReporter implements ErrorReporter {
    /**
     * Supplies the product, IDE and info URLs that the browse buttons open; it is read on every
     * browse but never reassigned here.
     */
    protected ErrorHost host;

    /**
     * The host is stored as given, with no null check, so a null host fails only once a browse
     * path or getHost caller uses it.
     */
    public ErrorDialogReporter(ErrorHost host) {
        this.host = host;
    }

    @Override
    public void showError(final ErrorContext context) {
        // invokeAndWaitIfNeeded runs the dialog on the event dispatch thread and blocks the caller
        // until the dialog closes, so this method returns only after the user dismisses it. The
        // context argument is not used, and the text and title come only from the string table.
        // The long literal is cast to int, which keeps only its low 32 bits as the table key.
        EdtInvocationManager.invokeAndWaitIfNeeded(() -> Messages.showMessageDialog(
                JOptionPane.getRootFrame(),
                Messages3.message(decryptString(-320586028, -320584471, (int) 35700088756945L)),
                Messages3.message(decryptString(-320586027, -320591003, (int) 35700088756945L)),
                Messages.getErrorIcon()
        ));
    }

    @Override
    public void showErrorWithCause(final ErrorContext context, final ErrorInfo errorInfo) {
        EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
            // The dialog text uses one detail: the cause's message when there is a cause,
            // otherwise the ErrorInfo's own message. Either one may be null, and it is passed on
            // as the format argument.
            Throwable cause = errorInfo.getCause();
            String causeMessage = cause != null ? cause.getMessage() : errorInfo.getMessage();
            Messages.showMessageDialog(
                    JOptionPane.getRootFrame(),
                    Messages3.message(decryptString(70074154, 70065194, (int) 45505108433681L), causeMessage),
                    Messages3.message(decryptString(70074155, -70059225, (int) 45505108433681L)),
                    Messages.getErrorIcon()
            );
        });
    }

    /**
     * Returns the description lines for an item, taking one of two paths. An item that is not a
     * LicenseInfo is reduced to a single string and handed to a reflectively found static method.
     * A LicenseInfo builds a list line by line. pluginId plays two roles: it is passed to
     * ReflectionHelper.findMethod, and its low 32 bits act as the key for every decryptString call
     * here.
     */
    @Override
    public List buildReportLines(ErrorContext context, ItemNode item, long pluginId) {
        try {
            // Every branch below returns from inside this try block, so every exception, checked
            // or not, reaches the single sneakyThrow at the end.
            if (!(item instanceof LicenseInfo)) {
                StringBuilder builder = new StringBuilder();
                Date date = item.getDate();

                // Exactly one status phrase is chosen, checked in this order: an expired item,
                // then an item expiring soon, then a plain dated item. The expired check therefore
                // wins even if isExpiringSoon would also be true. A null date falls through to the
                // perpetual check, and an item with neither a date nor perpetual status adds
                // nothing here.
                if (date != null) {
                    // The date is formatted in English long style before it is wrapped in the
                    // localized message, so the month is always spelled out in English whatever
                    // the default locale is.
                    String formatted = formatDate(date);
                    String message = Messages3.message(decryptString(1439530053, 1439529344, (int) pluginId), formatted);

                    if (item.isExpired()) {
                        builder.append(Messages3.message(decryptString(1439530050, 1439526854, (int) pluginId), message));
                    } else if (item.isExpiringSoon()) {
                        builder.append(Messages3.message(decryptString(1439530051, -1439509665, (int) pluginId), message));
                    } else {
                        builder.append(message);
                    }
                } else if (item.isPerpetual()) {
                    builder.append(Messages3.message(decryptString(1439530048, -1439502818, (int) pluginId)));
                }

                String displayText = item.getDescription();

                // The description is added only when it is non-empty. A separator string from the
                // table goes first, and only when a status phrase is already present, so a
                // description on its own starts with no separator.
                if (displayText != null && displayText.length() > 0) {
                    boolean hadContent = builder.length() > 0;
                    if (hadContent) {
                        builder.append(decryptString(1439530049, 1439522451, (int) pluginId));
                    }
                    builder.append(displayText);
                    if (hadContent && !displayText.endsWith("")) {
                        builder.append("");
                    }
                }

                String finalText = builder.toString();
                // The method is found by a fixed numeric key together with pluginId. It is invoked
                // with a null receiver, so it must be static. Its return value is cast to the raw
                // List that this method returns.
                Method method = ReflectionHelper.findMethod(-7480309911823491072L, pluginId);
                Object result;
                try {
                    result = method.invoke(null, ReflectionHelper.args(finalText));
                } catch (InvocationTargetException ex) {
                    // The wrapped exception is unwrapped so that callers see what the target
                    // method actually threw, not the reflection wrapper.
                    throw ex.getTargetException();
                }
                return (List) result;
            }

            LicenseInfo licenseInfo = (LicenseInfo) item;
            LicenseChecker checker = licenseInfo.getChecker();
            List<String> lines = new ArrayList<>();
            // The checker is asked about the key and sub-key pair. Boolean.TRUE.equals treats a
            // null or non-Boolean answer as false, so the extra line is added only for an explicit
            // true.
            if (Boolean.TRUE.equals(checker.evaluate(new TwoValueHolder(licenseInfo.getKey(), licenseInfo.getSubKey())))) {
                // This method is invoked with lines as its receiver and a single message argument.
                // The same lookup key is used again for each later line, so each line is added to
                // the list in the order reached.
                Method method = ReflectionHelper.findMethod(-7468497131028761058L, pluginId);
                try {
                    method.invoke(lines, ReflectionHelper.args(Messages3.message(decryptString(1439530054, 1439523984, (int) pluginId))));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }

            Date uiDate = item.getDate();
            // The checker's answer for the key alone is cast straight to Date. An answer that is
            // neither a Date nor null throws ClassCastException, which then goes out through
            // sneakyThrow.
            Date licenseDate = (Date) checker.evaluate(new SingleValueHolder(licenseInfo.getKey()));
            // The date line appears only when both the item's date and the checker's date are
            // known. If either one is null, this step is skipped entirely.
            if (licenseDate != null && uiDate != null) {
                Method compareMethod = ReflectionHelper.findMethod(-7483809403555840622L, pluginId);
                boolean passed;
                try {
                    // Another reflectively found method is invoked on a fresh current-time Date,
                    // with the license date as its argument. Its Boolean result decides which date
                    // goes into the line.
                    passed = (Boolean) compareMethod.invoke(new Date(), ReflectionHelper.args(licenseDate));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                String datePrefix;
                // When the check passes, the line shows the item's own date. Otherwise it shows
                // the license date under a different message key. Both dates are formatted in the
                // platform's long localized style, unlike the English-only formatDate above.
                if (passed) {
                    datePrefix = Messages3.message(decryptString(1439530055, -1439524059, (int) pluginId), NlsMessages.formatDateLong(uiDate));
                } else {
                    datePrefix = Messages3.message(decryptString(1439530052, 1439510301, (int) pluginId), NlsMessages.formatDateLong(licenseDate));
                }
                Method method = ReflectionHelper.findMethod(-7468497131028761058L, pluginId);
                try {
                    method.invoke(lines, ReflectionHelper.args(datePrefix));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }

            String displayText = item.getDescription();
            // StringUtil.isEmpty covers both null and "" here, so an item with no description adds
            // no line.
            if (!StringUtil.isEmpty(displayText)) {
                String text = displayText.endsWith("") ? displayText : displayText + "";
                Method method = ReflectionHelper.findMethod(-7468497131028761058L, pluginId);
                try {
                    method.invoke(lines, ReflectionHelper.args(text));
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            // The list that was built, possibly empty, goes to a static method under a third key.
            // What that method returns is the method's result.
            Method method = ReflectionHelper.findMethod(-7468574103112775480L, pluginId);
            try {
                return (List) method.invoke(null, ReflectionHelper.args(lines));
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally. Writing throw in front of it only tells the
            // compiler that this path ends, and the original throwable passes through unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Shows a two-button dialog. Button 1 opens a page in the browser, and the method returns
     * whether button 0 was chosen. checkNetwork decides three things: the title, where the product
     * name comes from, and which URL opens. productEarlyAccess decides the message and, together
     * with checkNetwork, picks one of four titles.
     */
    @Override
    public boolean offerBrowse(final ErrorContext context, final boolean checkNetwork, final boolean productEarlyAccess) {
        // A Ref carries the chosen index out of the lambda, since a lambda cannot assign a local
        // variable. invokeAndWaitIfNeeded blocks until the lambda has run, so the value is set
        // before it is read below.
        final Ref<Integer> result = new Ref<>();
        EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
            String productName = getProductName(context, checkNetwork);
            String title = checkNetwork ? productEarlyAccess ? decryptString(68954184, 68971979, (int) 101386929032319L) : decryptString(68954185, 68975909, (int) 101386929032319L) : productEarlyAccess ? decryptString(68954190, -68958124, (int) 101386929032319L) : decryptString(68954191, 68958437, (int) 101386929032319L);
            String message = productEarlyAccess ? decryptString(68954177, 68974732, (int) 101386929032319L) : decryptString(68954182, -68952780, (int) 101386929032319L);
            String[] buttons = new String[]{Messages3.message(decryptString(68954183, -68948929, (int) 101386929032319L)), Messages3.message(decryptString(68954179, -68947446, (int) 101386929032319L))};
            // The decoded message and title are used as keys, and the product name is their
            // argument. Index 0 is the default button.
            result.set(Messages.showDialog(JOptionPane.getRootFrame(), Messages3.message(message, productName), Messages3.message(title, productName), buttons, 0, Messages.getErrorIcon()));
        });

        // The browse happens on the calling thread after the dialog has closed. Any index other
        // than 0 or 1 neither browses nor counts as acceptance.
        if (result.get() == 1) {
            String url = checkNetwork ? this.host.getProductUrl(context.getProductId()) : this.host.getIdeUrl();
            BrowserUtil.browse(url);
        }

        return (result.get() == 0);
    }

    @Override
    public boolean askWithBrowse(final ErrorContext context, final boolean productEarlyAccess, final boolean checkTraffic) {
        final Ref<Integer> choice = new Ref<>();
        EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
            String productName = getProductName(context, productEarlyAccess);
            // productEarlyAccess selects the product-name source and the URL, and with
            // checkTraffic it picks one of four titles. checkTraffic alone picks the message.
            String title = productEarlyAccess ? checkTraffic ? decryptString(-1325713571, -1325698338, (int) 78680831611754L) : decryptString(-1325713572, -1325702608, (int) 78680831611754L) : checkTraffic ? decryptString(-1325713573, 1325717313, (int) 78680831611754L) : decryptString(-1325713574, -1325717520, (int) 78680831611754L);
            String message = checkTraffic ? decryptString(-1325713575, 1325704738, (int) 78680831611754L) : decryptString(-1325713576, -1325720934, (int) 78680831611754L);
            String[] options = new String[]{Messages3.message(decryptString(-1325713577, 1325719327, (int) 78680831611754L)), Messages3.message(decryptString(-1325713578, 1325722911, (int) 78680831611754L)), Messages3.message(decryptString(-1325713579, -1325715404, (int) 78680831611754L))};
            choice.set(Messages.showDialog(JOptionPane.getRootFrame(), Messages3.message(message, productName), Messages3.message(title, productName), options, 0, Messages.getErrorIcon()));

            if (choice.get() == 1) {
                String url = productEarlyAccess ? this.host.getProductInfoUrl(context.getProductId()) : this.host.getIdeInfoUrl();
                BrowserUtil.browse(url);
            }
        });

        // By this point the lambda has run to the end on the event thread, so choice already holds
        // the dialog's index.
        return (choice.get() == 0);
    }

    @Override
    public void showDialogWithBrowse(final ErrorContext context, final boolean early, long pluginId, final boolean appInactive) {
        String productName = getProductName(context, early);
        // early and appInactive together choose one of four titles and one of four messages. All
        // eight are looked up with pluginId's low 32 bits as the key.
        String title = early ? appInactive ? decryptString(-1806326993, -1806304241, (int) pluginId) : decryptString(-1806326994, -1806319628, (int) pluginId) : appInactive ? decryptString(-1806326995, -1806323444, (int) pluginId) : decryptString(-1806326996, 1806335968, (int) pluginId);
        String message = early ? appInactive ? decryptString(-1806326997, 1806311784, (int) pluginId) : decryptString(-1806326998, 1806317783, (int) pluginId) : appInactive ? decryptString(-1806326999, -1806326753, (int) pluginId) : decryptString(-1806327000, -1806320204, (int) pluginId);
        String[] buttons = new String[]{Messages3.message(decryptString(-1806326985, -1806308045, (int) pluginId)), Messages3.message(decryptString(-1806326986, -1806310133, (int) pluginId))};
        int result = Messages.showDialog(JOptionPane.getRootFrame(), Messages3.message(message, productName), Messages3.message(title, productName), buttons, 0, Messages.getErrorIcon());
        if (result == 0) {
            // This URL is chosen by the same rule as getUrl: the product page for an early
            // product, otherwise the IDE page.
            String url = early ? this.host.getProductUrl(context.getProductId()) : this.host.getIdeUrl();
            BrowserUtil.browse(url);
        }
    }

    /**
     * A new DateFormat is created on each call, so no formatter is shared between threads.
     */
    private static String formatDate(final Date date) {
        return DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(date);
    }

    @Override
    public String getUrl(ErrorContext context, boolean early) {
        // Callers can get the URL without any dialog. It is the same product-or-IDE choice that
        // showDialogWithBrowse opens.
        return early ? this.host.getProductUrl(context.getProductId()) : this.host.getIdeUrl();
    }

    @Override
    public ErrorHost getHost() {
        return this.host;
    }

    private static String getProductName(final ErrorContext context, final boolean early) {
        // When early is true the context's name is used. Otherwise the running application's full
        // product name is used, and the context's name is only the fallback when that is null. The
        // result can still be null if the context has no name either.
        String productName = early ? context.getProductName() : ApplicationNamesInfo.getInstance().getFullProductName();
        if (productName == null) {
            productName = context.getProductName();
        }
        return productName;
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decryptString(int mask, int xorKey, int key) {
        // The first two arguments are combined with a fixed constant, and the low 16 bits select
        // the table slot. That slot must fall within the 34 entries both arrays hold, or the array
        // access throws.
        int index = (mask ^ key ^ 0xffffe425) & 0xFFFF;
        String s = decryptedStrings[index];
        if (s == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            // The low byte of the entry's first character picks a base offset from this table.
            // Values above 254 fall to the default.
            int shift = chars[0] & 0xFF;
            int baseShift;
            switch (shift) {
                case 0: baseShift = 82; break;
                case 1: baseShift = 35; break;
                case 2: baseShift = 11; break;
                case 3: baseShift = 49; break;
                case 4: baseShift = 215; break;
                case 5: baseShift = 39; break;
                case 6: baseShift = 40; break;
                case 7: baseShift = 59; break;
                case 8: baseShift = 181; break;
                case 9: baseShift = 151; break;
                case 10: baseShift = 79; break;
                case 11: baseShift = 23; break;
                case 12: baseShift = 54; break;
                case 13: baseShift = 144; break;
                case 14: baseShift = 106; break;
                case 15: baseShift = 244; break;
                case 16: baseShift = 152; break;
                case 17: baseShift = 184; break;
                case 18: baseShift = 208; break;
                case 19: baseShift = 214; break;
                case 20: baseShift = 57; break;
                case 21: baseShift = 34; break;
                case 22: baseShift = 180; break;
                case 23: baseShift = 18; break;
                case 24: baseShift = 41; break;
                case 25: baseShift = 0; break;
                case 26: baseShift = 223; break;
                case 27: baseShift = 69; break;
                case 28: baseShift = 143; break;
                case 29: baseShift = 26; break;
                case 30: baseShift = 197; break;
                case 31: baseShift = 219; break;
                case 32: baseShift = 250; break;
                case 33: baseShift = 199; break;
                case 34: baseShift = 240; break;
                case 35: baseShift = 122; break;
                case 36: baseShift = 255; break;
                case 37: baseShift = 46; break;
                case 38: baseShift = 169; break;
                case 39: baseShift = 121; break;
                case 40: baseShift = 110; break;
                case 41: baseShift = 127; break;
                case 42: baseShift = 120; break;
                case 43: baseShift = 231; break;
                case 44: baseShift = 67; break;
                case 45: baseShift = 182; break;
                case 46: baseShift = 191; break;
                case 47: baseShift = 210; break;
                case 48: baseShift = 43; break;
                case 49: baseShift = 101; break;
                case 50: baseShift = 142; break;
                case 51: baseShift = 80; break;
                case 52: baseShift = 89; break;
                case 53: baseShift = 94; break;
                case 54: baseShift = 237; break;
                case 55: baseShift = 205; break;
                case 56: baseShift = 190; break;
                case 57: baseShift = 53; break;
                case 58: baseShift = 213; break;
                case 59: baseShift = 51; break;
                case 60: baseShift = 196; break;
                case 61: baseShift = 134; break;
                case 62: baseShift = 229; break;
                case 63: baseShift = 135; break;
                case 64: baseShift = 72; break;
                case 65: baseShift = 234; break;
                case 66: baseShift = 252; break;
                case 67: baseShift = 90; break;
                case 68: baseShift = 232; break;
                case 69: baseShift = 241; break;
                case 70: baseShift = 125; break;
                case 71: baseShift = 186; break;
                case 72: baseShift = 166; break;
                case 73: baseShift = 12; break;
                case 74: baseShift = 98; break;
                case 75: baseShift = 38; break;
                case 76: baseShift = 1; break;
                case 77: baseShift = 247; break;
                case 78: baseShift = 50; break;
                case 79: baseShift = 248; break;
                case 80: baseShift = 107; break;
                case 81: baseShift = 162; break;
                case 82: baseShift = 147; break;
                case 83: baseShift = 115; break;
                case 84: baseShift = 242; break;
                case 85: baseShift = 171; break;
                case 86: baseShift = 56; break;
                case 87: baseShift = 9; break;
                case 88: baseShift = 238; break;
                case 89: baseShift = 73; break;
                case 90: baseShift = 28; break;
                case 91: baseShift = 15; break;
                case 92: baseShift = 175; break;
                case 93: baseShift = 119; break;
                case 94: baseShift = 31; break;
                case 95: baseShift = 235; break;
                case 96: baseShift = 145; break;
                case 97: baseShift = 212; break;
                case 98: baseShift = 154; break;
                case 99: baseShift = 81; break;
                case 100: baseShift = 156; break;
                case 101: baseShift = 44; break;
                case 102: baseShift = 114; break;
                case 103: baseShift = 136; break;
                case 104: baseShift = 159; break;
                case 105: baseShift = 24; break;
                case 106: baseShift = 239; break;
                case 107: baseShift = 195; break;
                case 108: baseShift = 19; break;
                case 109: baseShift = 66; break;
                case 110: baseShift = 37; break;
                case 111: baseShift = 153; break;
                case 112: baseShift = 202; break;
                case 113: baseShift = 220; break;
                case 114: baseShift = 146; break;
                case 115: baseShift = 75; break;
                case 116: baseShift = 192; break;
                case 117: baseShift = 201; break;
                case 118: baseShift = 164; break;
                case 119: baseShift = 216; break;
                case 120: baseShift = 103; break;
                case 121: baseShift = 206; break;
                case 122: baseShift = 221; break;
                case 123: baseShift = 6; break;
                case 124: baseShift = 108; break;
                case 125: baseShift = 65; break;
                case 126: baseShift = 4; break;
                case 127: baseShift = 118; break;
                case 128: baseShift = 225; break;
                case 129: baseShift = 185; break;
                case 130: baseShift = 3; break;
                case 131: baseShift = 172; break;
                case 132: baseShift = 149; break;
                case 133: baseShift = 140; break;
                case 134: baseShift = 251; break;
                case 135: baseShift = 254; break;
                case 136: baseShift = 63; break;
                case 137: baseShift = 203; break;
                case 138: baseShift = 128; break;
                case 139: baseShift = 193; break;
                case 140: baseShift = 227; break;
                case 141: baseShift = 217; break;
                case 142: baseShift = 10; break;
                case 143: baseShift = 170; break;
                case 144: baseShift = 173; break;
                case 145: baseShift = 36; break;
                case 146: baseShift = 123; break;
                case 147: baseShift = 132; break;
                case 148: baseShift = 116; break;
                case 149: baseShift = 29; break;
                case 150: baseShift = 74; break;
                case 151: baseShift = 141; break;
                case 152: baseShift = 243; break;
                case 153: baseShift = 42; break;
                case 154: baseShift = 111; break;
                case 155: baseShift = 16; break;
                case 156: baseShift = 14; break;
                case 157: baseShift = 246; break;
                case 158: baseShift = 222; break;
                case 159: baseShift = 138; break;
                case 160: baseShift = 165; break;
                case 161: baseShift = 163; break;
                case 162: baseShift = 62; break;
                case 163: baseShift = 137; break;
                case 164: baseShift = 86; break;
                case 165: baseShift = 167; break;
                case 166: baseShift = 176; break;
                case 167: baseShift = 47; break;
                case 168: baseShift = 158; break;
                case 169: baseShift = 157; break;
                case 170: baseShift = 218; break;
                case 171: baseShift = 113; break;
                case 172: baseShift = 52; break;
                case 173: baseShift = 160; break;
                case 174: baseShift = 92; break;
                case 175: baseShift = 64; break;
                case 176: baseShift = 207; break;
                case 177: baseShift = 188; break;
                case 178: baseShift = 93; break;
                case 179: baseShift = 211; break;
                case 180: baseShift = 177; break;
                case 181: baseShift = 139; break;
                case 182: baseShift = 17; break;
                case 183: baseShift = 5; break;
                case 184: baseShift = 58; break;
                case 185: baseShift = 150; break;
                case 186: baseShift = 178; break;
                case 187: baseShift = 117; break;
                case 188: baseShift = 130; break;
                case 189: baseShift = 88; break;
                case 190: baseShift = 91; break;
                case 191: baseShift = 230; break;
                case 192: baseShift = 78; break;
                case 193: baseShift = 55; break;
                case 194: baseShift = 198; break;
                case 195: baseShift = 129; break;
                case 196: baseShift = 45; break;
                case 197: baseShift = 25; break;
                case 198: baseShift = 236; break;
                case 199: baseShift = 124; break;
                case 200: baseShift = 2; break;
                case 201: baseShift = 233; break;
                case 202: baseShift = 131; break;
                case 203: baseShift = 8; break;
                case 204: baseShift = 155; break;
                case 205: baseShift = 70; break;
                case 206: baseShift = 133; break;
                case 207: baseShift = 7; break;
                case 208: baseShift = 96; break;
                case 209: baseShift = 71; break;
                case 210: baseShift = 83; break;
                case 211: baseShift = 249; break;
                case 212: baseShift = 68; break;
                case 213: baseShift = 76; break;
                case 214: baseShift = 183; break;
                case 215: baseShift = 32; break;
                case 216: baseShift = 187; break;
                case 217: baseShift = 224; break;
                case 218: baseShift = 85; break;
                case 219: baseShift = 209; break;
                case 220: baseShift = 27; break;
                case 221: baseShift = 13; break;
                case 222: baseShift = 105; break;
                case 223: baseShift = 33; break;
                case 224: baseShift = 97; break;
                case 225: baseShift = 48; break;
                case 226: baseShift = 84; break;
                case 227: baseShift = 102; break;
                case 228: baseShift = 174; break;
                case 229: baseShift = 226; break;
                case 230: baseShift = 104; break;
                case 231: baseShift = 228; break;
                case 232: baseShift = 87; break;
                case 233: baseShift = 189; break;
                case 234: baseShift = 109; break;
                case 235: baseShift = 100; break;
                case 236: baseShift = 21; break;
                case 237: baseShift = 99; break;
                case 238: baseShift = 30; break;
                case 239: baseShift = 168; break;
                case 240: baseShift = 148; break;
                case 241: baseShift = 95; break;
                case 242: baseShift = 126; break;
                case 243: baseShift = 194; break;
                case 244: baseShift = 200; break;
                case 245: baseShift = 61; break;
                case 246: baseShift = 77; break;
                case 247: baseShift = 179; break;
                case 248: baseShift = 20; break;
                case 249: baseShift = 253; break;
                case 250: baseShift = 161; break;
                case 251: baseShift = 204; break;
                case 252: baseShift = 112; break;
                case 253: baseShift = 245; break;
                case 254: baseShift = 22; break;
                default: baseShift = 60; break;
            }

            // Two starting keys come from the low and the next byte of xorKey ^ key, each reduced
            // by the base offset modulo 256. For example, a low byte of 10 with an offset of 40
            // gives 10 - 40 = -30, and adding 256 gives 226.
            int k1 = (xorKey ^ key) & 0xFF;
            k1 = k1 - baseShift;
            if (k1 < 0) k1 += 256;
            int k2 = ((xorKey ^ key) & 0xFFFF) >>> 8;
            k2 = k2 - baseShift;
            if (k2 < 0) k2 += 256;
            // Even positions use k1 and odd positions use k2. After each character is decoded, its
            // key is rotated right by 3 within 8 bits and XORed with the decoded character.
            // Starting from 226, the rotation gives 28 | 64 = 92 before that XOR. Each output
            // character therefore depends on every earlier character at the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char)(chars[i] ^ k1);
                    k1 = ((k1 >>> 3 | k1 << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char)(chars[i] ^ k2);
                    k2 = ((k2 >>> 3 | k2 << 5) ^ chars[i]) & 0xFF;
                }
            }
            // The decoded value is interned and cached, so later calls with the same slot skip the
            // work and return the same String instance.
            s = new String(chars).intern();
            decryptedStrings[index] = s;
        }
        return s;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at the call site as an unchecked type, and the cast is erased at runtime,
        // so any Throwable, checked ones included, is thrown as it is.
        throw (T) thrown;
    }

    /**
     * Filled once by the static initializer with 34 encoded entries. decryptString reads an entry
     * here by slot and never writes to this array.
     */
    private static final String[] encryptedStrings;
    /**
     * A cache with the same slots, filled lazily by decryptString. A null slot means that entry
     * has not been decoded yet.
     */
    private static final String[] decryptedStrings;

    // Decodes the two packed string blobs into the string table.
    static {
        // There are 34 slots: the chunks of the first blob come first, followed by those of the
        // second.
        String[] decoded = new String[34];
        int count = 0;
        String s = "";
        int length = s.length();
        int chunkLength = 60;
        int pos = -1;
        int shift = 4;
        boolean lastBlob = false;
        // Each pass cuts one chunk at pos, decodes it, and stores it in the next slot. The
        // character right after a chunk holds the next chunk's length, and the pos++ at the top
        // steps over it. With a first chunk of 60, the length is read at position 60 and the next
        // chunk starts at 61.
        while (true) {
            pos++;
            char[] ch = s.substring(pos, pos + chunkLength).toCharArray();
            int cnt = 0;
            do {
                int keyVal;
                // Each character is XORed with one of seven values, cycling by position, after
                // that value is combined with the blob's own shift. The first blob and the second
                // blob therefore decode with different keys.
                switch (cnt % 7) {
                    case 0: keyVal = 67; break;
                    case 1: keyVal = 122; break;
                    case 2: keyVal = 112; break;
                    case 3: keyVal = 121; break;
                    case 4: keyVal = 31; break;
                    case 5: keyVal = 88; break;
                    default: keyVal = 44; break;
                }
                ch[cnt] = (char)(ch[cnt] ^ (shift ^ keyVal));
                cnt++;
            } while (cnt < ch.length);
            decoded[count++] = new String(ch).intern();
            pos += chunkLength;
            // While the length character's position is still inside the blob, there is another
            // chunk. Once it runs past the end, the loop either stops after the second blob or
            // resets for it.
            if (pos < length) {
                chunkLength = s.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // The second blob starts with its own first-chunk length of 28 and shift of 36.
            // lastBlob makes the loop stop after its last chunk.
            s = "";
            length = s.length();
            chunkLength = 28;
            pos = -1;
            shift = 36;
            lastBlob = true;
        }
        encryptedStrings = decoded;
        decryptedStrings = new String[34];
    }
}
