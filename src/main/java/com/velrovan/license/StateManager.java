package com.velrovan.license;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.velrovan.license.check.Environment;
import com.velrovan.license.check.ErrorContext;
import com.velrovan.license.check.LicenseSource;
import com.velrovan.license.check.Step;
import com.app.common.data.ItemNode;

public class StateManager {
    @NotNull
    private final Environment context;
    @NotNull
    private final Collection<Step<?>> handlers;
    @Nullable
    private volatile Step<?> current;
    final AbstractPluginLifecycle host;

    StateManager(@NotNull AbstractPluginLifecycle host, @NotNull Environment context) {
        this.host = host;
        this.context = context;
        Object[] handlerArgs = ReflectionHelper.args(
                new LicenseChecker2(host, context),
                new Acceptor(context, host),
                new FloatingTicketClient(context, host),
                new Closer(context));
        // The handler list is created by a factory method that is resolved at runtime
        Method listFactory = ReflectionHelper.lookup(7581873346288310838L, 43389802604890L);
        try {
            this.handlers = (List) listFactory.invoke(null, handlerArgs);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw rethrow(e);
        }
    }

    @NotNull
    public ErrorContext getState() {
        return context.getErrorContext();
    }

    @NotNull
    public String getStateName() {
        return getState().getName();
    }

    @NotNull
    public String getStateTitle() {
        return getState().getTitle();
    }

    @NotNull
    public Date getTimestamp() {
        return getContext().getTimestamp();
    }

    @NotNull
    public Environment getContext() {
        return context;
    }

    @Nullable
    public ItemNode getCurrentResult() {
        Step step = getCurrent();
        return step == null ? null : step.getItemNode();
    }

    @Nullable
    public Step<?> getCurrent() {
        return current;
    }

    public void setCurrent(@Nullable final Step<?> current, boolean isEnableHistory) {
        final long stringKey = 128112030782741L;
        final Step<?> prev = this.current;
        this.current = current;
        if (isEnableHistory && current instanceof LicenseSource) {
            ItemNode treeNode = current.getItemNode();
            try {
                ((LicenseSource) current).apply(treeNode);
            } catch (StepException ex) {
                String message = ex.getMessage();
                if (message == null) {
                    message = decodeString(1746245610 + (char) -12099, 1746245610 + (char) -28860, (int) stringKey);
                }
                AbstractPluginLifecycle.LOG.error(decodeString(1746245610 + (char) -12100, -1746245610 + -(char) -22121, (int) stringKey) + message, ex);
                this.host.getErrorHandler().handle(getState(), ex);
            }
        }
        if (prev != null && prev != current) {
            if (prev instanceof Releasable) {
                ((Releasable) prev).release();
            } else if (prev instanceof Acceptor) {
                ((Acceptor) prev).reset(null);
            } else if (prev instanceof LicenseChecker2) {
                ((LicenseChecker2) prev).reset(null);
            } else if (prev instanceof Closer) {
                ((Closer) prev).reset(null);
            }
        }
    }

    @NotNull
    public Collection<Step<?>> getHandlers() {
        return handlers;
    }

    public <T extends Step<?>> T findHandler(Class<T> clazz) {
        final Iterator it = getHandlers().iterator();
        while (it.hasNext()) {
            final Step step = (Step) it.next();
            if (clazz.isAssignableFrom(step.getClass())) {
                return clazz.cast(step);
            }
        }

        return null;
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Decrypts an entry of the string table on first use and caches it
    private static String decodeString(int id, int seed, int salt) {
        int stringElementId = (id ^ salt ^ 0x7DB2) & 0xFFFF;
        if (decodedStrings[stringElementId] == null) {
            char[] chars = encodedStrings[stringElementId].toCharArray();
            int keySeed;
            switch (chars[0] & 0xFF) {
                case 0:
                    keySeed = 153;
                    break;
                case 1:
                    keySeed = 202;
                    break;
                case 2:
                    keySeed = 130;
                    break;
                case 3:
                    keySeed = 141;
                    break;
                case 4:
                    keySeed = 112;
                    break;
                case 5:
                    keySeed = 137;
                    break;
                case 6:
                    keySeed = 214;
                    break;
                case 7:
                    keySeed = 186;
                    break;
                case 8:
                    keySeed = 189;
                    break;
                case 9:
                    keySeed = 208;
                    break;
                case 10:
                    keySeed = 226;
                    break;
                case 11:
                    keySeed = 143;
                    break;
                case 12:
                    keySeed = 102;
                    break;
                case 13:
                    keySeed = 231;
                    break;
                case 14:
                    keySeed = 140;
                    break;
                case 15:
                    keySeed = 30;
                    break;
                case 16:
                    keySeed = 251;
                    break;
                case 17:
                    keySeed = 65;
                    break;
                case 18:
                    keySeed = 164;
                    break;
                case 19:
                    keySeed = 11;
                    break;
                case 20:
                    keySeed = 105;
                    break;
                case 21:
                    keySeed = 211;
                    break;
                case 22:
                    keySeed = 45;
                    break;
                case 23:
                    keySeed = 7;
                    break;
                case 24:
                    keySeed = 4;
                    break;
                case 25:
                    keySeed = 43;
                    break;
                case 26:
                    keySeed = 2;
                    break;
                case 27:
                    keySeed = 249;
                    break;
                case 28:
                    keySeed = 106;
                    break;
                case 29:
                    keySeed = 124;
                    break;
                case 30:
                    keySeed = 92;
                    break;
                case 31:
                    keySeed = 18;
                    break;
                case 32:
                    keySeed = 80;
                    break;
                case 33:
                    keySeed = 16;
                    break;
                case 34:
                    keySeed = 9;
                    break;
                case 35:
                    keySeed = 213;
                    break;
                case 36:
                    keySeed = 220;
                    break;
                case 37:
                    keySeed = 21;
                    break;
                case 38:
                    keySeed = 54;
                    break;
                case 39:
                    keySeed = 33;
                    break;
                case 40:
                    keySeed = 20;
                    break;
                case 41:
                    keySeed = 123;
                    break;
                case 42:
                    keySeed = 22;
                    break;
                case 43:
                    keySeed = 196;
                    break;
                case 44:
                    keySeed = 6;
                    break;
                case 45:
                    keySeed = 48;
                    break;
                case 46:
                    keySeed = 152;
                    break;
                case 47:
                    keySeed = 14;
                    break;
                case 48:
                    keySeed = 46;
                    break;
                case 49:
                    keySeed = 121;
                    break;
                case 50:
                    keySeed = 62;
                    break;
                case 51:
                    keySeed = 240;
                    break;
                case 52:
                    keySeed = 148;
                    break;
                case 53:
                    keySeed = 139;
                    break;
                case 54:
                    keySeed = 25;
                    break;
                case 55:
                    keySeed = 212;
                    break;
                case 56:
                    keySeed = 117;
                    break;
                case 57:
                    keySeed = 174;
                    break;
                case 58:
                    keySeed = 167;
                    break;
                case 59:
                    keySeed = 41;
                    break;
                case 60:
                    keySeed = 12;
                    break;
                case 61:
                    keySeed = 149;
                    break;
                case 62:
                    keySeed = 70;
                    break;
                case 63:
                    keySeed = 128;
                    break;
                case 64:
                    keySeed = 197;
                    break;
                case 65:
                    keySeed = 91;
                    break;
                case 66:
                    keySeed = 58;
                    break;
                case 67:
                    keySeed = 40;
                    break;
                case 68:
                    keySeed = 235;
                    break;
                case 69:
                    keySeed = 135;
                    break;
                case 70:
                    keySeed = 191;
                    break;
                case 71:
                    keySeed = 89;
                    break;
                case 72:
                    keySeed = 68;
                    break;
                case 73:
                    keySeed = 44;
                    break;
                case 74:
                    keySeed = 120;
                    break;
                case 75:
                    keySeed = 182;
                    break;
                case 76:
                    keySeed = 10;
                    break;
                case 77:
                    keySeed = 241;
                    break;
                case 78:
                    keySeed = 88;
                    break;
                case 79:
                    keySeed = 78;
                    break;
                case 80:
                    keySeed = 63;
                    break;
                case 81:
                    keySeed = 161;
                    break;
                case 82:
                    keySeed = 233;
                    break;
                case 83:
                    keySeed = 87;
                    break;
                case 84:
                    keySeed = 154;
                    break;
                case 85:
                    keySeed = 57;
                    break;
                case 86:
                    keySeed = 165;
                    break;
                case 87:
                    keySeed = 122;
                    break;
                case 88:
                    keySeed = 97;
                    break;
                case 89:
                    keySeed = 227;
                    break;
                case 90:
                    keySeed = 134;
                    break;
                case 91:
                    keySeed = 79;
                    break;
                case 92:
                    keySeed = 75;
                    break;
                case 93:
                    keySeed = 223;
                    break;
                case 94:
                    keySeed = 242;
                    break;
                case 95:
                    keySeed = 98;
                    break;
                case 96:
                    keySeed = 17;
                    break;
                case 97:
                    keySeed = 243;
                    break;
                case 98:
                    keySeed = 201;
                    break;
                case 99:
                    keySeed = 209;
                    break;
                case 100:
                    keySeed = 248;
                    break;
                case 101:
                    keySeed = 246;
                    break;
                case 102:
                    keySeed = 101;
                    break;
                case 103:
                    keySeed = 13;
                    break;
                case 104:
                    keySeed = 187;
                    break;
                case 105:
                    keySeed = 103;
                    break;
                case 106:
                    keySeed = 216;
                    break;
                case 107:
                    keySeed = 107;
                    break;
                case 108:
                    keySeed = 26;
                    break;
                case 109:
                    keySeed = 31;
                    break;
                case 110:
                    keySeed = 210;
                    break;
                case 111:
                    keySeed = 23;
                    break;
                case 112:
                    keySeed = 244;
                    break;
                case 113:
                    keySeed = 59;
                    break;
                case 114:
                    keySeed = 218;
                    break;
                case 115:
                    keySeed = 254;
                    break;
                case 116:
                    keySeed = 51;
                    break;
                case 117:
                    keySeed = 127;
                    break;
                case 118:
                    keySeed = 38;
                    break;
                case 119:
                    keySeed = 142;
                    break;
                case 120:
                    keySeed = 86;
                    break;
                case 121:
                    keySeed = 37;
                    break;
                case 122:
                    keySeed = 221;
                    break;
                case 123:
                    keySeed = 53;
                    break;
                case 124:
                    keySeed = 114;
                    break;
                case 125:
                    keySeed = 237;
                    break;
                case 126:
                    keySeed = 228;
                    break;
                case 127:
                    keySeed = 198;
                    break;
                case 128:
                    keySeed = 1;
                    break;
                case 129:
                    keySeed = 61;
                    break;
                case 130:
                    keySeed = 168;
                    break;
                case 131:
                    keySeed = 5;
                    break;
                case 132:
                    keySeed = 110;
                    break;
                case 133:
                    keySeed = 83;
                    break;
                case 134:
                    keySeed = 131;
                    break;
                case 135:
                    keySeed = 85;
                    break;
                case 136:
                    keySeed = 239;
                    break;
                case 137:
                    keySeed = 169;
                    break;
                case 138:
                    keySeed = 71;
                    break;
                case 139:
                    keySeed = 136;
                    break;
                case 140:
                    keySeed = 115;
                    break;
                case 141:
                    keySeed = 39;
                    break;
                case 142:
                    keySeed = 94;
                    break;
                case 143:
                    keySeed = 162;
                    break;
                case 144:
                    keySeed = 64;
                    break;
                case 145:
                    keySeed = 247;
                    break;
                case 146:
                    keySeed = 238;
                    break;
                case 147:
                    keySeed = 126;
                    break;
                case 148:
                    keySeed = 217;
                    break;
                case 149:
                    keySeed = 93;
                    break;
                case 150:
                    keySeed = 170;
                    break;
                case 151:
                    keySeed = 0;
                    break;
                case 152:
                    keySeed = 52;
                    break;
                case 153:
                    keySeed = 42;
                    break;
                case 154:
                    keySeed = 150;
                    break;
                case 155:
                    keySeed = 255;
                    break;
                case 156:
                    keySeed = 253;
                    break;
                case 157:
                    keySeed = 192;
                    break;
                case 158:
                    keySeed = 224;
                    break;
                case 159:
                    keySeed = 151;
                    break;
                case 160:
                    keySeed = 60;
                    break;
                case 161:
                    keySeed = 119;
                    break;
                case 162:
                    keySeed = 116;
                    break;
                case 163:
                    keySeed = 177;
                    break;
                case 164:
                    keySeed = 28;
                    break;
                case 165:
                    keySeed = 15;
                    break;
                case 166:
                    keySeed = 19;
                    break;
                case 167:
                    keySeed = 222;
                    break;
                case 168:
                    keySeed = 113;
                    break;
                case 169:
                    keySeed = 190;
                    break;
                case 170:
                    keySeed = 95;
                    break;
                case 171:
                    keySeed = 3;
                    break;
                case 172:
                    keySeed = 55;
                    break;
                case 173:
                    keySeed = 236;
                    break;
                case 174:
                    keySeed = 199;
                    break;
                case 175:
                    keySeed = 146;
                    break;
                case 176:
                    keySeed = 207;
                    break;
                case 177:
                    keySeed = 24;
                    break;
                case 178:
                    keySeed = 219;
                    break;
                case 179:
                    keySeed = 159;
                    break;
                case 180:
                    keySeed = 81;
                    break;
                case 181:
                    keySeed = 171;
                    break;
                case 182:
                    keySeed = 205;
                    break;
                case 183:
                    keySeed = 230;
                    break;
                case 184:
                    keySeed = 179;
                    break;
                case 185:
                    keySeed = 250;
                    break;
                case 186:
                    keySeed = 84;
                    break;
                case 187:
                    keySeed = 181;
                    break;
                case 188:
                    keySeed = 96;
                    break;
                case 189:
                    keySeed = 203;
                    break;
                case 190:
                    keySeed = 90;
                    break;
                case 191:
                    keySeed = 180;
                    break;
                case 192:
                    keySeed = 176;
                    break;
                case 193:
                    keySeed = 32;
                    break;
                case 194:
                    keySeed = 245;
                    break;
                case 195:
                    keySeed = 183;
                    break;
                case 196:
                    keySeed = 82;
                    break;
                case 197:
                    keySeed = 172;
                    break;
                case 198:
                    keySeed = 66;
                    break;
                case 199:
                    keySeed = 252;
                    break;
                case 200:
                    keySeed = 229;
                    break;
                case 201:
                    keySeed = 157;
                    break;
                case 202:
                    keySeed = 232;
                    break;
                case 203:
                    keySeed = 155;
                    break;
                case 204:
                    keySeed = 73;
                    break;
                case 205:
                    keySeed = 125;
                    break;
                case 206:
                    keySeed = 47;
                    break;
                case 207:
                    keySeed = 29;
                    break;
                case 208:
                    keySeed = 8;
                    break;
                case 209:
                    keySeed = 166;
                    break;
                case 210:
                    keySeed = 206;
                    break;
                case 211:
                    keySeed = 69;
                    break;
                case 212:
                    keySeed = 175;
                    break;
                case 213:
                    keySeed = 27;
                    break;
                case 214:
                    keySeed = 49;
                    break;
                case 215:
                    keySeed = 56;
                    break;
                case 216:
                    keySeed = 35;
                    break;
                case 217:
                    keySeed = 188;
                    break;
                case 218:
                    keySeed = 108;
                    break;
                case 219:
                    keySeed = 109;
                    break;
                case 220:
                    keySeed = 234;
                    break;
                case 221:
                    keySeed = 225;
                    break;
                case 222:
                    keySeed = 160;
                    break;
                case 223:
                    keySeed = 76;
                    break;
                case 224:
                    keySeed = 118;
                    break;
                case 225:
                    keySeed = 215;
                    break;
                case 226:
                    keySeed = 144;
                    break;
                case 227:
                    keySeed = 195;
                    break;
                case 228:
                    keySeed = 194;
                    break;
                case 229:
                    keySeed = 77;
                    break;
                case 230:
                    keySeed = 34;
                    break;
                case 231:
                    keySeed = 138;
                    break;
                case 232:
                    keySeed = 147;
                    break;
                case 233:
                    keySeed = 74;
                    break;
                case 234:
                    keySeed = 100;
                    break;
                case 235:
                    keySeed = 193;
                    break;
                case 236:
                    keySeed = 36;
                    break;
                case 237:
                    keySeed = 158;
                    break;
                case 238:
                    keySeed = 50;
                    break;
                case 239:
                    keySeed = 145;
                    break;
                case 240:
                    keySeed = 185;
                    break;
                case 241:
                    keySeed = 184;
                    break;
                case 242:
                    keySeed = 173;
                    break;
                case 243:
                    keySeed = 163;
                    break;
                case 244:
                    keySeed = 132;
                    break;
                case 245:
                    keySeed = 99;
                    break;
                case 246:
                    keySeed = 104;
                    break;
                case 247:
                    keySeed = 133;
                    break;
                case 248:
                    keySeed = 111;
                    break;
                case 249:
                    keySeed = 129;
                    break;
                case 250:
                    keySeed = 178;
                    break;
                case 251:
                    keySeed = 67;
                    break;
                case 252:
                    keySeed = 72;
                    break;
                case 253:
                    keySeed = 204;
                    break;
                case 254:
                    keySeed = 156;
                    break;
                default:
                    keySeed = 200;
                    break;
            }

            int mixed = seed ^ salt;
            int lowKey = (mixed & 0xFF) - keySeed;
            if (lowKey < 0) {
                lowKey += 256;
            }

            int highKey = ((mixed & 0xFFFF) >>> 8) - keySeed;
            if (highKey < 0) {
                highKey += 256;
            }

            for (int index = 0; index < chars.length; ++index) {
                if (index % 2 == 0) {
                    chars[index] = (char) (chars[index] ^ lowKey);
                    lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[index]) & 0xFF;
                } else {
                    chars[index] = (char) (chars[index] ^ highKey);
                    highKey = ((highKey >>> 3 | highKey << 5) ^ chars[index]) & 0xFF;
                }
            }
            decodedStrings[stringElementId] = new String(chars).intern();
        }
        return decodedStrings[stringElementId];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Unpacks the string table from two packed blocks of length-prefixed parts
    static {
        String[] strings = new String[14];
        int count = 0;
        String strHolder = "";
        int strLen = "".length();
        char part = '\u0003';
        int offset = -1;
        int seed = 71;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = strHolder.substring(offset, offset + part).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += part) < strLen) {
                part = strHolder.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            strHolder = "";
            strLen = "".length();
            part = '\n';
            offset = -1;
            seed = 100;
        }
        encodedStrings = strings;
        decodedStrings = new String[14];
    }
}
