/*
 * Checked exception that pairs a message with the CertificateChainValidator it concerns, keeping
 * the validator in a package-visible final field for catch sites.
 */
package com.jetbrains.certvalidation;

class ConfigurationException
  extends Exception {
  final CertificateChainValidator validator;
  
  ConfigurationException(CertificateChainValidator validator, String message) {
    super(message);
    this.validator = validator;
  }
  
  // No stack trace is captured.
  @Override
  public synchronized Throwable fillInStackTrace() {
    return this;
  }
}
