package com.jetbrains.html.escape;

/**
 * Two pieces of data for a certificate check: the DER bytes of the trusted root certificate and of the revocation
 * list; for a signature verifier, the digest's name and its DigestInfo prefix.
 */
public class CertData {
    public final Object rootCertificate;
    public final Object revocationList;

    public CertData(Object rootCertificate, Object revocationList) {
        this.rootCertificate = rootCertificate;
        this.revocationList = revocationList;
    }
}
