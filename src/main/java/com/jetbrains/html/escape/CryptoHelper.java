package com.jetbrains.html.escape;

import com.jetbrains.validation.crypto.provider.internal.keys.rsa.RsaKeyData;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;

/**
 * The keys a response of the licence service may be signed with, and the RSA signature check of certificates.
 */
public enum CryptoHelper {
    DEFAULT_SERVER, CUSTOM_SERVER, FALLBACK;

    // The DER DigestInfo prefix of each digest (RFC 8017, 9.2)
    private static final Map<String, String[]> DIGESTS = Map.of(
            "SHA1withRSA", new String[]{"SHA-1", "3021300906052b0e03021a05000414"},
            "SHA256withRSA", new String[]{"SHA-256", "3031300d060960864801650304020105000420"},
            "SHA384withRSA", new String[]{"SHA-384", "3041300d060960864801650304020205000430"},
            "SHA512withRSA", new String[]{"SHA-512", "3051300d060960864801650304020305000440"});

    /**
     * @return the digest name and DigestInfo prefix of a PKCS #1 v1.5 RSA signature algorithm, or null for another
     */
    public static CertData findVerifier(long seed, String algorithm) {
        String[] digest = DIGESTS.get(algorithm);
        return digest == null ? null : new CertData(digest[0], HexFormat.of().parseHex(digest[1]));
    }

    /**
     * Checks a PKCS #1 v1.5 signature: the signature raised to the public exponent must be the padded digest.
     */
    public static boolean verify(CertData verifier, char keyHigh, RsaKeyData key, long keyLow, byte[] data, byte[] signature)
            throws GeneralSecurityException {
        int length = (key.modulus.bitLength() + 7) / 8;
        BigInteger s = new BigInteger(1, signature);
        if (signature.length != length || s.compareTo(key.modulus) >= 0) return false;
        byte[] digest = MessageDigest.getInstance((String) verifier.rootCertificate).digest(data);
        byte[] prefix = (byte[]) verifier.revocationList;
        byte[] expected = new byte[length];
        int start = length - prefix.length - digest.length;
        if (start < 11) return false;
        expected[1] = 1;
        for (int i = 2; i < start - 1; i++) expected[i] = (byte) 0xff;
        System.arraycopy(prefix, 0, expected, start, prefix.length);
        System.arraycopy(digest, 0, expected, start + prefix.length, digest.length);
        return s.modPow(key.exponent, key.modulus).equals(new BigInteger(1, expected));
    }
}
