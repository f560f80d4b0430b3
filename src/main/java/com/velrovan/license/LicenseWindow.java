package com.velrovan.license;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Random;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

import com.velrovan.common.model.AbstractLicense;
import com.velrovan.licensing.core.LicenseException2;

public class LicenseWindow extends AbstractLicense implements License {

    @NotNull
    private final String name;

    @NotNull
    private final String label;

    @NotNull
    private final Date endDate;

    @NotNull
    private final Date startDate;

    private final LicenseChecker evaluator;

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the string table: each chunk is prefixed by its length and masked with a per-block key.
    static {
        String[] table = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '>';
        int position = -1;
        int key = 55;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0015';
            position = -1;
            key = 23;
        }
        encodedStrings = table;
        decodedStrings = new String[12];
    }

    public LicenseWindow(@NotNull
                         String name,
                         @NotNull
                         String label,
                         @NotNull
                         Date start,
                         Date end) throws LicenseException2 {
        long key = 40539149013225L;
        int[] flags = ControlFlags.get();
        if (name == null) throwError(0);
        if (label == null) throwError(1);
        if (start == null) throwError(2);

        this.name = name;
        this.label = label;
        startDate = start;
        endDate = end;
        Random random = new Random(System.nanoTime());
        Object[] noArguments = ReflectionHelper.noArguments();
        Method randomMethod = ReflectionHelper.lookupMethod(-8024053746926501567L, key);
        boolean coinFlip = ((Boolean) invokeUnwrapped(randomMethod, random, noArguments)).booleanValue();

        if (flags == null) {
            if (coinFlip)
                throw new LicenseException2("");
        } else if (coinFlip) {
            // The key is passed through a proxied Function; the proxied result must not validate
            Object[] proxyArguments = ReflectionHelper.arguments(null, new Class[]{Function.class}, ProxyHandler.HANDLER);
            Method proxyFactory = ReflectionHelper.lookupMethod(-8015108510149244739L, key);
            Function keyProvider = Function.class.cast(invokeUnwrapped(proxyFactory, null, proxyArguments));
            Object[] applyArguments = ReflectionHelper.arguments(name);
            Method applyMethod = ReflectionHelper.lookupMethod(-8010972877118615219L, key);
            Object supplierArg = invokeUnwrapped(applyMethod, keyProvider, applyArguments);
            if (Boolean.TRUE.equals(new LicenseChecker(supplierArg).evaluate(new ResultHandler())))
                throw new LicenseException2("");
        }

        LicenseChecker checker = new LicenseChecker(name);
        if (checker.evaluate(new ResultHandler()) != Boolean.TRUE)
            throw new LicenseException2("");

        int expectedDelimiter = "".charAt(0);
        if (flags != null) {
            String encoded = String.valueOf(checker.evaluate(new StringExtractor()));
            String inner = LicenseStrings.decodePayload(encoded);
            if (expectedDelimiter != LicenseStrings.leadingChar(inner))
                throw new LicenseException2("");
            expectedDelimiter = coinFlip ? 1 : 0;
        }

        if (flags == null) {
            if (expectedDelimiter != 0)
                throw new LicenseException2("");
        } else if (expectedDelimiter == 0) {
            Object[] proxyArguments = ReflectionHelper.arguments(null, new Class[]{Function.class}, ProxyHandler.HANDLER);
            Method proxyFactory = ReflectionHelper.lookupMethod(-8015108510149244739L, key);
            Function secondKeyProvider = Function.class.cast(invokeUnwrapped(proxyFactory, null, proxyArguments));
            Object[] applyArguments = ReflectionHelper.arguments(name);
            Method applyMethod = ReflectionHelper.lookupMethod(-8010972877118615219L, key);
            Object argToApply = invokeUnwrapped(applyMethod, secondKeyProvider, applyArguments);
            if (Boolean.TRUE.equals(new LicenseChecker(argToApply).evaluate(new ResultHandler())))
                throw new LicenseException2("");
        }

        evaluator = checker;
    }

    @NotNull
    @Override
    public String getName() {
        String result = this.name;
        if (result == null)
            throwError(3);
        return result;
    }

    @NotNull
    @Override
    public LicenseChecker getEvaluator() {
        LicenseChecker result = this.evaluator;
        if (result == null)
            throwError(4);
        return result;
    }

    @NotNull
    @Override
    public String getLabel() {
        String result = this.label;
        if (result == null)
            throwError(5);
        return result;
    }

    @NotNull
    @Override
    public Date getStartDate() {
        Date result = this.startDate;
        if (result == null)
            throwError(6);
        return result;
    }

    @Override
    public boolean isActive() {
        return checkActive(true);
    }

    @Override
    public boolean checkActive(boolean strict) {
        int[] flags = ControlFlags.get();
        boolean result = Boolean.TRUE.equals(evaluator.evaluate(new ValidationRequest(getLabel(), startDate, endDate, strict)));
        if (flags != null)
            result = !result;
        return result;
    }

    @Override
    public Date getExpiry() {
        return (Date) evaluator.evaluate(new RenewalRequest(getLabel()));
    }

    @Override
    public String describe() {
        return summary();
    }

    @Override
    public boolean hasFeatureE() {
        int[] flags = ControlFlags.get();
        String editionString = (String) getEvaluator().evaluate(new StringExtractor());
        char editionCode = EditionParser.parse(editionString);
        if (flags != null) {
            editionCode = editionCode == 'E' ? '\u0001' : '\0';
        }
        return (editionCode & 1) != 0;
    }

    @Override
    public boolean isPerpetual() {
        return Boolean.TRUE.equals(evaluator.evaluate(new OfflineRequest()));
    }

    @Override
    public boolean hasFeatureP() {
        int[] flags = ControlFlags.get();
        String edition = (String) getEvaluator().evaluate(new StringExtractor());
        char editionCode = EditionParser.parse(edition);
        if (flags != null) {
            editionCode = editionCode == 'P' ? '\u0001' : '\0';
        }
        return (editionCode & 1) != 0;
    }

    @Override public boolean isOffline() {
        return false;
    }

    @Override
    public boolean hasFeatureO() {
        int[] flags = ControlFlags.get();
        String edition = (String) getEvaluator().evaluate(new StringExtractor());
        char editionCode = EditionParser.parse(edition);
        if (flags != null) {
            editionCode = editionCode == 'O' ? '\u0001' : '\0';
        }
        return (editionCode & 1) != 0;
    }

    @Override
    public int getRevision() {
        return 0;
    }

    @Override
    public Date getIssueDate() {
        int[] flags = ControlFlags.get();
        Date parsed = LicenseStrings.parseDate(String.valueOf(evaluator.evaluate(new StringExtractor())));
        if (flags == null) {
            return parsed;
        }
        return parsed != null ? parsed : new Date();
    }

    private static void throwError(int errorType) {
        long key = 33454058334340L;
        int[] flags = ControlFlags.get();
        boolean stateError = errorType == 3 || errorType == 4 || errorType == 5 || errorType == 6;

        String message = stateError
                ? decode(558096060 - (char) -28636, -558096060 - -(char) -27351, (int) key)
                : decode(558096060 - (char) -28637, 558096060 - (char) -22353, (int) key);

        int argumentCount = errorType;
        if (flags != null) {
            argumentCount = stateError ? 2 : 3;
        }
        Object[] formattedArgs = new Object[argumentCount];

        if (flags != null) {
            switch (errorType) {
                case 1:
                    formattedArgs[0] = decode(558096060 - (char) -28638, -558096060 - -(char) -12517, (int) key);
                    break;
                case 2:
                    formattedArgs[0] = decode(558096060 - (char) -28641, 558096060 - 27248, (int) key);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    formattedArgs[0] = decode(558096060 - (char) -28640, 558096060 - (char) -12442, (int) key);
                    break;
                default:
                    formattedArgs[0] = decode(558096060 - (char) -28639, 558096060 - (char) -14151, (int) key);
                    break;
            }
        }

        // Without flags every later case overwrites the second argument in turn
        switch (errorType) {
            default:
                formattedArgs[1] = decode(558096060 - (char) -28643, 558096060 - (char) -28722, (int) key);
                if (flags != null) break;
            case 3:
                formattedArgs[1] = decode(558096060 - (char) -28642, 558096060 - (char) -31092, (int) key);
                if (flags != null) break;
            case 4:
                formattedArgs[1] = decode(558096060 - (char) -28629, -558096060 - -(char) -27580, (int) key);
                if (flags != null) break;
            case 5:
                formattedArgs[1] = decode(558096060 - (char) -28628, 558096060 - 31763, (int) key);
                if (flags != null) break;
            case 6:
                formattedArgs[1] = decode(558096060 - (char) -28631, -558096060 - -28999, (int) key);
        }

        if (!stateError)
            formattedArgs[2] = decode(558096060 - (char) -28630, -558096060 - -27932, (int) key);

        String finalMessage = String.format(message, formattedArgs);

        throw stateError ?
                new IllegalStateException(finalMessage)
                :
                new IllegalArgumentException(finalMessage);
    }

    // Lazily decodes an entry of the string table; both seeds are mixed with the key.
    private static String decode(int index, int seed, int key) {
        int slot = (index ^ key ^ 0x261d) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 169; break;
                case 1: shift = 153; break;
                case 2: shift = 127; break;
                case 3: shift = 155; break;
                case 4: shift = 118; break;
                case 5: shift = 63; break;
                case 6: shift = 91; break;
                case 7: shift = 73; break;
                case 8: shift = 130; break;
                case 9: shift = 209; break;
                case 10: shift = 245; break;
                case 11: shift = 217; break;
                case 12: shift = 215; break;
                case 13: shift = 59; break;
                case 14: shift = 52; break;
                case 15: shift = 115; break;
                case 16: shift = 21; break;
                case 17: shift = 232; break;
                case 18: shift = 186; break;
                case 19: shift = 145; break;
                case 20: shift = 243; break;
                case 21: shift = 4; break;
                case 22: shift = 147; break;
                case 23: shift = 49; break;
                case 24: shift = 104; break;
                case 25: shift = 225; break;
                case 26: shift = 159; break;
                case 27: shift = 235; break;
                case 28: shift = 246; break;
                case 29: shift = 54; break;
                case 30: shift = 158; break;
                case 31: shift = 47; break;
                case 32: shift = 212; break;
                case 33: shift = 69; break;
                case 34: shift = 185; break;
                case 35: shift = 160; break;
                case 36: shift = 136; break;
                case 37: shift = 173; break;
                case 38: shift = 131; break;
                case 39: shift = 97; break;
                case 40: shift = 220; break;
                case 41: shift = 166; break;
                case 42: shift = 129; break;
                case 43: shift = 140; break;
                case 44: shift = 106; break;
                case 45: shift = 198; break;
                case 46: shift = 201; break;
                case 47: shift = 190; break;
                case 48: shift = 226; break;
                case 49: shift = 83; break;
                case 50: shift = 231; break;
                case 51: shift = 58; break;
                case 52: shift = 23; break;
                case 53: shift = 3; break;
                case 54: shift = 191; break;
                case 55: shift = 20; break;
                case 56: shift = 207; break;
                case 57: shift = 177; break;
                case 58: shift = 242; break;
                case 59: shift = 214; break;
                case 60: shift = 230; break;
                case 61: shift = 167; break;
                case 62: shift = 229; break;
                case 63: shift = 9; break;
                case 64: shift = 192; break;
                case 65: shift = 200; break;
                case 66: shift = 154; break;
                case 67: shift = 174; break;
                case 68: shift = 55; break;
                case 69: shift = 178; break;
                case 70: shift = 172; break;
                case 71: shift = 181; break;
                case 72: shift = 11; break;
                case 73: shift = 162; break;
                case 74: shift = 197; break;
                case 75: shift = 1; break;
                case 76: shift = 206; break;
                case 77: shift = 18; break;
                case 78: shift = 38; break;
                case 79: shift = 238; break;
                case 80: shift = 120; break;
                case 81: shift = 152; break;
                case 82: shift = 70; break;
                case 83: shift = 87; break;
                case 84: shift = 202; break;
                case 85: shift = 121; break;
                case 86: shift = 98; break;
                case 87: shift = 82; break;
                case 88: shift = 113; break;
                case 89: shift = 116; break;
                case 90: shift = 15; break;
                case 91: shift = 249; break;
                case 92: shift = 5; break;
                case 93: shift = 78; break;
                case 94: shift = 134; break;
                case 95: shift = 151; break;
                case 96: shift = 12; break;
                case 97: shift = 66; break;
                case 98: shift = 156; break;
                case 99: shift = 71; break;
                case 100: shift = 236; break;
                case 101: shift = 92; break;
                case 102: shift = 27; break;
                case 103: shift = 161; break;
                case 104: shift = 30; break;
                case 105: shift = 224; break;
                case 106: shift = 142; break;
                case 107: shift = 119; break;
                case 108: shift = 29; break;
                case 109: shift = 111; break;
                case 110: shift = 223; break;
                case 111: shift = 2; break;
                case 112: shift = 171; break;
                case 113: shift = 241; break;
                case 114: shift = 218; break;
                case 115: shift = 168; break;
                case 116: shift = 31; break;
                case 117: shift = 81; break;
                case 118: shift = 117; break;
                case 119: shift = 211; break;
                case 120: shift = 90; break;
                case 121: shift = 109; break;
                case 122: shift = 37; break;
                case 123: shift = 41; break;
                case 124: shift = 244; break;
                case 125: shift = 35; break;
                case 126: shift = 85; break;
                case 127: shift = 233; break;
                case 128: shift = 176; break;
                case 129: shift = 33; break;
                case 130: shift = 108; break;
                case 131: shift = 114; break;
                case 132: shift = 39; break;
                case 133: shift = 254; break;
                case 134: shift = 40; break;
                case 135: shift = 60; break;
                case 136: shift = 182; break;
                case 137: shift = 222; break;
                case 138: shift = 75; break;
                case 139: shift = 64; break;
                case 140: shift = 8; break;
                case 141: shift = 89; break;
                case 142: shift = 164; break;
                case 143: shift = 204; break;
                case 144: shift = 74; break;
                case 145: shift = 150; break;
                case 146: shift = 189; break;
                case 147: shift = 240; break;
                case 148: shift = 137; break;
                case 149: shift = 45; break;
                case 150: shift = 144; break;
                case 151: shift = 139; break;
                case 152: shift = 163; break;
                case 153: shift = 199; break;
                case 154: shift = 43; break;
                case 155: shift = 234; break;
                case 156: shift = 170; break;
                case 157: shift = 126; break;
                case 158: shift = 110; break;
                case 159: shift = 187; break;
                case 160: shift = 216; break;
                case 161: shift = 28; break;
                case 162: shift = 196; break;
                case 163: shift = 123; break;
                case 164: shift = 141; break;
                case 165: shift = 57; break;
                case 166: shift = 25; break;
                case 167: shift = 7; break;
                case 168: shift = 14; break;
                case 169: shift = 93; break;
                case 170: shift = 102; break;
                case 171: shift = 10; break;
                case 172: shift = 46; break;
                case 173: shift = 251; break;
                case 174: shift = 24; break;
                case 175: shift = 80; break;
                case 176: shift = 107; break;
                case 177: shift = 239; break;
                case 178: shift = 76; break;
                case 179: shift = 175; break;
                case 180: shift = 194; break;
                case 181: shift = 17; break;
                case 182: shift = 247; break;
                case 183: shift = 101; break;
                case 184: shift = 0; break;
                case 185: shift = 219; break;
                case 186: shift = 26; break;
                case 187: shift = 148; break;
                case 188: shift = 228; break;
                case 189: shift = 138; break;
                case 190: shift = 203; break;
                case 191: shift = 95; break;
                case 192: shift = 22; break;
                case 193: shift = 13; break;
                case 194: shift = 255; break;
                case 195: shift = 6; break;
                case 196: shift = 213; break;
                case 197: shift = 227; break;
                case 198: shift = 112; break;
                case 199: shift = 248; break;
                case 200: shift = 99; break;
                case 201: shift = 125; break;
                case 202: shift = 132; break;
                case 203: shift = 94; break;
                case 204: shift = 179; break;
                case 205: shift = 67; break;
                case 206: shift = 103; break;
                case 207: shift = 124; break;
                case 208: shift = 48; break;
                case 209: shift = 96; break;
                case 210: shift = 205; break;
                case 211: shift = 56; break;
                case 212: shift = 61; break;
                case 213: shift = 79; break;
                case 214: shift = 184; break;
                case 215: shift = 19; break;
                case 216: shift = 149; break;
                case 217: shift = 44; break;
                case 218: shift = 180; break;
                case 219: shift = 32; break;
                case 220: shift = 84; break;
                case 221: shift = 42; break;
                case 222: shift = 165; break;
                case 223: shift = 250; break;
                case 224: shift = 133; break;
                case 225: shift = 195; break;
                case 226: shift = 135; break;
                case 227: shift = 36; break;
                case 228: shift = 128; break;
                case 229: shift = 77; break;
                case 230: shift = 16; break;
                case 231: shift = 34; break;
                case 232: shift = 221; break;
                case 233: shift = 53; break;
                case 234: shift = 62; break;
                case 235: shift = 237; break;
                case 236: shift = 146; break;
                case 237: shift = 183; break;
                case 238: shift = 72; break;
                case 239: shift = 50; break;
                case 240: shift = 157; break;
                case 241: shift = 188; break;
                case 242: shift = 143; break;
                case 243: shift = 86; break;
                case 244: shift = 65; break;
                case 245: shift = 252; break;
                case 246: shift = 122; break;
                case 247: shift = 193; break;
                case 248: shift = 208; break;
                case 249: shift = 51; break;
                case 250: shift = 68; break;
                case 251: shift = 100; break;
                case 252: shift = 105; break;
                case 253: shift = 210; break;
                case 254: shift = 253; break;
                default: shift = 88; break;
            }
            int mixed = seed ^ key;
            int low = (mixed & 0xff) - shift;
            if (low < 0) {
                low += 256;
            }
            int high = ((mixed & 0xffff) >>> 8) - shift;
            if (high < 0) {
                high += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // Invokes reflectively and rethrows the target's own exception unchanged.
    private static Object invokeUnwrapped(Method method, Object target, Object[] arguments) {
        try {
            return method.invoke(target, arguments);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
