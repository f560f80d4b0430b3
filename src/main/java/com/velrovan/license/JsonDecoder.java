/*
 * Walks a JSON document held in a byte array with a Jackson streaming parser and reports each
 * object, array and scalar to a FieldSelector, which decides whether to descend, accept a value or
 * halt. Control runs from parseInto through parseObject for the root, then recursively through
 * parseFields, parseValue, parseObject and parseArray, each leaving the parser on the token after
 * the part it consumed. A false answer from the selector at a value or a closing token throws
 * SkipException, which parseInto catches to return the selector as it stands. Unexpected tokens
 * raise UnexpectedTokenException with a message prefix taken from a small string table that is
 * unpacked in the static initializer and finished lazily in text().
 */
package com.velrovan.license;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Streaming JSON reader that walks the parser one token at a time and reports
 * objects, arrays and scalar values to a {@link FieldSelector}. A selector that
 * declines to enter an object or array makes the reader skip it; a selector that
 * refuses a value or the end of an object or array stops the parse early.
 */
class JsonDecoder {

    /**
     * Wraps the single handler in a SingleHandler, runs the walk, and returns whatever that
     * wrapper left in its value field.
     */
    public static Object parse(byte[] input, JsonHandler handler) throws Throwable {
        return parseInto(input, new SingleHandler(handler)).value;
    }

    /**
     * The HandlerChain receives the secondary handlers first and the primary second, and the
     * caller gets the chain's result() rather than a raw field.
     */
    public static Object parseWith(byte[] input, JsonHandler primary, JsonHandler... secondary)
            throws Throwable {
        return parseInto(input, new HandlerChain(secondary, primary)).result();
    }

    /**
     * Returns the very selector it was given, typed as T, so callers can read results straight
     * from their own selector class after the walk.
     */
    public static <T extends FieldSelector> T parseInto(byte[] input, T selector) throws Throwable {
        // The try-with-resources closes the parser on normal return, on an early stop and on a
        // parse error alike.
        try (JsonParser parser = new JsonFactory().createParser(input)) {
            // Input with no tokens at all leaves the selector untouched and is returned as is.
            if (parser.nextToken() != null) {
                parseObject(null, parser, selector);
            }
            return selector;
        } catch (SkipException e) {
            return selector;
        }
    }

    /**
     * Precondition: the current token is START_OBJECT; anything else, including a root array, ends
     * in failOnToken. On return the parser stands on the token after the matching END_OBJECT.
     */
    private static void parseObject(
            String objectName,
            JsonParser parser,
            FieldSelector selector) throws IOException {
        JsonToken token = parser.currentToken();
        if (token == JsonToken.START_OBJECT) {
            // objectName is null for the root object and for objects that are array elements.
            if (selector.enterObject(objectName)) {
                // Steps past START_OBJECT so parseFields starts on the first FIELD_NAME or on
                // END_OBJECT for an empty object.
                parser.nextToken();
                parseFields(parser, selector);
            } else {
                // A declined object is skipped whole; skipChildren leaves the parser on its
                // matching END_OBJECT, so both branches meet at the same check below.
                parser.skipChildren();
            }
            // parseFields also returns on END_ARRAY, so a mismatched close fails the check below
            // and is reported through failOnToken.
            token = parser.currentToken();
            if (token == JsonToken.END_OBJECT) {
                // Only after the selector accepts the close does the parser advance, so the caller
                // sees the next sibling token.
                if (selector.leaveObject(objectName)) {
                    parser.nextToken();
                } else {
                    // Refusing the end of an object halts the whole parse, not just this object.
                    throw new SkipException();
                }
                return;
            }
        }
        failOnToken(token);
    }

    /**
     * Consumes name/value pairs until a closing token, leaving that token current and unconsumed
     * for the caller to check.
     */
    private static void parseFields(
            JsonParser parser,
            FieldSelector selector) throws IOException {
        // Each pass either consumes one pair, returns, or throws, so the loop cannot spin on the
        // same token.
        while (true) {
            JsonToken token = parser.currentToken();
            if (token == JsonToken.FIELD_NAME) {
                String name = parser.getCurrentName();
                // Moves from the name to its value; parseValue then leaves the parser on the next
                // FIELD_NAME or the closing token.
                parser.nextToken();
                parseValue(name, parser, selector);
                continue;
            }
            if (token == JsonToken.END_OBJECT
                    || token == JsonToken.END_ARRAY) {
                return;
            }
            // Any other token here, such as a stray value with no name, is reported as unexpected.
            failOnToken(token);
        }
    }

    /**
     * Dispatches on the current token; fieldName is the member name inside an object and null for
     * array elements.
     */
    private static void parseValue(
            String fieldName,
            JsonParser parser,
            FieldSelector selector) throws IOException {
        JsonToken token = parser.currentToken();
        // Scalar tokens cover strings, numbers, true, false and null, all passed to the selector
        // as text, so the number 42 arrives as "42" and a JSON null as "null".
        if (token.isScalarValue()) {
            if (selector.selectValue(fieldName, parser.getText())) {
                parser.nextToken();
                return;
            }
            // Refusing a value halts the entire parse through the catch in parseInto.
            throw new SkipException();
        }
        if (token == JsonToken.START_OBJECT) {
            parseObject(fieldName, parser, selector);
            return;
        }
        if (token == JsonToken.START_ARRAY) {
            parseArray(fieldName, parser, selector);
            return;
        }
        // Tokens that are neither scalar nor a container start, such as a closing token where a
        // value is expected, fail with a table message followed by the token's name.
        fail(text(143783790 + (char) -15549, -143783790 + -(char) -28104, (int) 97203556012092L) + token.name());
    }

    /**
     * Mirrors parseObject for arrays: START_ARRAY is required, and on return the parser stands
     * after the matching END_ARRAY.
     */
    private static void parseArray(
            String arrayName,
            JsonParser parser,
            FieldSelector selector) throws IOException {
        JsonToken token = parser.currentToken();
        if (token == JsonToken.START_ARRAY) {
            if (selector.enterArray(arrayName)) {
                parser.nextToken();
                // Every element, whatever its kind, goes through parseValue with a null name; each
                // call leaves the parser on the next element or on END_ARRAY.
                while (parser.currentToken() != JsonToken.END_ARRAY) {
                    parseValue(null, parser, selector);
                }
            } else {
                // A declined array is skipped to its matching END_ARRAY without any element
                // reaching the selector.
                parser.skipChildren();
            }
            token = parser.currentToken();
            if (token == JsonToken.END_ARRAY) {
                // As with objects, a refused close stops the whole parse rather than just this
                // array.
                if (selector.leaveArray(arrayName)) {
                    parser.nextToken();
                } else {
                    throw new SkipException();
                }
                return;
            }
        }
        failOnToken(token);
    }

    /**
     * Builds the error message from a string-table entry followed by the token's enum name and
     * always throws.
     */
    private static void failOnToken(JsonToken token) throws IOException {
        fail(text(-1444260330 + -(char) -12392, -1444260330 + -(char) -17969, (int) 4369426050290L) + token.name());
    }

    /**
     * Declared void but never returns normally, so call sites use it as a statement that ends
     * their path.
     */
    private static void fail(String message) throws IOException {
        throw new UnexpectedTokenException(message);
    }

    /**
     * Holds the table entries as unpacked by the static initializer, before the per-entry pass in
     * text().
     */
    private static final String[] lookupTable;

    /**
     * Parallel to lookupTable; each slot stays null until text() first finishes that entry, then
     * holds the interned result.
     */
    private static final String[] lookupCache;

    // Unpacks the length-prefixed, XOR-masked string table.
    static {
        // Sized for two entries; the packed data is expected to hold exactly as many chunks as
        // this array has slots.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk; every later chunk's length is read from the char just before
        // it.
        char chunkLength = '\u0011';
        // Starts at -1 so the first increment lands on position 0; later increments step over each
        // chunk's length char.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles with period seven over positions within a chunk, so position 9
                // takes the case-2 mask of 6 and is XORed with 51 ^ 6 = 53.
                switch (j % 7) {
                    case 0: mask = 52; break;
                    case 1: mask = 84; break;
                    case 2: mask = 6; break;
                    case 3: mask = 98; break;
                    case 4: mask = 16; break;
                    case 5: mask = 123; break;
                    default: mask = 48; break;
                }
                chars[j] = (char) (chars[j] ^ (51 ^ mask));
                j++;
            } while (j < chars.length);
            // Interning makes equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just read; reaching the end of the packed data finishes the
            // table, otherwise the char at the new offset gives the next chunk's length.
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        lookupTable = decoded;
        lookupCache = new String[2];
    }

    // Decodes an entry of the string table once and caches it.
    private static String text(int index, int blob, int key) {
        // Only the low 16 bits of the combined arguments pick the slot, and it must fall inside
        // the two-entry arrays.
        int slot = (index ^ key ^ 0xffffea8d) & 0xffff;
        String cached = lookupCache[slot];
        if (cached == null) {
            char[] data = lookupTable[slot].toCharArray();
            // Only the low byte of the first char selects the seed; the switch maps each of the
            // 256 byte values to a seed between 0 and 255.
            int headByte = data[0] & 0xFF;
            int head;
            switch (headByte) {
                case 0: head = 139; break;
                case 1: head = 63; break;
                case 2: head = 227; break;
                case 3: head = 182; break;
                case 4: head = 170; break;
                case 5: head = 212; break;
                case 6: head = 199; break;
                case 7: head = 233; break;
                case 8: head = 76; break;
                case 9: head = 7; break;
                case 10: head = 234; break;
                case 11: head = 49; break;
                case 12: head = 92; break;
                case 13: head = 213; break;
                case 14: head = 12; break;
                case 15: head = 119; break;
                case 16: head = 37; break;
                case 17: head = 112; break;
                case 18: head = 135; break;
                case 19: head = 123; break;
                case 20: head = 55; break;
                case 21: head = 33; break;
                case 22: head = 203; break;
                case 23: head = 6; break;
                case 24: head = 90; break;
                case 25: head = 57; break;
                case 26: head = 108; break;
                case 27: head = 152; break;
                case 28: head = 110; break;
                case 29: head = 179; break;
                case 30: head = 255; break;
                case 31: head = 43; break;
                case 32: head = 144; break;
                case 33: head = 224; break;
                case 34: head = 117; break;
                case 35: head = 176; break;
                case 36: head = 202; break;
                case 37: head = 137; break;
                case 38: head = 237; break;
                case 39: head = 217; break;
                case 40: head = 89; break;
                case 41: head = 209; break;
                case 42: head = 29; break;
                case 43: head = 206; break;
                case 44: head = 80; break;
                case 45: head = 107; break;
                case 46: head = 59; break;
                case 47: head = 247; break;
                case 48: head = 198; break;
                case 49: head = 28; break;
                case 50: head = 133; break;
                case 51: head = 116; break;
                case 52: head = 251; break;
                case 53: head = 78; break;
                case 54: head = 85; break;
                case 55: head = 177; break;
                case 56: head = 174; break;
                case 57: head = 136; break;
                case 58: head = 36; break;
                case 59: head = 167; break;
                case 60: head = 88; break;
                case 61: head = 84; break;
                case 62: head = 15; break;
                case 63: head = 125; break;
                case 64: head = 102; break;
                case 65: head = 186; break;
                case 66: head = 5; break;
                case 67: head = 138; break;
                case 68: head = 47; break;
                case 69: head = 48; break;
                case 70: head = 46; break;
                case 71: head = 191; break;
                case 72: head = 149; break;
                case 73: head = 151; break;
                case 74: head = 82; break;
                case 75: head = 21; break;
                case 76: head = 222; break;
                case 77: head = 105; break;
                case 78: head = 50; break;
                case 79: head = 243; break;
                case 80: head = 87; break;
                case 81: head = 24; break;
                case 82: head = 74; break;
                case 83: head = 231; break;
                case 84: head = 235; break;
                case 85: head = 153; break;
                case 86: head = 175; break;
                case 87: head = 54; break;
                case 88: head = 69; break;
                case 89: head = 34; break;
                case 90: head = 103; break;
                case 91: head = 252; break;
                case 92: head = 67; break;
                case 93: head = 244; break;
                case 94: head = 140; break;
                case 95: head = 106; break;
                case 96: head = 2; break;
                case 97: head = 16; break;
                case 98: head = 164; break;
                case 99: head = 68; break;
                case 100: head = 1; break;
                case 101: head = 86; break;
                case 102: head = 73; break;
                case 103: head = 172; break;
                case 104: head = 127; break;
                case 105: head = 53; break;
                case 106: head = 147; break;
                case 107: head = 4; break;
                case 108: head = 64; break;
                case 109: head = 9; break;
                case 110: head = 115; break;
                case 111: head = 181; break;
                case 112: head = 223; break;
                case 113: head = 44; break;
                case 114: head = 157; break;
                case 115: head = 246; break;
                case 116: head = 161; break;
                case 117: head = 99; break;
                case 118: head = 201; break;
                case 119: head = 62; break;
                case 120: head = 229; break;
                case 121: head = 97; break;
                case 122: head = 146; break;
                case 123: head = 207; break;
                case 124: head = 241; break;
                case 125: head = 61; break;
                case 126: head = 91; break;
                case 127: head = 194; break;
                case 128: head = 141; break;
                case 129: head = 79; break;
                case 130: head = 0; break;
                case 131: head = 143; break;
                case 132: head = 156; break;
                case 133: head = 225; break;
                case 134: head = 13; break;
                case 135: head = 27; break;
                case 136: head = 101; break;
                case 137: head = 150; break;
                case 138: head = 19; break;
                case 139: head = 183; break;
                case 140: head = 218; break;
                case 141: head = 11; break;
                case 142: head = 93; break;
                case 143: head = 232; break;
                case 144: head = 238; break;
                case 145: head = 3; break;
                case 146: head = 204; break;
                case 147: head = 230; break;
                case 148: head = 134; break;
                case 149: head = 195; break;
                case 150: head = 192; break;
                case 151: head = 215; break;
                case 152: head = 214; break;
                case 153: head = 126; break;
                case 154: head = 184; break;
                case 155: head = 45; break;
                case 156: head = 42; break;
                case 157: head = 18; break;
                case 158: head = 121; break;
                case 159: head = 254; break;
                case 160: head = 190; break;
                case 161: head = 197; break;
                case 162: head = 169; break;
                case 163: head = 163; break;
                case 164: head = 109; break;
                case 165: head = 111; break;
                case 166: head = 155; break;
                case 167: head = 189; break;
                case 168: head = 200; break;
                case 169: head = 220; break;
                case 170: head = 31; break;
                case 171: head = 98; break;
                case 172: head = 56; break;
                case 173: head = 40; break;
                case 174: head = 216; break;
                case 175: head = 10; break;
                case 176: head = 165; break;
                case 177: head = 77; break;
                case 178: head = 32; break;
                case 179: head = 8; break;
                case 180: head = 38; break;
                case 181: head = 17; break;
                case 182: head = 162; break;
                case 183: head = 154; break;
                case 184: head = 70; break;
                case 185: head = 129; break;
                case 186: head = 188; break;
                case 187: head = 124; break;
                case 188: head = 131; break;
                case 189: head = 104; break;
                case 190: head = 249; break;
                case 191: head = 173; break;
                case 192: head = 130; break;
                case 193: head = 205; break;
                case 194: head = 94; break;
                case 195: head = 210; break;
                case 196: head = 187; break;
                case 197: head = 166; break;
                case 198: head = 142; break;
                case 199: head = 228; break;
                case 200: head = 148; break;
                case 201: head = 118; break;
                case 202: head = 159; break;
                case 203: head = 208; break;
                case 204: head = 245; break;
                case 205: head = 122; break;
                case 206: head = 236; break;
                case 207: head = 65; break;
                case 208: head = 160; break;
                case 209: head = 248; break;
                case 210: head = 114; break;
                case 211: head = 30; break;
                case 212: head = 39; break;
                case 213: head = 58; break;
                case 214: head = 60; break;
                case 215: head = 158; break;
                case 216: head = 51; break;
                case 217: head = 113; break;
                case 218: head = 35; break;
                case 219: head = 72; break;
                case 220: head = 96; break;
                case 221: head = 71; break;
                case 222: head = 120; break;
                case 223: head = 23; break;
                case 224: head = 226; break;
                case 225: head = 253; break;
                case 226: head = 240; break;
                case 227: head = 250; break;
                case 228: head = 25; break;
                case 229: head = 196; break;
                case 230: head = 193; break;
                case 231: head = 83; break;
                case 232: head = 242; break;
                case 233: head = 171; break;
                case 234: head = 221; break;
                case 235: head = 168; break;
                case 236: head = 52; break;
                case 237: head = 132; break;
                case 238: head = 211; break;
                case 239: head = 66; break;
                case 240: head = 145; break;
                case 241: head = 178; break;
                case 242: head = 100; break;
                case 243: head = 22; break;
                case 244: head = 20; break;
                case 245: head = 95; break;
                case 246: head = 180; break;
                case 247: head = 185; break;
                case 248: head = 239; break;
                case 249: head = 41; break;
                case 250: head = 75; break;
                case 251: head = 128; break;
                case 252: head = 26; break;
                case 253: head = 81; break;
                case 254: head = 219; break;
                default: head = 14; break;
            }
            int seed = head;
            // The two call arguments are combined once here; their low and second bytes seed the
            // two alternating key streams.
            int scrambled = key ^ blob;
            // Subtraction wraps into 0..255, so a low byte of 10 with a seed of 20 gives -10 + 256
            // = 246.
            int lowMix = (scrambled & 0xFF) - seed;
            if (lowMix < 0) lowMix += 0x100;
            // The second byte of the combined value, shifted down to 0..255, seeds the stream for
            // odd positions.
            int highScrambled = (scrambled & 0xFFFF) >>> 8;
            int highMix = highScrambled - seed;
            if (highMix < 0) highMix += 0x100;
            // Even positions use the lowMix stream and odd positions the highMix stream, each
            // evolving on its own.
            for (int i = 0; i < data.length; i++) {
                int keyByte;
                if ((i % 2) == 0) {
                    keyByte = lowMix;
                } else {
                    keyByte = highMix;
                }
                // The key byte is at most 255, so only the low 8 bits of each char change and any
                // high byte passes through.
                data[i] = (char) (data[i] ^ keyByte);
                // Together with the 0xFF masks below this is an 8-bit rotate right by three, so a
                // key byte of 129 becomes 48.
                int rotated = (keyByte >>> 3) | (keyByte << 5);
                // Mixing in the just-recovered char makes each next key depend on all earlier
                // chars of the same parity, so an entry has to be processed from its first char
                // onward.
                rotated ^= data[i];
                if ((i % 2) == 0) {
                    lowMix = rotated & 0xFF;
                } else {
                    highMix = rotated & 0xFF;
                }
            }
            // The finished string is stored in the cache, so later calls for the same slot return
            // it without repeating this pass.
            cached = new String(data).intern();
            lookupCache[slot] = cached;
        }
        return cached;
    }
}
