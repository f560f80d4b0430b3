/*
 * Checks that CryptoHelper verifies RSA signatures made by java.security. A fresh 1024-bit key
 * pair is generated, and its public modulus and exponent are wrapped in an RsaKeyData. For SHA-1,
 * SHA-256 and SHA-512, the JDK signs a fixed UTF-8 string, and the verifier found for that
 * algorithm name must accept the signature, then refuse it once one bit is flipped. Altered data,
 * a signature checked under another digest, and an ECDSA name with no verifier are covered last.
 */
package com.jetbrains.html.escape;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jetbrains.validation.crypto.provider.internal.keys.rsa.RsaKeyData;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

public class CryptoHelperTest {
    @Test
    public void verifiesRsaSignaturesByArithmetic() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
        // Only the modulus and public exponent come from the JDK key; the other two arguments are
        // given as zero and false.
        RsaKeyData key = new RsaKeyData(0L, false, publicKey.getModulus(), publicKey.getPublicExponent());
        byte[] data = "to be signed".getBytes(StandardCharsets.UTF_8);
        for (String algorithm : new String[]{"SHA1withRSA", "SHA256withRSA", "SHA512withRSA"}) {
            Signature signer = Signature.getInstance(algorithm);
            signer.initSign(pair.getPrivate());
            signer.update(data);
            byte[] signature = signer.sign();
            CertData verifier = CryptoHelper.findVerifier(0L, algorithm);
            assertTrue(algorithm, CryptoHelper.verify(verifier, '\0', key, 0L, data, signature));
            // Flipping the lowest bit of the last byte changes the signature value. It is done
            // after the positive check because the array is altered in place and reused by neither
            // later step.
            signature[signature.length - 1] ^= 1;
            assertFalse(algorithm, CryptoHelper.verify(verifier, '\0', key, 0L, data, signature));
        }
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data);
        byte[] signature = signer.sign();
        // The data changes after signing, so its digest no longer matches the one the signature
        // carries.
        data[0] ^= 1;
        assertFalse(CryptoHelper.verify(CryptoHelper.findVerifier(0L, "SHA256withRSA"), '\0', key, 0L, data, signature));
        assertFalse("another digest's signature", CryptoHelper.verify(CryptoHelper.findVerifier(0L, "SHA384withRSA"),
                '\0', key, 0L, data, signature));
        assertNull("no verifier: the validator falls back to java.security", CryptoHelper.findVerifier(0L, "SHA256withECDSA"));
    }
}
