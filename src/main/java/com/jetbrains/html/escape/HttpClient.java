/*
 * Sends HTTP and HTTPS requests and turns the replies into plain text, auth-token and user-id
 * responses, or request/response pairs checked against a signature algorithm. Each public entry
 * point derives a per-call long key by XOR with a constant and hands it down through fetchResponse
 * or fetchChecked, then connect, openWithProxy and openConnection; each layer derives its own key
 * again, and these keys also pick and unlock entries of a string table through decodeString. The
 * static initializer must finish first: it fills the string table, reads the timeout and builds
 * the SSL socket factory, keeping any setup failure in initError. send and sendTo go through
 * execute, which builds the query from the request's fields, checks the host, validates and parses
 * the reply and compares timestamps.
 */
package com.jetbrains.html.escape;

import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.HubAuthTokenResponse;
import com.jetbrains.ls.responses.ObtainUserIdResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpClient {
    // Per-position masks used when unpacking the string table
    private static final int[] CHUNK_MASKS = {93, 58, 17, 100, 94, 76, 66};

    // Initial key for a table entry, selected by its first character
    private static final int[] DECODE_SHIFTS = {
            31, 16, 1, 80, 144, 239, 85, 98, 214, 237,
            8, 235, 88, 105, 220, 206, 221, 179, 42, 5,
            233, 97, 243, 253, 121, 54, 246, 137, 35, 172,
            101, 36, 152, 241, 170, 120, 38, 76, 10, 158,
            164, 252, 70, 7, 218, 248, 41, 150, 124, 236,
            249, 201, 126, 174, 2, 94, 23, 227, 238, 222,
            74, 99, 15, 135, 147, 154, 112, 14, 114, 209,
            25, 24, 139, 141, 125, 56, 182, 17, 82, 199,
            159, 40, 72, 168, 254, 181, 103, 119, 192, 20,
            204, 207, 58, 122, 100, 229, 30, 242, 148, 48,
            75, 163, 134, 213, 43, 151, 216, 160, 143, 200,
            81, 102, 189, 208, 130, 46, 132, 11, 232, 49,
            110, 118, 149, 185, 196, 255, 210, 27, 212, 167,
            107, 223, 113, 0, 33, 3, 187, 109, 92, 156,
            64, 52, 224, 67, 190, 47, 29, 111, 63, 117,
            215, 4, 175, 202, 142, 140, 19, 244, 37, 240,
            50, 34, 90, 77, 203, 230, 226, 194, 123, 195,
            245, 62, 68, 169, 133, 108, 86, 217, 18, 193,
            177, 79, 228, 165, 59, 26, 57, 155, 66, 55,
            12, 188, 21, 65, 44, 73, 231, 178, 51, 225,
            180, 198, 171, 191, 32, 219, 131, 28, 95, 136,
            161, 61, 93, 83, 251, 145, 91, 45, 186, 166,
            78, 6, 138, 13, 146, 9, 89, 115, 71, 129,
            211, 183, 116, 157, 153, 39, 106, 234, 247, 176,
            173, 96, 197, 22, 162, 127, 128, 84, 53, 250,
            205, 104, 60, 69, 87, 184
    };

    /**
     * Used as both the read and the connect timeout of every connection; 30000 when the system
     * property is absent or not an integer.
     */
    private static final int timeoutMillis;
    /**
     * Stays null unless the static initializer succeeds; openConnection gives it to every HTTPS
     * connection, wrapped in a TlsSocketFactory on a retry attempt.
     */
    private static SSLSocketFactory socketFactory = null;

    /**
     * Assigned only after the context has been initialized, so it is null whenever initError is
     * set.
     */
    private static SSLContext sslContext;

    /**
     * Holds the GeneralSecurityException or IOException from SSL setup; openConnection rethrows it
     * only for HTTPS connections, so plain HTTP still works after a failed setup.
     */
    private static Throwable initError = null;

    /**
     * The 36 unpacked but still encoded entries; decodedStrings is a cache with the same indices,
     * filled one slot at a time by decodeString.
     */
    private static final String[] encryptedStrings;
    private static final String[] decodedStrings;

    static {
        // Cast to int, this is the key argument of every decodeString call made during class
        // initialization.
        long seed = 78929243321576L;
        // Unpack the string table: length-prefixed chunks in two sections with different keys
        String[] table = new String[36];
        // Next free slot in table; it runs on across both sections, so together they must yield
        // exactly 36 chunks.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Only the first chunk's length is fixed here; each later length is read from the char
        // that follows the previous chunk.
        char chunkLength = '\u0014';
        // Starts at -1 because the loop increments before reading, which also skips the length
        // char that sits at offset after each chunk.
        int offset = -1;
        int chunkKey = 19;
        boolean lastSection = false;
        while (true) {
            offset++;
            // Takes chunkLength chars starting right after the current length char.
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                // The key for a char mixes the section key with the mask at its position modulo 7,
                // so for example index 8 uses chunkKey ^ CHUNK_MASKS[1].
                chunk[index] = (char) (chunk[index] ^ (chunkKey ^ CHUNK_MASKS[index % 7]));
                index++;
            } while (index < chunk.length);
            table[count++] = new String(chunk).intern();
            // Moves past the chunk; if text remains, the char now at offset is the next chunk's
            // length.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The loop ends only when the second section runs out.
            if (lastSection) {
                break;
            }
            // Switches to the second section, which has its own first length and its own chunk
            // key.
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0016';
            offset = -1;
            chunkKey = 5;
            lastSection = true;
        }
        encryptedStrings = table;
        decodedStrings = new String[36];

        int parsedTimeout;
        try {
            // Both the property name and its default come from here; any failure, such as a
            // NumberFormatException, falls back to 30000.
            parsedTimeout = Integer.parseInt(System.getProperty(decodeString(-629267070 + -(char) -18342,
                    -629267070 + -(char) -13438, (int) seed), String.valueOf(30000)));
        } catch (Throwable e) {
            parsedTimeout = 30000;
        }
        timeoutMillis = parsedTimeout;

        try {
            // The protocol name passed to getInstance comes from the string table; an unknown name
            // raises a GeneralSecurityException that ends up in initError.
            SSLContext sslContext = SSLContext.getInstance(decodeString(-629267070 + -(char) -18343,
                    -629398140 - -(char) -1789, (int) seed));
            KeyManager[] keyManagers = null;
            // The second pair of properties is read only when the first file property is absent;
            // in both branches the password defaults to the empty string.
            String keyStoreFileName = System.getProperty(decodeString(-629267070 + -(char) -18324,
                    -629267070 + -(char) -14223, (int) seed));
            String keyStorePassword;
            if (keyStoreFileName != null) {
                keyStorePassword = System.getProperty(decodeString(-629267070 + -(char) -18325,
                        629267070 + (char) -17696, (int) seed), "");
            } else {
                keyStoreFileName = System.getProperty(decodeString(-629267070 + -(char) -18322,
                        -629398140 - -(char) -4843, (int) seed));
                keyStorePassword = System.getProperty(decodeString(-629267070 + -(char) -18323,
                        629267070 + (char) -12963, (int) seed), "");
            }
            // With no key store file, keyManagers stays null; null trust managers and a null
            // random source make the context use the providers' defaults.
            if (keyStoreFileName != null) {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // The same password both loads the store and unlocks its keys in the
                // KeyManagerFactory; a missing file or wrong password is an IOException and goes
                // to initError.
                try (InputStream ks = new BufferedInputStream(new FileInputStream(keyStoreFileName))) {
                    keyStore.load(ks, keyStorePassword.toCharArray());
                }
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            }
            sslContext.init(keyManagers, null, null);
            socketFactory = sslContext.getSocketFactory();
            HttpClient.sslContext = sslContext;
        } catch (GeneralSecurityException | IOException e) {
            // Caught rather than thrown so the class still loads and plain HTTP calls keep
            // working.
            initError = e;
        }
    }

    @NotNull
    private static String readAll(BufferedReader bufferedReader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        try {
            int c = bufferedReader.read(buf);
            while (c >= 0) {
                sb.append(buf, 0, c);
                c = bufferedReader.read(buf);
            }
        } finally {
            bufferedReader.close();
        }
        return sb.toString();
    }

    /**
     * The body is read in full before the status is checked; for a non-200 status it holds the
     * status message supplied by openConnection, which is added to the exception text.
     */
    private static String fetchChecked(URL url, long key, Map<String, String> headers, boolean applyCookies) throws IOException {
        Pair<Integer, BufferedReader> result = connect(key ^ 0x5bafa55c9578L, url, headers, applyCookies);
        String res = readAll(result.second);
        if (result.first != 200) {
            throw new IOException(decodeString(-485483280 - -18751, 485483280 - 1836, (int) key) + res);
        }
        return res;
    }

    /**
     * The handler's result is checked for an IOException, which is rethrown; any other result is
     * cast to String.
     */
    public static String fetchText(URL url, long key) throws IOException {
        long fetchKey = key ^ 0x282679ae778fL;
        Object res = fetchParsed(url, fetchKey, Collections.emptyMap(), new TextResponseHandler());
        if (res instanceof IOException) throw (IOException) res;
        return (String) res;
    }

    /**
     * Passes true for applyCookies, which shouldRetry and the retry socket factory use.
     */
    public static Object fetchParsed(URL url, long key, Map<String, String> headers, ResponseHandler handler) throws IOException {
        return fetchResponse(url, headers, key ^ 0x75f3b2dbf6b3L, true, handler);
    }

    /**
     * Joins lines with \n, which drops the final terminator and turns CRLF into LF, so "a\r\nb\n"
     * becomes "a\nb"; the handler gets the status and that text, which is the status message when
     * the status is not 200.
     */
    private static Object fetchResponse(URL url, Map<String, String> headers, long key, boolean applyCookies, ResponseHandler handler) throws IOException {
        long connectKey = key ^ 0x6643379d9374L;
        Pair<Integer, BufferedReader> result = connect(connectKey, url, headers, applyCookies);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = result.second;
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (sb.length() > 0) sb.append("\n");
                sb.append(line);
            }
        } finally {
            reader.close();
        }
        return handler.handle(result.first, sb.toString());
    }

    @NotNull
    private static Pair<Integer, BufferedReader> connect(long key, URL url, Map<String, String> headers, boolean applyCookies) throws IOException {
        long openKey = key ^ 0x578a722fea6bL;
        try {
            return openWithProxy(openKey, url, false, headers, applyCookies);
        } catch (IOException e) {
            if (shouldRetry(url, applyCookies, e)) {
                return openWithProxy(openKey, url, true, headers, applyCookies);
            } else {
                throw e;
            }
        }
    }

    @NotNull
    private static Pair<Integer, BufferedReader> openWithProxy(long key, URL url, boolean retry, Map<String, String> headers, boolean applyCookies) throws IOException {
        long connectionKey = key ^ 0x6325692b6ea9L;
        char keyPart = (char) (connectionKey >>> 48);
        long packedKey = connectionKey << 16 >>> 16;
        try {
            return openConnection(keyPart, url, retry, null, headers, applyCookies, packedKey);
        } catch (IOException direct) {
            // A direct attempt comes first; proxy lookup runs only after it fails, and errors from
            // the lookup are ignored.
            Proxy proxy = null;
            try {
                proxy = ProxyResolver.resolve(url);
            } catch (IOException inner) {
            }
            if (proxy != null) return openConnection(keyPart, url, retry, proxy, headers, applyCookies, packedKey);
            // With no proxy found, the exception from the direct attempt is the one reported.
            throw direct;
        }
    }

    /**
     * Retries when the host resolves to more than one address; with one address it retries only if
     * applyCookies is set and the address is loopback or wildcard, or t is an IOException, as it
     * is at the single call in connect.
     */
    private static boolean shouldRetry(URL url, boolean applyCookies, Throwable t) {
        String host = url.getHost();
        if (host == null || host.isEmpty()) {
            return false;
        }
        try {
            InetAddress[] ips = InetAddress.getAllByName(host);
            if (ips.length > 1) return true;
            if (!applyCookies || ips.length != 1) return false;
            if (ips[0].isLoopbackAddress() || ips[0].isAnyLocalAddress()) return true;
            return t instanceof IOException;
        } catch (UnknownHostException e) {
            return applyCookies;
        } catch (Throwable e) {
        }
        return false;
    }

    @NotNull
    private static Pair<Integer, BufferedReader> openConnection(char keyPart, URL url, boolean retry, @Nullable Proxy proxy, Map<String, String> headers, boolean applyCookies, long packedKey) throws IOException {
        // Shifting packedKey left and then unsigned right by 16 clears its top 16 bits, so keyPart
        // fills them without overlap.
        long connectionKey = (long) keyPart << 48 | packedKey << 16 >>> 16;
        URLConnection connection = proxy != null ? url.openConnection(proxy) : url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            // The stored SSL setup error is checked only here, when an HTTPS connection is about
            // to be used.
            Throwable init = initError;
            if (init != null) {
                throw init instanceof IOException ? (IOException) init : new IOException(init);
            }
            HttpsURLConnection secureConn = (HttpsURLConnection) connection;
            secureConn.setSSLSocketFactory(retry ? new TlsSocketFactory(socketFactory, applyCookies) : socketFactory);
        }
        connection.setReadTimeout(timeoutMillis);
        connection.setConnectTimeout(timeoutMillis);
        connection.setRequestProperty(decodeString(1564975800 + (char) -11044, 1564975800 + 31434, (int) connectionKey),
                decodeString(1564975800 + (char) -11041, 1564975800 + (char) -9896, (int) connectionKey));
        // Credentials embedded in the URL are encoded with Codec and sent as a request property
        // whose value starts with a prefix from the string table.
        String userInfo = url.getUserInfo();
        if (userInfo != null && userInfo.length() > 0) {
            String basicInfo = new String(Codec.encode(userInfo.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            connection.setRequestProperty(decodeString(1564975800 + (char) -11042, 1564975800 + (char) -31030, (int) connectionKey),
                    decodeString(1564975800 + (char) -11047, -1564975800 + -(char) -14919, (int) connectionKey) + basicInfo);
        }
        if (!headers.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> each : headers.entrySet()) {

                String key = each.getKey();
                // Prefixed entries become request headers, the rest form the request body
                if (key.startsWith(decodeString(1564975800 + (char) -11048, 1564975800 + 27547, (int) connectionKey))) {
                    connection.setRequestProperty(key.substring(decodeString(1564975800 + (char) -11045,
                            1564975800 + (char) -17409, (int) connectionKey).length()), each.getValue());
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append("");
                }

                // Keys are written as given and values are URL-encoded in UTF-8.
                builder.append(key).append("").append(URLEncoder.encode(each.getValue(), StandardCharsets.UTF_8.name()));

            }

            // The body is written only when at least one entry lacked the prefix; with
            // setDoOutput(true) HttpURLConnection sends it as POST, and it must be written before
            // getResponseCode.
            if (builder.length() > 0) {
                connection.setDoOutput(true);
                try (OutputStream writer = connection.getOutputStream()) {
                    writer.write(builder.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        }

        // The body of a non-200 reply is never read; other connection types skip this check and
        // are reported as 200.
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            int responseCode = httpConnection.getResponseCode();
            if (responseCode != 200) {
                String respMessage = httpConnection.getResponseMessage();
                return new Pair<>(responseCode, new BufferedReader(new StringReader(respMessage != null ? respMessage : "")));
            }
        }
        InputStream inputStream = connection.getInputStream();
        String contentEncoding = connection.getContentEncoding();
        // A null content encoding never matches, so the stream is wrapped in GZIPInputStream only
        // when the header equals the table entry, ignoring case.
        if (decodeString(1564975800 + (char) -11046, -1564975800 - 25842, (int) connectionKey).equalsIgnoreCase(contentEncoding)) {
            inputStream = new GZIPInputStream(inputStream);
        }
        // InputStreamReader is built without a charset, so the platform default is used.
        return new Pair<>(200, new BufferedReader(new InputStreamReader(inputStream)));
    }

    /**
     * Entry names are decoded with the caller's key, while the posting path gets postKey;
     * postForToken adds two more entries before sending.
     */
    public static HubAuthTokenResponse obtainAuthToken(String url, String symbolicName, long key, String creds) throws IOException {
        long postKey = key ^ 0x1089ac339a0fL;
        Map<String, String> headers = new HashMap<>();
        headers.put(decodeString(1195489470 - (char) -22595, 1195489470 - 29311, (int) key),
                decodeString(1195489470 - (char) -22594, 1195489470 - (char) -31802, (int) key));
        headers.put(decodeString(1195489470 - (char) -22597, -1195489470 - -17261, (int) key), symbolicName);
        headers.put(decodeString(1195489470 - (char) -22596, 1195489470 - 23253, (int) key), creds);
        return postForToken(url, headers, postKey);
    }

    public static HubAuthTokenResponse requestAuthToken(String url, String symbolicName, String code, char keyPart, long packedKey, String creds, String token) throws IOException {
        // Rebuilds the 64-bit key from its top 16 bits and low 48 bits, as openConnection does.
        long key = (long) keyPart << 48 | packedKey << 16 >>> 16;
        long postKey = key ^ 0x61590c62e091L;
        Map<String, String> headers = new HashMap<>();
        headers.put(decodeString(-418375440 - -21163, -418375440 - -17003, (int) key),
                decodeString(-418375440 - -21162, -418375440 - -8927, (int) key));
        headers.put(decodeString(-418375440 - -21161, 418375440 + 1141, (int) key), symbolicName);
        headers.put(decodeString(-418375440 - -21160, -418375440 - -17543, (int) key), code);
        headers.put(decodeString(-418375440 - -21143, -418375440 - -2001, (int) key), creds);
        headers.put(decodeString(-418375440 - -21142, -418375440 - 5607, (int) key), token);
        return postForToken(url, headers, postKey);
    }

    /**
     * Adds entries to the caller's map, so the map must be mutable; both callers pass a HashMap.
     */
    private static HubAuthTokenResponse postForToken(String url, Map<String, String> headers, long key) throws IOException {
        long fetchKey = key ^ 0x3c6c9aa3eb25L;

        headers.put(decodeString(-344845170 - -30342, 344845170 - (char) -14326, (int) key),
                decodeString(-344845170 - -30343, 344845170 - 29610, (int) key));
        headers.put(decodeString(-344845170 - -30340, 344845170 - (char) -29973, (int) key),
                decodeString(-344845170 - -30341, 344845170 - (char) -11146, (int) key));

        // applyCookies is false here, so shouldRetry retries only when the host resolves to more
        // than one address or cannot be resolved.
        return (HubAuthTokenResponse) fetchResponse(new URL(url), headers, fetchKey, false, (responseCode, body) -> {
            if (responseCode != 200) {
                return HubAuthTokenResponse.error(responseCode, body);
            }
            return new HubAuthTokenResponse(body, ResponseCode.OK, "", responseCode);
        });
    }

    public static ObtainUserIdResponse obtainUserId(long key, String userName, String password) throws IOException, EscapeFlags {
        long urlKey = key ^ 0x7f39234a31d7L;
        char keyPart = (char) (urlKey >>> 48);
        long packedKey = urlKey << 16 >>> 16;
        long fetchKey = key ^ 0x3a31b3d01596L;
        Map<String, String> headers = new HashMap<>();
        // The user name and password travel as map entries and become request headers or form
        // fields depending on the prefix check in openConnection.
        headers.put(decodeString(1893306150 + (char) -3094, -1893437220 - -(char) -8228, (int) key), userName);
        headers.put(decodeString(1893306150 + (char) -3093, -1893437220 - -(char) -8718, (int) key), password);
        return (ObtainUserIdResponse) fetchParsed(
                new URL(UrlBuilder.userIdUrl(keyPart, packedKey)),
                fetchKey,
                headers,
                (responseCode, body) -> {
                    // A 401 maps to a fixed message decoded with a constant key rather than the
                    // caller's; any other non-200 status passes the status message through as the
                    // error.
                    if (responseCode == 401)
                        return ObtainUserIdResponse.error(decodeString(1852412310 + 13002, 1852412310 + 22016, (int) 115103271099811L));
                    if (responseCode != 200)
                        return ObtainUserIdResponse.error(body);
                    return new ObtainUserIdResponse(body, ResponseCode.OK, "", 0L);
                }
        );
    }

    /**
     * Targets the default server with the default signature algorithm and passes isInternal as
     * applyCookies, which affects retries and the TLS factory.
     */
    public static Pair<AbstractResponse, String> send(AbstractRequest request, long key) throws IOException, EscapeFlags {
        long urlKey = key ^ 0x52b28f90d641L;
        long executeKey = key ^ 0x7ec6d62afc3bL;
        char keyPart = (char) (executeKey >>> 48);
        long packedKey = executeKey << 16 >>> 16;
        return execute(keyPart, UrlBuilder.serverUrl(urlKey), request, CryptoHelper.DEFAULT_SERVER, packedKey, true);
    }

    @NotNull
    public static Pair<AbstractResponse, String> sendTo(String url, long key, AbstractRequest request) throws IOException, EscapeFlags {
        long executeKey = key ^ 0x43263a086d6fL;
        char keyPart = (char) (executeKey >>> 48);
        long packedKey = executeKey << 16 >>> 16;
        return execute(keyPart, url, request, CryptoHelper.CUSTOM_SERVER, packedKey, false);
    }

    @NotNull
    private static Pair<AbstractResponse, String> execute(char keyPart, String url, AbstractRequest request, CryptoHelper alg, long packedKey, boolean isInternal) throws EscapeFlags, IOException {
        // Each callee gets its own subkey, made by XORing the full key with a distinct constant
        // and, where needed, splitting it into a 16-bit part and a 48-bit part.
        long key = (long) keyPart << 48 | packedKey << 16 >>> 16;
        long encodeKey = key ^ 0x55920289f4e5L;
        char formKeyPart = (char) (encodeKey >>> 48);
        long formKey = encodeKey << 16 >>> 16;
        long fetchKey = key ^ 0x722ee877c906L;
        long validateKey = key ^ 0x166f28cc0490L;
        long parseCodeKey = key ^ 0x58b2dbced778L;
        char codeKeyPart = (char) (parseCodeKey >>> 48);
        long codeKey = parseCodeKey << 16 >>> 16;
        long messageKey = key ^ 0x1b7d82262a00L;
        long parseResponseKey = key ^ 0x110d95c8d6cdL;
        char parseKeyPart = (char) (parseResponseKey >>> 48);
        long parseKey = parseResponseKey << 16 >>> 16;

        // The version is set before encodeForm reads the request's fields.
        request.setVersion(13);
        String param = encodeForm(formKeyPart, formKey, request);
        String query = request.getMethodName();
        String separator = param.isEmpty() ? "" : "";
        // The final URL is the base URL, a fixed table entry, the method name, the separator and
        // the encoded fields, joined in that order.
        String newUrl = url + decodeString(191362200 - 17767, -191362200 - -26600, (int) key) + query + separator + param;

        URL requestUrl = new URL(newUrl);
        // The parsed host must appear inside the base URL string, so a method name or field value
        // that shifts the host makes the request fail with EscapeFlags.
        if (!url.contains(requestUrl.getHost())) {
            throw new EscapeFlags();
        }
        String parameters = request.getEncodedGetParameters();
        Map<String, String> headers;
        // The encoded GET parameters travel as one map entry; openConnection decides by its key
        // prefix whether it becomes a header or the body.
        if (parameters != null) {
            headers = Collections.singletonMap(decodeString(191362200 - 17768, -191362200 - -3476, (int) key), parameters);
        } else {
            headers = Collections.emptyMap();
        }
        String responseText = fetchChecked(requestUrl, fetchKey, headers, isInternal);
        // An empty reply is rejected here, before validation would have to handle it.
        if (responseText.isEmpty()) {
            throw new IOException(decodeString(191362200 - 17765, 191362200 - 630, (int) key));
        }
        Pair<String, String> pair;
        try {
            // On success, the first element of the returned pair is stored on the parsed response
            // as its pages.
            pair = ResponseValidator.validate(responseText, validateKey, alg);
        } catch (EscapeFlags validationError) {
            // A response that passes the fallback check is worth another attempt
            boolean canRetryRequest = false;
            // When the reply fails with the chosen algorithm but passes FALLBACK, a RetryException
            // asks the caller to repeat the request.
            if (alg != CryptoHelper.FALLBACK) {
                try {
                    ResponseValidator.validate(responseText, validateKey, CryptoHelper.FALLBACK);
                    canRetryRequest = true;
                } catch (EscapeFlags e) {
                }
            }
            if (canRetryRequest) {
                throw new RetryException();
            }
            // Otherwise a non-OK code with a non-empty message is reported with that message, the
            // validation error kept as its cause; any other case rethrows the validation error.
            ResponseCode responseCode = ResponseParser.parseCode(responseText, codeKeyPart, codeKey);
            if (responseCode != null && responseCode != ResponseCode.OK) {
                String message = ResponseParser.parseMessage(responseText, messageKey);
                if (message != null && !message.isEmpty()) {
                    throw new EscapeFlags(message, validationError);
                }
            }
            throw validationError;
        }
        AbstractResponse response = (AbstractResponse) ResponseParser.parse(responseText, parseKeyPart, parseKey);
        response.setAllPages(pair.first);
        // The reply's timestamp must equal the request's last query timestamp, or the reply is
        // rejected.
        if (response.getCurrentTimestamp() != request.getLastQueryTimestamp()) {
            throw new EscapeFlags(decodeString(191362200 - 17766, -191362200 - -11879, (int) key));
        }
        return new Pair<>(response, responseText);
    }

    @NotNull
    public static String encodeForm(char keyPart, long packedKey, AbstractRequest request) throws EscapeFlags {
        long key = (long) keyPart << 48 | packedKey << 16 >>> 16;
        StringBuilder paramsBuilder = new StringBuilder();
        try {
            for (final Accessor accessor : Accessors.forClass(request.getClass())) {
                final Object value = accessor.getter().invoke(request);
                if (value != null) {
                    if (paramsBuilder.length() > 0) {
                        paramsBuilder.append("");
                    }
                    paramsBuilder.append(accessor.name()).append("").append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8.name()));
                }
            }
        } catch (Exception e) {
            throw new EscapeFlags(decodeString(166589970 + 26046, 166589970 + 11579, (int) key), e);
        }
        return paramsBuilder.toString();
    }

    // Decodes a table entry on first use and caches it
    private static String decodeString(int index, int seed, int key) {
        // The slot is the low 16 bits of index XOR key XOR a constant and must land in 0..35; the
        // cache is keyed only by slot, so later calls with a different seed get the first result.
        int slot = (index ^ key ^ 0xffffd9de) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();
            // The low byte of the entry's first char picks the starting shift from DECODE_SHIFTS.
            int shift = DECODE_SHIFTS[chars[0] & 0xff];
            int mixed = seed ^ key;
            // The low byte of seed ^ key minus the shift, wrapped into 0..255; for example a low
            // byte of 10 with shift 31 gives -21 + 256 = 235.
            int evenKey = (mixed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Same rule applied to the second byte of seed ^ key, for chars at odd positions.
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions keep separate running keys; after each char its key is
            // rotated right by 3 within 8 bits and XORed with the decoded char, so every output
            // char depends on all earlier ones at the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

}
