package com.jetbrains.validation.crypto.provider.internal.keys.rsa;

import java.math.BigInteger;

/**
 * An RSA key: its modulus and its public or private exponent.
 */
public class RsaKeyData {
    public final long seed;
    public final boolean isPrivate;
    public final BigInteger modulus;
    public final BigInteger exponent;

    public RsaKeyData(long seed, boolean isPrivate, BigInteger modulus, BigInteger exponent) {
        this.seed = seed;
        this.isPrivate = isPrivate;
        this.modulus = modulus;
        this.exponent = exponent;
    }
}
