/*
 * Copies the subject name and validity window of an X509 certificate into an immutable value whose
 * toString gives a one-line summary.
 */
package com.jetbrains.html.escape;

import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * The host certificate of a chain that passed validation.
 */
public class ValidationResult {
    public final String subject;
    public final Date notBefore;
    public final Date notAfter;

    private ValidationResult(String subject, Date notBefore, Date notAfter) {
        this.subject = subject;
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    public static ValidationResult fromCertificate(X509Certificate certificate) {
        // X500Principal.getName() gives the subject as an RFC 2253 string.
        return new ValidationResult(certificate.getSubjectX500Principal().getName(), certificate.getNotBefore(),
                certificate.getNotAfter());
    }

    @Override
    public String toString() {
        return "valid: " + subject + ", from " + notBefore + " to " + notAfter;
    }
}
