package com.app.ui;

import com.jetbrains.g.z.ResultHolder;
import com.velrovan.license.LogLevel;
import com.velrovan.license.Notification2;
import com.velrovan.license.NotificationLink;
import com.velrovan.license.ReflectionHelper;
import com.intellij.diagnostic.LoadingState;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.EdtInvocationManager;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

public final class NotificationUtils {
    
    public static void showNotification(long key, @NlsContexts.NotificationTitle String title,
        @NlsContexts.NotificationContent String content, NotificationType notType) {
        long mixed = key ^ 0x72580b6a32d5L;
        int keyHigh = (int) (mixed >>> 48);
        long keyLow = mixed << 16 >>> 16;
        Notification2 notification = parseNotification(title, (char) keyHigh, keyLow, content);
        
        if (notification != null) {
            LogLevel logLevel = notification.getLevel();
            String parsedTitle = notification.getTitle();
            String parsedContent = notification.getContent();
            NotificationType level = logLevel != null ? logLevel.toNotificationType() : notType;
            
            queueNotification(parsedTitle, parsedContent, level, (not) -> {
                long linksKey = 67029215871896L;
                Collection links = notification.getLinks();
                Object[] iteratorArgs = ReflectionHelper.noArgs();
                Iterator iterator = (Iterator) invokeUnwrapped(
                    ReflectionHelper.findMethod(267484192639884239L, linksKey), links, iteratorArgs);
                
                while (true) {
                    Object[] hasNextArgs = ReflectionHelper.noArgs();
                    if (!(Boolean) invokeUnwrapped(
                        ReflectionHelper.findMethod(267578271363620564L, linksKey), iterator, hasNextArgs)) {
                        break;
                    }
                    
                    Object[] nextArgs = ReflectionHelper.noArgs();
                    NotificationLink link = (NotificationLink) invokeUnwrapped(
                        ReflectionHelper.findMethod(267668080800573839L, linksKey), iterator, nextArgs);
                    not.addAction(NotificationAction.createSimple(() -> link.getLabel(), () -> {
                        BrowserUtil.browse(link.getUrl());
                    }));
                }
                
                return not;
            });
        }
        else {
            queueNotification(title, content, notType, Function.identity());
        }
    }
    
    private static Notification2 parseNotification(String title, char keyHigh, long keyLow, String notification) {
        long key = (long) keyHigh << 48 | keyLow << 16 >>> 16;
        try {
            Element root = JDOMUtil.load(notification);
    
            if (decodeString(2073658470 - 5449, 2073658470 - 29704, (int) key).equals(root.getName())) {
                Namespace namespace = root.getNamespace();
                String parsedTitle = root.getChildText(decodeString(2073658470 - 5450, -2073658470 - -12410, (int) key),
                    namespace);
                
                if (parsedTitle == null) {
                    return null;
                }
                
                String parsedContent = root.getChildText(
                    decodeString(2073658470 - 5451, -2073658470 - -21862, (int) key), namespace);
    
                String level = root.getChildText(decodeString(2073658470 - 5452, -2073658470 - -6220, (int) key),
                    namespace);
                LogLevel logLevel;
    
                if (decodeString(2073658470 - 5453, 2073658470 - 32661, (int) key).equals(level)) {
                    logLevel = LogLevel.ERR;
                }
                else if (decodeString(2073658470 - 5454, -2073658470 - -16446, (int) key).equals(level)) {
                    logLevel = LogLevel.WARN;
                }
                else if (decodeString(2073658470 - 5455, -2073658470 - -9688, (int) key).equals(level)) {
                    logLevel = LogLevel.INFO;
                }
                else {
                    logLevel = null;
                }
    
                Element links = root.getChild(decodeString(2073658470 - 5456, 2073658470 - 3048, (int) key),
                    namespace);
                List notificationLinks;
    
                if (links != null) {
                    notificationLinks = new ArrayList<>();
                    List<Element> children = links.getChildren(
                        decodeString(2073658470 - 5457, 2073658470 - 24233, (int) key), namespace);
                    Object[] iteratorArgs = ReflectionHelper.noArgs();
                    Iterator iterator = (Iterator) invokeUnwrapped(
                        ReflectionHelper.findMethod(-7091957458224087517L, key), children, iteratorArgs);
                
                    while (true) {
                        Object[] hasNextArgs = ReflectionHelper.noArgs();
                        if (!(Boolean) invokeUnwrapped(
                            ReflectionHelper.findMethod(-7094404912682811159L, key), iterator, hasNextArgs)) {
                            break;
                        }
                        
                        Object[] nextArgs = ReflectionHelper.noArgs();
                        Element linkEl = (Element) invokeUnwrapped(
                            ReflectionHelper.findMethod(-7094348194914977870L, key), iterator, nextArgs);
                        String linkData = linkEl.getChildText(
                            decodeString(2073658470 - 5458, 2073658470 - 27096, (int) key), namespace);
                
                        if (linkData != null) {
                            String linkLabel = linkEl.getChildText(
                                decodeString(2073658470 - 5459, -2073658470 - -10892, (int) key), namespace);
                    
                            if (linkLabel != null) {
                                Object[] addArgs = ReflectionHelper.args(new KeyValuePair(linkData, linkLabel));
                                invokeUnwrapped(ReflectionHelper.findMethod(-7089623565597297704L, key),
                                    notificationLinks, addArgs);
                            }
                        }
                    }
                }
                else {
                    Object[] emptyArgs = ReflectionHelper.noArgs();
                    notificationLinks = (List) invokeUnwrapped(
                        ReflectionHelper.findMethod(-7095404175714322978L, key), null, emptyArgs);
                }
        
                return new ParsedNotification(logLevel, parsedContent, title, parsedTitle, notificationLinks);
            }
            
            return null;
        }
        catch (Throwable ex) {
            return null;
        }
    }
    
    public static void applyFocusTraversalKeys(long key, JTextArea area) {
        Object[] forwardArgs = ReflectionHelper.args(
            KeyStroke.getKeyStroke(decodeString(-2096464650 - -3002, -2096464650 - -6054, (int) key)));
        Method forwardMethod = ReflectionHelper.findMethod(8813225612248852829L, key);
        area.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
            (Set<AWTKeyStroke>) invokeUnwrapped(forwardMethod, null, forwardArgs));
        
        Object[] backwardArgs = ReflectionHelper.args(
            KeyStroke.getKeyStroke(decodeString(-2096464650 - -3003, 2096464650 - 18174, (int) key)));
        Method backwardMethod = ReflectionHelper.findMethod(8813225612248852829L, key);
        area.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
            (Set<AWTKeyStroke>) invokeUnwrapped(backwardMethod, null, backwardArgs));
    }
    
    public static void queueNotification(@NlsContexts.NotificationTitle String title,
        @NlsContexts.NotificationContent String content, NotificationType type,
        Function<? super Notification, ? extends Notification> optionsBuilder) {
        
        postToEdt(new NotificationBuilder(optionsBuilder, title, content, type));
    }
    
    public static void postConsumerTask(Consumer<? super LicenseInfo> task, Runnable cancellation) {
        postToEdt(new ConsumerTask(task, cancellation));
    }
    
    public static void postToEdt(@NotNull DeferredTask task) {
        SwingUtilities.invokeLater(new TaskRunner(task));
    }
    
    public static void executeAsync(@NotNull Runnable task, long key) {
        if (!LoadingState.APP_STARTED.isOccurred() || ApplicationManager.getApplication() == null) {
            // Application not ready yet: check again after 3 seconds.
            ScheduledExecutorService scheduler = AppExecutorUtil.getAppScheduledExecutorService();
            Object[] scheduleArgs = ReflectionHelper.args(
                (Runnable) () -> executeAsync(task, 0x6e67ee0f7e9fL ^ 0xe20374de3baL), 3000L, TimeUnit.MILLISECONDS);
            invokeUnwrapped(ReflectionHelper.findMethod(-7106366275953582839L, key), scheduler, scheduleArgs);
        }
        else {
            ExecutorService executor = AppExecutorUtil.getAppExecutorService();
            Object[] executeArgs = ReflectionHelper.args(task);
            invokeUnwrapped(ReflectionHelper.findMethod(-7128964461319119676L, key), executor, executeArgs);
        }
    }
    
    public static void runWhenAppReady(@NotNull Runnable task, long key) {
        Application app;

        if (!LoadingState.APP_STARTED.isOccurred() || ((app = ApplicationManager.getApplication()) == null)) {
            // Application not ready yet: check again after 3 seconds.
            ScheduledExecutorService scheduler = AppExecutorUtil.getAppScheduledExecutorService();
            Object[] scheduleArgs = ReflectionHelper.args(
                (Runnable) () -> runWhenAppReady(task, 0x433001ad3163L ^ 0x3682109e906cL), 3000L,
                TimeUnit.MILLISECONDS);
            invokeUnwrapped(ReflectionHelper.findMethod(-6824351532590718685L, key), scheduler, scheduleArgs);
        }
        else {
            app = ApplicationManager.getApplication();
            
            if (app.isDisposed()) {
                task.run();
            }
            else {
                app.getMessageBus().connect().subscribe(AppLifecycleListener.TOPIC, new AppClosingListener(task));
            }
        }
    }
    
    public static boolean runOnEdtIfNonModal(long key, Runnable task) {
        ResultHolder<Boolean> result = new ResultHolder<>(Boolean.TRUE);
        
        EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
            long modalityKey = 109657733005595L;
            Application application = ApplicationManager.getApplication();
            
            if (application != null) {
                ModalityState nonModal = ModalityState.NON_MODAL;
                Object[] stateArgs = ReflectionHelper.noArgs();
                ModalityState current = (ModalityState) invokeUnwrapped(
                    ReflectionHelper.findMethod(98645781207414399L, modalityKey), application, stateArgs);
                
                if (!nonModal.equals(current)) {
                    // A modal dialog is showing: report that the task did not run.
                    Object[] resultArgs = ReflectionHelper.args(Boolean.FALSE);
                    invokeUnwrapped(ReflectionHelper.findMethod(98557510820818819L, modalityKey), result,
                        resultArgs);
                    return;
                }
            }
            
            task.run();
        });
        
        Object[] resultArgs = ReflectionHelper.noArgs();
        return (Boolean) invokeUnwrapped(ReflectionHelper.findMethod(3098910935581472122L, key),
            result, resultArgs);
    }
    
    // Invokes a method and rethrows the exception thrown by the invoked method itself.
    private static Object invokeUnwrapped(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
        }
        catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    // @formatter:off
    private static com.jetbrains.g.z.g.g.g.i[] sentinel;
    private static final String[] stringTable;
    private static final String[] stringCache;
    public static void setSentinel(com.jetbrains.g.z.g.g.g.i[] g0) {
        NotificationUtils.sentinel = g0;
    }
    public static com.jetbrains.g.z.g.g.g.i[] getSentinel() {
        return NotificationUtils.sentinel;
    }
    private static String decodeString(int hierarchyIdx, int keyIdx, int expectedKeys) {
        int idx = (hierarchyIdx ^ expectedKeys ^ 0xfffff2ba) & 0xffff;
        if (stringCache[idx] == null) {
            char[] chars = stringTable[idx].toCharArray();
            int k0;
            switch (chars[0] & 0xff) {
                case 0:k0=39;break;case 1:k0=88;break;case 2:k0=183;break;case 3:k0=4;break;
                case 4:k0=219;break;case 5:k0=153;break;case 6:k0=176;break;case 7:k0=168;break;
                case 8:k0=42;break;case 9:k0=172;break;case 10:k0=233;break;case 11:k0=243;break;
                case 12:k0=29;break;case 13:k0=191;break;case 14:k0=184;break;case 15:k0=209;break;
                case 16:k0=38;break;case 17:k0=228;break;case 18:k0=49;break;case 19:k0=226;break;
                case 20:k0=24;break;case 21:k0=133;break;case 22:k0=53;break;case 23:k0=249;break;
                case 24:k0=102;break;case 25:k0=240;break;case 26:k0=224;break;case 27:k0=0;break;
                case 28:k0=108;break;case 29:k0=196;break;case 30:k0=116;break;case 31:k0=33;break;
                case 32:k0=86;break;case 33:k0=225;break;case 34:k0=201;break;case 35:k0=198;break;
                case 36:k0=182;break;case 37:k0=95;break;case 38:k0=115;break;case 39:k0=154;break;
                case 40:k0=210;break;case 41:k0=111;break;case 42:k0=105;break;case 43:k0=161;break;
                case 44:k0=246;break;case 45:k0=140;break;case 46:k0=239;break;case 47:k0=11;break;
                case 48:k0=151;break;case 49:k0=62;break;case 50:k0=205;break;case 51:k0=126;break;
                case 52:k0=101;break;case 53:k0=25;break;case 54:k0=59;break;case 55:k0=171;break;
                case 56:k0=248;break;case 57:k0=82;break;case 58:k0=252;break;case 59:k0=76;break;
                case 60:k0=87;break;case 61:k0=28;break;case 62:k0=125;break;case 63:k0=232;break;
                case 64:k0=129;break;case 65:k0=7;break;case 66:k0=92;break;case 67:k0=156;break;
                case 68:k0=180;break;case 69:k0=43;break;case 70:k0=100;break;case 71:k0=1;break;
                case 72:k0=103;break;case 73:k0=235;break;case 74:k0=221;break;case 75:k0=45;break;
                case 76:k0=90;break;case 77:k0=152;break;case 78:k0=3;break;case 79:k0=41;break;
                case 80:k0=190;break;case 81:k0=70;break;case 82:k0=94;break;case 83:k0=231;break;
                case 84:k0=14;break;case 85:k0=120;break;case 86:k0=67;break;case 87:k0=48;break;
                case 88:k0=187;break;case 89:k0=217;break;case 90:k0=99;break;case 91:k0=145;break;
                case 92:k0=31;break;case 93:k0=164;break;case 94:k0=204;break;case 95:k0=185;break;
                case 96:k0=165;break;case 97:k0=241;break;case 98:k0=40;break;case 99:k0=130;break;
                case 100:k0=107;break;case 101:k0=137;break;case 102:k0=158;break;case 103:k0=106;break;
                case 104:k0=169;break;case 105:k0=132;break;case 106:k0=159;break;case 107:k0=163;break;
                case 108:k0=17;break;case 109:k0=104;break;case 110:k0=109;break;case 111:k0=113;break;
                case 112:k0=134;break;case 113:k0=193;break;case 114:k0=181;break;case 115:k0=122;break;
                case 116:k0=214;break;case 117:k0=65;break;case 118:k0=146;break;case 119:k0=6;break;
                case 120:k0=206;break;case 121:k0=97;break;case 122:k0=254;break;case 123:k0=167;break;
                case 124:k0=85;break;case 125:k0=207;break;case 126:k0=237;break;case 127:k0=124;break;
                case 128:k0=2;break;case 129:k0=58;break;case 130:k0=81;break;case 131:k0=220;break;
                case 132:k0=215;break;case 133:k0=37;break;case 134:k0=128;break;case 135:k0=64;break;
                case 136:k0=26;break;case 137:k0=60;break;case 138:k0=160;break;case 139:k0=166;break;
                case 140:k0=112;break;case 141:k0=155;break;case 142:k0=255;break;case 143:k0=32;break;
                case 144:k0=135;break;case 145:k0=44;break;case 146:k0=114;break;case 147:k0=55;break;
                case 148:k0=177;break;case 149:k0=250;break;case 150:k0=72;break;case 151:k0=27;break;
                case 152:k0=56;break;case 153:k0=195;break;case 154:k0=245;break;case 155:k0=236;break;
                case 156:k0=179;break;case 157:k0=123;break;case 158:k0=178;break;case 159:k0=170;break;
                case 160:k0=118;break;case 161:k0=63;break;case 162:k0=16;break;case 163:k0=143;break;
                case 164:k0=12;break;case 165:k0=68;break;case 166:k0=138;break;case 167:k0=121;break;
                case 168:k0=71;break;case 169:k0=74;break;case 170:k0=139;break;case 171:k0=54;break;
                case 172:k0=57;break;case 173:k0=23;break;case 174:k0=10;break;case 175:k0=18;break;
                case 176:k0=203;break;case 177:k0=142;break;case 178:k0=69;break;case 179:k0=211;break;
                case 180:k0=227;break;case 181:k0=20;break;case 182:k0=35;break;case 183:k0=131;break;
                case 184:k0=186;break;case 185:k0=5;break;case 186:k0=117;break;case 187:k0=229;break;
                case 188:k0=21;break;case 189:k0=77;break;case 190:k0=216;break;case 191:k0=30;break;
                case 192:k0=199;break;case 193:k0=119;break;case 194:k0=78;break;case 195:k0=9;break;
                case 196:k0=51;break;case 197:k0=202;break;case 198:k0=242;break;case 199:k0=222;break;
                case 200:k0=13;break;case 201:k0=110;break;case 202:k0=175;break;case 203:k0=157;break;
                case 204:k0=79;break;case 205:k0=162;break;case 206:k0=192;break;case 207:k0=136;break;
                case 208:k0=19;break;case 209:k0=194;break;case 210:k0=173;break;case 211:k0=50;break;
                case 212:k0=8;break;case 213:k0=93;break;case 214:k0=234;break;case 215:k0=98;break;
                case 216:k0=127;break;case 217:k0=197;break;case 218:k0=212;break;case 219:k0=144;break;
                case 220:k0=218;break;case 221:k0=189;break;case 222:k0=208;break;case 223:k0=75;break;
                case 224:k0=238;break;case 225:k0=253;break;case 226:k0=213;break;case 227:k0=15;break;
                case 228:k0=89;break;case 229:k0=149;break;case 230:k0=22;break;case 231:k0=244;break;
                case 232:k0=150;break;case 233:k0=141;break;case 234:k0=80;break;case 235:k0=83;break;
                case 236:k0=91;break;case 237:k0=52;break;case 238:k0=147;break;case 239:k0=47;break;
                case 240:k0=96;break;case 241:k0=230;break;case 242:k0=73;break;case 243:k0=148;break;
                case 244:k0=34;break;case 245:k0=36;break;case 246:k0=174;break;case 247:k0=188;break;
                case 248:k0=223;break;case 249:k0=66;break;case 250:k0=200;break;case 251:k0=247;break;
                case 252:k0=251;break;case 253:k0=46;break;case 254:k0=61;break;
                default:k0=84;break;}
            int mixed = keyIdx ^ expectedKeys;
            int evenKey = (mixed & 0xff) - k0;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - k0;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int k = 0; k < chars.length; k++) {
                if (k % 2 == 0) {
                    chars[k] = (char) (chars[k] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
                } else {
                    chars[k] = (char) (chars[k] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[k]) & 0xff;
                }
            }
            stringCache[idx] = new String(chars).intern();
        }
        return stringCache[idx];
    }
    // @formatter:on
    
    // Decodes the string table used by decodeString.
    static {
        String[] arr = new String[19];
        int idx = 0;
        String stringData = "";
        int count = "".length();
        char delta = '\u000b';
        setSentinel((com.jetbrains.g.z.g.g.g.i[]) null);
        int pos = -1;
        int ord = 58;
        boolean secondPart = false;
        
        while (true) {
            pos++;
            char[] data = stringData.substring(pos, pos + delta).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                data[i] = (char) (data[i] ^ (ord ^ mask));
                i++;
            } while (i < data.length);
            arr[idx++] = new String(data).intern();
            if ((pos += delta) < count) {
                delta = stringData.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second block is decoded with another key.
            stringData = "";
            count = "".length();
            delta = '\'';
            pos = -1;
            ord = 73;
            secondPart = true;
        }
        stringTable = arr;
        stringCache = new String[19];
    }
}
