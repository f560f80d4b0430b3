/*
 * Converts text to and from entity form. escape replaces each char that has a registered name with
 * '&', the name and ';'. It writes any other char above 0x7F as a prefix from the string table,
 * its decimal value and ';'. unescape resolves named, decimal and hexadecimal references back to
 * chars and leaves anything it cannot resolve as written. Names and codes live in the lookup
 * table, which register and registerEntities fill. The static block decodes the packed string
 * table, builds the two pair tables from entries that decodeString decodes and caches, and creates
 * the shared instance with both tables registered.
 */
package com.jetbrains.html.escape;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

class EntityEscaper {
	/**
	 * Name/code pairs, four in all, built once in the static block; each inner array holds a name
	 * and its code as decimal text, the form registerEntities expects.
	 */
	private static final String[][] entityPairs;

	/**
	 * A single further name/code pair, registered after entityPairs, so both tables end up in the
	 * same lookup of the shared instance.
	 */
	private static final String[][] xmlEntityPairs;

	/**
	 * The shared escaper, assigned last in the static block, after both pair tables are built and
	 * registered.
	 */
	public static final EntityEscaper instance;

	/**
	 * Each pair must have at least two elements and a second element that Integer.parseInt
	 * accepts; otherwise an exception stops the loop and any pairs before it stay registered. An
	 * empty outer array registers nothing.
	 */
	public void registerEntities(String[][] strings) {
		for (String[] pair : strings) {
			// Names pass through unchanged, and the code is parsed as base 10, so a pair like
			// {"x", "233"} registers the code 233.
			register(pair[0], Integer.parseInt(pair[1]));
		}
	}

	public void register(String name, int value) {
		// All registrations go to the one lookup object owned by this escaper, so later calls to
		// nameOf and codeOf see every pair added here.
		lookup.add(name, value);
	}

	public String nameOf(int value) {
		// writeEscaped passes a char here, widened to its int code, and treats a null result as a
		// char with no registered name.
		return lookup.name(value);
	}

	public int codeOf(String name) {
		// unescapeTo writes back as a char any result other than -1 and treats -1 as an unknown
		// name, so the lookup's answer for a missing name decides whether the text stays literal.
		return lookup.value(name);
	}

	// The upper 16 bits of the mixed seed select the char key, the lower 48 bits the long key.
	public String escape(long key, String s) {
		// The caller's key is XORed with a fixed constant before splitting, so writeEscaped
		// receives key ^ constant, not the raw key.
		final long mixed = key ^ 0x4f9f397da8f0L;
		// Shifting left and then unsigned right by 16 clears the top 16 bits; for mixed
		// 0x12340000000000ABL this leaves keyLow 0xAB, while keyHigh becomes 0x1234.
		final long keyLow = mixed << 16 >>> 16;
		final char keyHigh = (char)(mixed >>> 48);
		// Created before writing so the whole result builds in one buffer sized from the input.
		final StringWriter out = createWriter(s);

		try {
			// The catch exists only because writeEscaped declares IOException; StringWriter's
			// write methods never throw it, so the returned text is always complete.
			writeEscaped(keyHigh, out, s, keyLow);
		} catch (IOException e) {
		}

		return out.toString();
	}

	public void writeEscaped(char keyHigh, Writer out, String s, long keyLow) throws IOException {
		// Shifts bind tighter than '|', so keyLow is masked to 48 bits before the char is placed
		// in bits 48 to 63; with the values above this rejoins to 0x12340000000000ABL, the same
		// mixed value escape started from.
		final long key = (long)keyHigh << 48 | keyLow << 16 >>> 16;
		final int len = s.length();

		// Works on UTF-16 units one at a time, so a character outside the Basic Multilingual Plane
		// arrives as two surrogate chars, and each gets its own numeric form.
		for (int i = 0; i < len; i++) {
			final char c = s.charAt(i);
			// Registered names win over every other rule, so a name registered for an ASCII char
			// such as '&' makes it escaped even though it is below 0x80.
			final String name = nameOf(c);

			if (name != null) {
				// Writes '&', the name and ';' with no further escaping of the name itself.
				out.write('&');
				out.write(name);
				out.write(';');
			} else if (c > 0x7F) {
				// non-ASCII characters without a name become numeric references
				out.write(decodeString(-15466260 - -10651, 15466260 - 25654, (int) key));
				// Decimal digits of the UTF-16 value; for example 'é' (0xE9) becomes the digits
				// 233 after the prefix.
				out.write(Integer.toString(c, 10));
				out.write(';');
			} else {
				// ASCII chars with no registered name, control chars included, pass through
				// unchanged.
				out.write(c);
			}
		}
	}

	public String unescape(String s) {
		// Only the first '&' is located here; unescapeTo handles every later one while scanning.
		final int firstAmp = s.indexOf('&');
		if (firstAmp < 0) {
			// With no '&' there is nothing to resolve, so the same String instance comes back and
			// no writer is created.
			return s;
		}

		final StringWriter out = createWriter(s);
		try {
			// As in escape, the catch exists only for the declared IOException; the StringWriter
			// does not throw it.
			unescapeTo(out, s, firstAmp);
		} catch (IOException e) {
		}
		return out.toString();
	}

	private StringWriter createWriter(String s) {
		// Capacity is the length plus ten percent, truncated to int; a 20-char input gives 22, and
		// an empty one gives 0. The writer still grows if the output is longer.
		return new StringWriter((int)(s.length() + s.length() * 0.1));
	}

	/**
	 * Set during construction of each escaper, so the static block can register pairs on the
	 * shared instance right after creating it.
	 */
	EntityLookup lookup = new BasicEntities();
	private void unescapeTo(Writer out, String s, int offset) throws IOException {
		// The text before the first '&' holds no references and is copied in one write.
		out.write(s, 0, offset);

		final int len = s.length();
        for (int i = offset; i < len; i++) {
            char c = s.charAt(i);

            if (c == '&') {
                int nextChar = i + 1;
                // The reference ends at the first ';' after the '&'.
                int semi = s.indexOf(';', nextChar);
                // Only searched when a ';' exists; a '&' before that ';' means this '&' does not
                // start a complete reference.
                int nextAmp = semi == -1 ? -1 : s.indexOf('&', nextChar);

                // an unterminated entity or one interrupted by another '&' stays literal
                if (semi == -1 || (nextAmp != -1 && nextAmp < semi))
                    out.write(c);
                else {
                    // The text strictly between '&' and ';'; for "&#x41;" this is "#x41".
                    String nameOrEntity = s.substring(nextChar, semi);
                    // -1 marks an unresolved reference and is kept for empty names, a lone "#",
                    // and any number that fails to parse or falls out of range.
                    int resolved = -1;
                    int nameLength = nameOrEntity.length();
                    if (nameLength > 0) {
                        final char c0 = nameOrEntity.charAt(0);
                        if (c0 == '#') {
                            if (nameLength > 1) {
                                final char c1 = nameOrEntity.charAt(1);
                                int codepoint;
                                try {
                                    if (c1 == 'x' || c1 == 'X') {
                                        // Hex form: "#x41" parses "41" in base 16 to 65, which is
                                        // written as 'A'. "#x" alone gives an empty string, and
                                        // parseInt throws.
                                        codepoint = Integer.parseInt(nameOrEntity.substring(2), 16);
                                    } else {
                                        // Decimal form: "#65" also gives 65. A sign is accepted by
                                        // parseInt, so "#-5" parses to -5 and is then rejected by
                                        // the range check.
                                        codepoint = Integer.parseInt(nameOrEntity.substring(1), 10);
                                    }
                                    // Only values from 0 to 0xFFFF fit in one char; "#x1F600"
                                    // parses to 128512 and so stays literal text.
                                    if (codepoint > 0xffff || codepoint < 0) codepoint = -1;
                                } catch (NumberFormatException e) {
                                    // Covers empty digits, invalid digits and values too large for
                                    // an int, such as "#99999999999".
                                    codepoint = -1;
                                }
                                resolved = codepoint;
                            }
                        } else {
                            // Anything not starting with '#' is looked up as a name, case as
                            // written.
                            resolved = codeOf(nameOrEntity);
                        }
                    }
                    if (resolved == -1) {
                        // An unresolved reference is written back as '&', the name and ';', so
                        // input such as "&;" or "&bogus;" comes out unchanged.
                        out.write('&');
                        out.write(nameOrEntity);
                        out.write(';');
                    } else {
                        // Writer.write(int) writes the char held in the low 16 bits, which the
                        // range check or the lookup has chosen.
                        out.write(resolved);
                    }
                    // Moves the index to the ';' so the loop increment resumes after it and the
                    // reference is not scanned again.
                    i = semi;
                }
            } else {
                // Chars outside a reference, and every char after a literal '&', are copied one by
                // one.
                out.write(c);
            }
        }
	}

    // Decodes an entry of the string table on first use and caches it.
    private static String decodeString(int index, int seed, int key) {
        // XORs the three values and keeps the low 16 bits, so the result is 0 to 65535; it indexes
        // both string tables, which hold 11 entries.
        final int slot = (index ^ key ^ 0xffffdbc6) & 0xffff;
        // Each slot is decoded once; later calls with the same slot return the cached string
        // without touching the encoded form.
        if (decodedStrings[slot] == null) {
            final String str = encodedStrings[slot];
            // Only the low byte of the entry's first char is used, so the generator is always 0 to
            // 255.
            final int generator = str.toCharArray()[0] & 0xff;
            int mod = 0;
            // Maps each generator byte to its own offset; values 0 to 254 have explicit cases, so
            // the default is reached only for 255.
            switch (generator) {
                case 0:
                    mod = 99;
                    break;
                case 1:
                    mod = 92;
                    break;
                case 2:
                    mod = 188;
                    break;
                case 3:
                    mod = 190;
                    break;
                case 4:
                    mod = 243;
                    break;
                case 5:
                    mod = 51;
                    break;
                case 6:
                    mod = 57;
                    break;
                case 7:
                    mod = 228;
                    break;
                case 8:
                    mod = 103;
                    break;
                case 9:
                    mod = 151;
                    break;
                case 10:
                    mod = 89;
                    break;
                case 11:
                    mod = 178;
                    break;
                case 12:
                    mod = 50;
                    break;
                case 13:
                    mod = 37;
                    break;
                case 14:
                    mod = 84;
                    break;
                case 15:
                    mod = 15;
                    break;
                case 16:
                    mod = 205;
                    break;
                case 17:
                    mod = 21;
                    break;
                case 18:
                    mod = 46;
                    break;
                case 19:
                    mod = 211;
                    break;
                case 20:
                    mod = 154;
                    break;
                case 21:
                    mod = 242;
                    break;
                case 22:
                    mod = 206;
                    break;
                case 23:
                    mod = 167;
                    break;
                case 24:
                    mod = 48;
                    break;
                case 25:
                    mod = 177;
                    break;
                case 26:
                    mod = 192;
                    break;
                case 27:
                    mod = 215;
                    break;
                case 28:
                    mod = 100;
                    break;
                case 29:
                    mod = 217;
                    break;
                case 30:
                    mod = 121;
                    break;
                case 31:
                    mod = 238;
                    break;
                case 32:
                    mod = 162;
                    break;
                case 33:
                    mod = 251;
                    break;
                case 34:
                    mod = 203;
                    break;
                case 35:
                    mod = 222;
                    break;
                case 36:
                    mod = 224;
                    break;
                case 37:
                    mod = 132;
                    break;
                case 38:
                    mod = 139;
                    break;
                case 39:
                    mod = 231;
                    break;
                case 40:
                    mod = 74;
                    break;
                case 41:
                    mod = 40;
                    break;
                case 42:
                    mod = 232;
                    break;
                case 43:
                    mod = 138;
                    break;
                case 44:
                    mod = 63;
                    break;
                case 45:
                    mod = 97;
                    break;
                case 46:
                    mod = 204;
                    break;
                case 47:
                    mod = 120;
                    break;
                case 48:
                    mod = 59;
                    break;
                case 49:
                    mod = 90;
                    break;
                case 50:
                    mod = 239;
                    break;
                case 51:
                    mod = 108;
                    break;
                case 52:
                    mod = 218;
                    break;
                case 53:
                    mod = 227;
                    break;
                case 54:
                    mod = 67;
                    break;
                case 55:
                    mod = 80;
                    break;
                case 56:
                    mod = 185;
                    break;
                case 57:
                    mod = 16;
                    break;
                case 58:
                    mod = 146;
                    break;
                case 59:
                    mod = 0;
                    break;
                case 60:
                    mod = 161;
                    break;
                case 61:
                    mod = 187;
                    break;
                case 62:
                    mod = 142;
                    break;
                case 63:
                    mod = 93;
                    break;
                case 64:
                    mod = 106;
                    break;
                case 65:
                    mod = 62;
                    break;
                case 66:
                    mod = 116;
                    break;
                case 67:
                    mod = 2;
                    break;
                case 68:
                    mod = 124;
                    break;
                case 69:
                    mod = 249;
                    break;
                case 70:
                    mod = 32;
                    break;
                case 71:
                    mod = 223;
                    break;
                case 72:
                    mod = 85;
                    break;
                case 73:
                    mod = 236;
                    break;
                case 74:
                    mod = 107;
                    break;
                case 75:
                    mod = 9;
                    break;
                case 76:
                    mod = 1;
                    break;
                case 77:
                    mod = 88;
                    break;
                case 78:
                    mod = 216;
                    break;
                case 79:
                    mod = 52;
                    break;
                case 80:
                    mod = 36;
                    break;
                case 81:
                    mod = 86;
                    break;
                case 82:
                    mod = 65;
                    break;
                case 83:
                    mod = 42;
                    break;
                case 84:
                    mod = 240;
                    break;
                case 85:
                    mod = 183;
                    break;
                case 86:
                    mod = 73;
                    break;
                case 87:
                    mod = 226;
                    break;
                case 88:
                    mod = 147;
                    break;
                case 89:
                    mod = 174;
                    break;
                case 90:
                    mod = 119;
                    break;
                case 91:
                    mod = 43;
                    break;
                case 92:
                    mod = 111;
                    break;
                case 93:
                    mod = 175;
                    break;
                case 94:
                    mod = 250;
                    break;
                case 95:
                    mod = 79;
                    break;
                case 96:
                    mod = 95;
                    break;
                case 97:
                    mod = 24;
                    break;
                case 98:
                    mod = 125;
                    break;
                case 99:
                    mod = 234;
                    break;
                case 100:
                    mod = 212;
                    break;
                case 101:
                    mod = 202;
                    break;
                case 102:
                    mod = 11;
                    break;
                case 103:
                    mod = 229;
                    break;
                case 104:
                    mod = 38;
                    break;
                case 105:
                    mod = 213;
                    break;
                case 106:
                    mod = 194;
                    break;
                case 107:
                    mod = 165;
                    break;
                case 108:
                    mod = 27;
                    break;
                case 109:
                    mod = 129;
                    break;
                case 110:
                    mod = 64;
                    break;
                case 111:
                    mod = 94;
                    break;
                case 112:
                    mod = 140;
                    break;
                case 113:
                    mod = 104;
                    break;
                case 114:
                    mod = 96;
                    break;
                case 115:
                    mod = 179;
                    break;
                case 116:
                    mod = 102;
                    break;
                case 117:
                    mod = 196;
                    break;
                case 118:
                    mod = 122;
                    break;
                case 119:
                    mod = 56;
                    break;
                case 120:
                    mod = 182;
                    break;
                case 121:
                    mod = 137;
                    break;
                case 122:
                    mod = 171;
                    break;
                case 123:
                    mod = 91;
                    break;
                case 124:
                    mod = 33;
                    break;
                case 125:
                    mod = 8;
                    break;
                case 126:
                    mod = 30;
                    break;
                case 127:
                    mod = 209;
                    break;
                case 128:
                    mod = 141;
                    break;
                case 129:
                    mod = 214;
                    break;
                case 130:
                    mod = 118;
                    break;
                case 131:
                    mod = 184;
                    break;
                case 132:
                    mod = 115;
                    break;
                case 133:
                    mod = 75;
                    break;
                case 134:
                    mod = 152;
                    break;
                case 135:
                    mod = 245;
                    break;
                case 136:
                    mod = 235;
                    break;
                case 137:
                    mod = 160;
                    break;
                case 138:
                    mod = 101;
                    break;
                case 139:
                    mod = 83;
                    break;
                case 140:
                    mod = 248;
                    break;
                case 141:
                    mod = 133;
                    break;
                case 142:
                    mod = 207;
                    break;
                case 143:
                    mod = 34;
                    break;
                case 144:
                    mod = 200;
                    break;
                case 145:
                    mod = 49;
                    break;
                case 146:
                    mod = 69;
                    break;
                case 147:
                    mod = 173;
                    break;
                case 148:
                    mod = 181;
                    break;
                case 149:
                    mod = 220;
                    break;
                case 150:
                    mod = 169;
                    break;
                case 151:
                    mod = 53;
                    break;
                case 152:
                    mod = 110;
                    break;
                case 153:
                    mod = 60;
                    break;
                case 154:
                    mod = 72;
                    break;
                case 155:
                    mod = 19;
                    break;
                case 156:
                    mod = 5;
                    break;
                case 157:
                    mod = 128;
                    break;
                case 158:
                    mod = 81;
                    break;
                case 159:
                    mod = 47;
                    break;
                case 160:
                    mod = 198;
                    break;
                case 161:
                    mod = 126;
                    break;
                case 162:
                    mod = 252;
                    break;
                case 163:
                    mod = 14;
                    break;
                case 164:
                    mod = 78;
                    break;
                case 165:
                    mod = 159;
                    break;
                case 166:
                    mod = 61;
                    break;
                case 167:
                    mod = 105;
                    break;
                case 168:
                    mod = 201;
                    break;
                case 169:
                    mod = 180;
                    break;
                case 170:
                    mod = 244;
                    break;
                case 171:
                    mod = 98;
                    break;
                case 172:
                    mod = 158;
                    break;
                case 173:
                    mod = 193;
                    break;
                case 174:
                    mod = 22;
                    break;
                case 175:
                    mod = 255;
                    break;
                case 176:
                    mod = 208;
                    break;
                case 177:
                    mod = 153;
                    break;
                case 178:
                    mod = 45;
                    break;
                case 179:
                    mod = 26;
                    break;
                case 180:
                    mod = 17;
                    break;
                case 181:
                    mod = 6;
                    break;
                case 182:
                    mod = 23;
                    break;
                case 183:
                    mod = 191;
                    break;
                case 184:
                    mod = 145;
                    break;
                case 185:
                    mod = 28;
                    break;
                case 186:
                    mod = 172;
                    break;
                case 187:
                    mod = 12;
                    break;
                case 188:
                    mod = 71;
                    break;
                case 189:
                    mod = 170;
                    break;
                case 190:
                    mod = 210;
                    break;
                case 191:
                    mod = 233;
                    break;
                case 192:
                    mod = 168;
                    break;
                case 193:
                    mod = 131;
                    break;
                case 194:
                    mod = 156;
                    break;
                case 195:
                    mod = 114;
                    break;
                case 196:
                    mod = 109;
                    break;
                case 197:
                    mod = 66;
                    break;
                case 198:
                    mod = 13;
                    break;
                case 199:
                    mod = 241;
                    break;
                case 200:
                    mod = 144;
                    break;
                case 201:
                    mod = 221;
                    break;
                case 202:
                    mod = 25;
                    break;
                case 203:
                    mod = 148;
                    break;
                case 204:
                    mod = 253;
                    break;
                case 205:
                    mod = 31;
                    break;
                case 206:
                    mod = 10;
                    break;
                case 207:
                    mod = 41;
                    break;
                case 208:
                    mod = 112;
                    break;
                case 209:
                    mod = 82;
                    break;
                case 210:
                    mod = 77;
                    break;
                case 211:
                    mod = 55;
                    break;
                case 212:
                    mod = 149;
                    break;
                case 213:
                    mod = 44;
                    break;
                case 214:
                    mod = 134;
                    break;
                case 215:
                    mod = 58;
                    break;
                case 216:
                    mod = 166;
                    break;
                case 217:
                    mod = 143;
                    break;
                case 218:
                    mod = 20;
                    break;
                case 219:
                    mod = 246;
                    break;
                case 220:
                    mod = 189;
                    break;
                case 221:
                    mod = 176;
                    break;
                case 222:
                    mod = 70;
                    break;
                case 223:
                    mod = 127;
                    break;
                case 224:
                    mod = 237;
                    break;
                case 225:
                    mod = 7;
                    break;
                case 226:
                    mod = 136;
                    break;
                case 227:
                    mod = 130;
                    break;
                case 228:
                    mod = 195;
                    break;
                case 229:
                    mod = 87;
                    break;
                case 230:
                    mod = 230;
                    break;
                case 231:
                    mod = 54;
                    break;
                case 232:
                    mod = 135;
                    break;
                case 233:
                    mod = 39;
                    break;
                case 234:
                    mod = 4;
                    break;
                case 235:
                    mod = 68;
                    break;
                case 236:
                    mod = 197;
                    break;
                case 237:
                    mod = 254;
                    break;
                case 238:
                    mod = 150;
                    break;
                case 239:
                    mod = 247;
                    break;
                case 240:
                    mod = 155;
                    break;
                case 241:
                    mod = 164;
                    break;
                case 242:
                    mod = 219;
                    break;
                case 243:
                    mod = 225;
                    break;
                case 244:
                    mod = 18;
                    break;
                case 245:
                    mod = 157;
                    break;
                case 246:
                    mod = 117;
                    break;
                case 247:
                    mod = 3;
                    break;
                case 248:
                    mod = 76;
                    break;
                case 249:
                    mod = 123;
                    break;
                case 250:
                    mod = 113;
                    break;
                case 251:
                    mod = 199;
                    break;
                case 252:
                    mod = 163;
                    break;
                case 253:
                    mod = 186;
                    break;
                case 254:
                    mod = 35;
                    break;
                default:
                    mod = 29;
                    break;
            }
            // Only the low two bytes of key ^ seed feed the decoder; the low byte starts the
            // even-position key and the next byte starts the odd-position key.
            int keyByte1 = (key ^ seed);
            // Subtracts the offset and wraps into 0 to 255; with a low byte of 5 and an offset of
            // 99 this gives -94, which becomes 162.
            int evenKey = (keyByte1 & 0x000000ff) - mod;
            if (evenKey < 0) {
                evenKey += 0x100; }
            // The same offset and wrap apply to the second byte, so both starting keys stay within
            // 0 to 255.
            int oddKey = ((keyByte1 & 0x0000ffff) >>> 8) - mod;
            if (oddKey < 0) {
                oddKey += 0x100; }
            final char[] chars = str.toCharArray();
            // Even and odd positions use separate running keys, and each key changes after every
            // char it decodes, so every char depends on all earlier chars at the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // Rotates the 8-bit key left by five, XORs in the decoded char, and keeps the
                    // low byte for the next even position.
                    evenKey = (((evenKey << 5) | (evenKey >>> 3)) ^ chars[i]) & 0x000000ff; }
                else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    // The same update, applied to the odd-position key.
                    oddKey = (((oddKey << 5) | (oddKey >>> 3)) ^ chars[i]) & 0x000000ff; }
            }
            // Interning makes equal decoded strings share one instance; the cache holds that
            // instance for later calls.
            decodedStrings[slot] = new String(chars).intern();
        }
        String result = decodedStrings[slot];
        return result;
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the string table (length-prefixed parts of two packed strings), then builds the entity tables.
    static {
        // The constant whose low 32 bits every decodeString call in this block passes as its key.
        final long seed = 131124540897058L;
        // Holds the unpacked parts in order; the count written here must not exceed 11, the size
        // shared with decodedStrings.
        final String[] str_01_03 = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The length of the first part of each packed string is fixed here, and the length of
        // every later part is read from the char that precedes it.
        int strPartLen = 2;
        // Each packed string has its own base key, combined per char with a seven-step cycle of
        // constants chosen by position.
        int partKey = 85;
        boolean secondPart = false;
        // Starts at -1 so the increment at the top of the loop lands on index 0 for the first part
        // and skips the length char for every later part.
        int pos = -1;
        while (true) {
            pos++;
            String encStrPart = data.substring(pos, pos + strPartLen);
            char[] chs = encStrPart.toCharArray();
            int j = 0;
            do {
                // Position j selects the cycle constant via j % 7, so positions 0 and 7 of a part
                // share the same mask.
                chs[j] = (char) (chs[j] ^ (partKey ^ (j % 7 == 0 ? 0x7c : j % 7 == 1 ? 0x22 : j % 7 == 2 ? 0x1f : j % 7 == 3 ? 0x71 : j % 7 == 4 ? 0x4c : j % 7 == 5 ? 0x41 : 0x3b)));
                j++;
            } while (j < chs.length);
            // Parts fill the table in the order they appear, first packed string before second.
            str_01_03[count++] = new String(chs).intern();
            // Now points at the length char of the next part, or past the end of the data.
            pos += strPartLen;
            if (pos < dataLength) {
                // The char's numeric value is the next part's length.
                strPartLen = data.charAt(pos);
            } else if (!secondPart) {
                // When the first packed string runs out, the loop switches to the second with its
                // own first-part length and base key and starts again at its beginning.
                data = "";
                dataLength = data.length();
                strPartLen = 4;
                partKey = 100;
                pos = -1;
                secondPart = true;
            } else {
                // Leaves the loop after the second packed string is exhausted.
                break;
            }
        }
        // Both tables must be set before the pair tables below are built, since every decodeString
        // call reads them.
        encodedStrings = str_01_03;
        // Starts with all null entries, which decodeString reads as not yet decoded.
        decodedStrings = new String[11];

        // Each second element is later passed to Integer.parseInt by registerEntities, so it must
        // decode to decimal text, or class initialization fails.
        entityPairs = new String[][] {
                {decodeString(810667950 - 8905, -810667950 - 3916, (int) seed),decodeString(810667950 - 8904, -810667950 - -12630, (int) seed)},
                {decodeString(810667950 - 8903, -810667950 - -6235, (int) seed),decodeString(810667950 - 8910, 810667950 + 9079, (int) seed)},
                {decodeString(810667950 - 8909, -810667950 - -422, (int) seed),decodeString(810667950 - 8908, 810667950 + 8096, (int) seed)},
                {decodeString(810667950 - 8907, -810667950 - 3351, (int) seed),decodeString(810667950 - 8898, 810667950 + 779, (int) seed)}
        };

        // Built in the same way, with one pair, and registered after entityPairs.
        xmlEntityPairs = new String[][] {
                {decodeString(810667950 - 8897, 810667950 - 6326, (int) seed),decodeString(810667950 - 8896, 810667950 - 5373, (int) seed)}
        };

        // Created only after both pair tables exist, so registration can run right away on a fully
        // formed table.
        instance = new EntityEscaper();
        instance.registerEntities(entityPairs);
        // Both tables go into the same lookup, so escape and unescape on the shared instance use
        // the names of both.
        instance.registerEntities(xmlEntityPairs);
    }

}
