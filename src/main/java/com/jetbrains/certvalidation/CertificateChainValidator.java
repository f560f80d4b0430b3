/*
 * Validates a host certificate against one root certificate and a revocation list, both read from
 * the CertData given to the constructor. validateChain parses the host and intermediate
 * certificates and has the JCA PKIX builder and validator build and check a path to that root. It
 * then checks each adjacent pair in the path again by verifying signatures itself, and for RSA
 * keys it adds a modular-exponentiation comparison. Last, it rejects any collected certificate
 * that a CRL lists as revoked. The algorithm and type names passed to the JCA factories come from
 * decryptString, which decodes entries of a small static table on first use and caches them. A
 * static tag shared by all instances steers several branches, and a null tag selects different
 * paths.
 */
package com.jetbrains.certvalidation;

import com.jetbrains.html.escape.CertData;
import com.jetbrains.html.escape.CryptoHelper;
import com.jetbrains.html.escape.ValidationResult;
import com.jetbrains.validation.crypto.provider.internal.keys.rsa.RsaKeyData;
import com.jetbrains.validation.crypto.provider.internal.state.GuardToken;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertPathValidator;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * An instance holds no per-call state apart from trustData, so repeated validateChain calls on one
 * instance are independent except through the static tag and string cache.
 */
@SuppressWarnings({"ObfuscatedName"})
public class CertificateChainValidator
{
  // Failure codes appended to the ConfigurationException message: errorPartial marks a failed RSA
  // arithmetic check and errorFull marks an exception during path building or checking. errorNone
  // adds no suffix.
  private static int errorNone = 0, errorPartial = 1, errorFull = 2;
  // Source of the root certificate bytes and the CRL bytes. Both are cast to byte[] when used, so
  // any other runtime type fails with ClassCastException.
  private final CertData trustData;
  // Shared by every instance and thread through setTag and getTag. The null checks in
  // validateChain, primalityTester and modPow read it to choose their branches.
  private static String tag = "";

  // Runs before the string-table block below, because static initializers execute in textual
  // order, so the tag is the empty string (not null) once the class is loaded.
  static
  {
    setTag("");
  }


  // Every later call to loadRootCertificate and validateChain reads its root and CRL bytes from
  // this object.
  public    CertificateChainValidator (final CertData data)
  {
    this.trustData = data;
  }

  
  // The seed is narrowed to int and used only as a key for decoding the certificate factory type
  // name. Being protected and called through this, a subclass can supply a different root, but
  // validateChain casts the result to X509Certificate.
  @NotNull
  protected Object loadRootCertificate(long seed) throws Exception
  {
    final ByteArrayInputStream rootInput = new ByteArrayInputStream((byte[]) this.trustData.rootCertificate);
    final CertificateFactory cf = CertificateFactory.getInstance(decryptString(-1584636300 + -(char) -27909, -1584636300 + -(char) -24710, (int) seed));

    return cf.generateCertificate(rootInput);
  }

  // Returns a ValidationResult for the host certificate or throws. ConfigurationException means
  // the path could not be built or verified, and ValidationException means a chain certificate is
  // revoked. Parsing errors in the CRL or host bytes happen before the try block, so they
  // propagate as thrown rather than being wrapped. Each element of intermediateCertBytes must be a
  // byte[].
  @SuppressWarnings({"MethodWithMultipleReturnPoints", "OverlyComplexMethod"})
  @NotNull
  public final Object validateChain(byte[] hostCertBytes, Collection intermediateCertBytes, long hash, boolean crlEnabled) throws Exception
  {
    // Each of the four derived values XORs the caller's hash with its own constant, so one input
    // hash yields separate keys for the root loader, the verifier lookup, the RSA key data and the
    // verify parameters.
    long rootSeed   = hash ^ 0x612f69196b33L;
    long cryptoSeed = hash ^ 0x5577dc4f4664L;
    long keySeed    = hash ^ 0x13975e83acb0L;
    long keyParams  = hash ^ 0x560b7075d565L;
    // keyHigh takes the top 16 bits and keyLow keeps the low 48 bits, e.g. keyParams
    // 0x0001_0000_0000_0005 gives keyHigh 1 and keyLow 5.
    int keyHigh = (int)(keyParams >>> 48);
    long keyLow = keyParams << 16 >>> 16;
  
    // The tag is read once, so a setTag from another thread cannot switch branches partway through
    // this method. primalityTester and modPow still call getTag themselves.
    final String tag = getTag();

    final CertificateFactory cf = CertificateFactory.getInstance(decryptString(-929941650 - -26845, -929941650 - -23530, (int) hash));
    // CRLs are parsed up front because the revocation loop at the end runs outside the try block.
    final Collection<? extends CRL> crls = cf.generateCRLs(new ByteArrayInputStream((byte[]) this.trustData.revocationList));
    final X509Certificate hostCert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(hostCertBytes));

    // A HashSet, so duplicate intermediates collapse into one entry. The same set feeds the cert
    // store for path building and the final revocation check. The root is never added, so it is
    // not checked against the CRLs.
    final Set<Certificate> chainCerts = new HashSet<>();
    chainCerts.add(hostCert);

    boolean valid = false;
    int trustMode = errorNone;

    // Any exception thrown in this block, including builder or validator failures, ends up as
    // valid false with trustMode errorFull.
    try
      {
        final X509Certificate rootCert = (X509Certificate)this.loadRootCertificate(rootSeed);

        final X509CertSelector trustSelector = new X509CertSelector();
        // Restricts path building to paths that end at exactly the host certificate.
        trustSelector.setCertificate(hostCert);

        // The root is the only trust anchor, with no name constraints, so any built path must
        // chain up to it.
        final PKIXBuilderParameters params = new PKIXBuilderParameters(Collections.singleton(new TrustAnchor(rootCert, null)), trustSelector);

        // With a non-null tag, PKIX revocation checking is turned off, and revocation is decided
        // only by the manual CRL loop after validation.
        if (tag != null)
          params.setRevocationEnabled(false);
        // Pins the validity date to the current time when the tag is null or CRL checking is not
        // requested.
        if (tag == null || !crlEnabled)
          params.setDate(new Date());

        boolean collected = true;
        for (final Object cert : intermediateCertBytes)
          {
            // Each intermediate is parsed with the same factory as the host. A malformed entry
            // throws and is caught as errorFull.
            final Certificate c = cf.generateCertificate(new ByteArrayInputStream((byte[]) cert));
            chainCerts.add(c);

            if (null == tag)
              {
                collected = false;
                break;
              }
          }

        // The store holds the host plus all parsed intermediates and is the builder's only source
        // of candidate certificates beyond the anchor.
        if (collected)
          {
            final CertStore store =
                    CertStore.getInstance(
                            decryptString(-929941650 - -26842, -929941650 - -30210, (int) hash),
                            new CollectionCertStoreParameters(chainCerts));
            params.addCertStore(store);
          }

        final CertPathBuilder builder = CertPathBuilder.getInstance(decryptString(
                -929941650 - -26843
              , 929941650 - (char) -23712
        , (int) hash));

        // build throws CertPathBuilderException when no path to the root exists, which the catch
        // turns into errorFull.
        final CertPathBuilderResult result = builder.build(params);
        final CertPath path = result.getCertPath();

                    if (path != null)
                      {
                       // validate throws on failure and returns a result otherwise, so valid
                       // becomes true only when the path passed full PKIX validation.
                       final CertPathValidator validator = CertPathValidator.getInstance(decryptString(-929941650 - -26848, -929941650 - -(char) -21859, (int)hash));
                       valid = !(validator.validate(path, params) == null);
                       final List<? extends Certificate> checks = path.getCertificates();

                       if ((null == tag || checks != null) && !checks.isEmpty())
                         {
                           // A PKIX path does not include its trust anchor, so the root is
                           // appended to make sure the last intermediate is checked against it.
                           final List<Certificate> certChecks = new ArrayList<>(checks);
                           certChecks.add(rootCert);
                           
                           // The walk pairs each certificate with the one after it. For a path
                           // [host, intermediate] plus the root, it checks host against the
                           // intermediate's key, then the intermediate against the root's key.
                           X509Certificate previous = null;
                            for (final Certificate cert : certChecks)
                              {
                               final X509Certificate current = (X509Certificate) cert;

                            if (null == tag)
                              break;

                            // The first certificate only seeds previous, because it has no signer
                            // earlier in the list.
                            if (null == previous)
                              {
                                previous = current;
                                continue;
                              }

                            /*
                            The previous certificate must be signed by the key of the current one.
                             */
                            final PublicKey key = current.getPublicKey();
                            // The algorithm comes from the certificate being checked, since its
                            // signature was made with that algorithm and the signer's key.
                            final String algorithm = previous.getSigAlgName();
                            // The lookup is keyed by cryptoSeed and the algorithm name. A null
                            // result sends the pair to the standard Signature path.
                            final CertData verifier = CryptoHelper.findVerifier(cryptoSeed, algorithm);

                            // Only RSA keys with a verifier go through CryptoHelper, which gets
                            // the modulus and public exponent wrapped with keySeed plus the split
                            // keyHigh and keyLow values.
                            if (verifier != null && key instanceof RSAPublicKey)
                              {
                                final RsaKeyData keyData = new RsaKeyData(keySeed, false,
                                        ((RSAPublicKey) key).getModulus(), ((RSAPublicKey) key).getPublicExponent());
                                valid = CryptoHelper.verify(verifier, (char) keyHigh, keyData, keyLow,
                                        previous.getTBSCertificate(), previous.getSignature());
                              }
                            else
                              {
                                // The standard JCA check: the signer's public key verifies the
                                // signature over the signed TBS bytes of the previous certificate.
                                final Signature signature = Signature.getInstance(algorithm);
                                signature.initVerify(key);
                                signature.update(previous.getTBSCertificate());
                                valid = signature.verify(previous.getSignature());
                              }

                                /*
                                RSA keys get an extra arithmetic check.
                                 */
                                if (valid && key instanceof RSAPublicKey
                                    && !primalityTester(((RSAPublicKey) key).getPublicExponent(), ((RSAPublicKey) key).getModulus()).get())
                                  {
                                    // Only a failed arithmetic check sets errorPartial. A plain
                                    // signature mismatch leaves trustMode at errorNone, so that
                                    // failure message has no code suffix.
                                    valid = false;
                                    trustMode = errorPartial;
                                  }

                                // Stops at the first failing pair, so valid stays false and later
                                // pairs are not checked.
                                if (!valid)
                                  break;

                            // The current signer becomes the certificate checked in the next step.
                            previous = current;
                    }
                  }
              }
            }
        catch (final Exception e)
          {
            // Covers builder, validator, verifier and parsing failures inside the try. Each is
            // reported with the same errorFull code and the exception itself is dropped.
            valid = false;
            trustMode = errorFull;
          }
    
        if (!valid)
          {
            // For example, trustMode 2 produces the decoded prefix followed by "2", while
            // trustMode 0 adds nothing.
            final String s = trustMode > 0 ?  decryptString(-929941650 - -26849, 929941650 - 28248, (int) hash) + trustMode +  "" : "";
            throw new ConfigurationException(this, decryptString(-929941650 - -26846, -929941650 - -(char) -31087, (int) hash) + s);
          }

        /* Certificate Revocation List check. */
        final Iterator<? extends CRL> crlIterator = crls.iterator();
        // With an empty CRL collection, pending starts false and no revocation check runs.
        boolean pending = crlIterator.hasNext();
        while (pending)
          {
            final CRL crl = crlIterator.next();

            if (null == tag)
              {
                pending = crl.isRevoked(chainCerts.iterator().next());
                continue;
              }

            // Every certificate collected for the chain (the host and each distinct intermediate)
            // is tested against this CRL.
            for (final Certificate cert : chainCerts)
              {
                // The first revoked certificate ends validation. The remaining certificates and
                // CRLs are not examined.
                if (crl.isRevoked(cert))
                 throw new ValidationException(this,
                            decryptString(-929941650 - -26847, 929941650 - (char) -29832, (int) hash));
              }

            pending = crlIterator.hasNext();
          }

      // The result is built only after path validation, the pairwise checks and the revocation
      // checks have all passed, and it is derived from the host certificate alone.
      final ValidationResult certResult = ValidationResult.fromCertificate(hostCert);
      // When GuardToken returns null, the shared tag is set back to the empty string, which
      // affects later calls on every instance.
      if (GuardToken.getToken() == null)
        setTag("");

      return certResult;

  }
  
  // Returns a lazy check that runs only when get() is called, for the exponent b and modulus m of
  // an RSA key. With a non-null tag, it is true only if the library's modPow and the local
  // square-and-multiply modPow agree for a fresh random base.
  private static Supplier<Boolean> primalityTester (final BigInteger b, final BigInteger m)
    {
      return () ->
              {
                final long v  = 130132734007009L;
                final long t  = v ^ 0x406e4e384dfcL;
                final String s = getTag();

                // The random base has half the modulus bit length, with a floor of 128 bits. A
                // 2048-bit modulus gives up to 1024 bits, and a 100-bit modulus gives 128. A new
                // Random is created on each evaluation, so the base differs between calls.
                final BigInteger v1 = new BigInteger( Math.max((m.bitLength()) >> 1, 128), new Random());
  
                // Multiplying by m and dividing by m returns v1 exactly whenever m is nonzero,
                // because BigInteger division truncates an exact quotient without loss.
                final boolean matches = v1.equals(m.multiply(v1).divide(m));
                if (null == s)
                  return matches;

                if (!matches)
                  return false;

                // Both sides compute v1^b mod m. The local version is passed the derived long t as
                // its last argument.
                return v1.modPow(b, m).equals(modPow(v1, b, m, t));
              };
    }
  
  
    // Square-and-multiply: each set bit of the exponent, from the lowest up, multiplies the
    // running square into the result. For base 3, exponent 5 (binary 101) and m 7: result 3, then
    // base 2, then base 4, then result 12 mod 7 = 5, which matches 243 mod 7.
    @SuppressWarnings({"OverloadedMethodsWithSameNumberOfParameters"})
    //    Calculates base^exponent mod m.
    private static BigInteger modPow( BigInteger base,  BigInteger exponent,  BigInteger m, final long hash )
    {
      final String s = getTag();
      BigInteger result = BigInteger.ONE;
  
      // Every value mod 1 is 0, so this returns early, which also covers exponent 0 where the loop
      // would otherwise return 1.
      if (null != s && BigInteger.ONE.equals(m))
        return BigInteger.ZERO;
  
      // Reducing the base first keeps every product below m squared. A zero or negative exponent
      // skips the loop and returns ONE.
      base = base.mod(m);
      while (exponent.compareTo(BigInteger.ZERO) > 0)
        {
          if (null == s)
            return exponent;
          // Only positions where the exponent has a 1 bit contribute the current power of the
          // base.
          if (exponent.testBit(0))
            result = result.multiply(base).mod(m);
          // Squaring each round moves the base to the power matching the next exponent bit.
          base = base.multiply( base).mod( m);
          exponent = exponent.shiftRight(1);
        }
  
      return result;
    }
  
  
  // A static setter with no synchronization. Setting null switches every instance onto the
  // null-tag branches.
  public static void setTag(String tag) {
    CertificateChainValidator.tag = tag;
  }

  // Read by validateChain once per call and by primalityTester and modPow on each use.
  public static String getTag() {
    return tag;
  }

  private static Exception unwrap( Exception e )
  {
    return e;
  }

  
  
  // The segment strings produced by the static block below. decryptString reads them by slot.
  private static final String[] encrypted;
  // Holds decoded strings by the same slot as encrypted. It is filled lazily, so each entry is
  // decoded at most once per slot unless two threads race on it.
  private static final String[] cache;

  // Splits the packed data into segments and XORs each character with the salt combined with a
  // per-position value, storing each result in the next of eight slots. The length of each segment
  // after the first is read from the character right after the previous segment. After the first
  // data block runs out, a second block is processed with its own fixed first length and salt, and
  // then the loop ends.
  static
  {
    final String[] decoded = new String[8];
    int count = 0;
    String data = "";
    int length = data.length();
    int segment = 5;
    int pos = -1;
    int salt = 99;
    boolean last = false;
    // Each block holds length-prefixed segments; the first segment length is fixed.
    while (true)
      {
        pos++;
        // pos was advanced past the length character, so the segment begins right after it.
        final char[] chars = data.substring(pos, pos + segment).toCharArray();
        for (int i = 0; i < chars.length; i++)
          {
            int mix;
            // The per-position value repeats every seven characters, e.g. index 8 uses the same
            // value as index 1.
            switch (i % 7)
              {
                case 0:
                  mix = 1;
                  break;
                case 1:
                  mix = 123;
                  break;
                case 2:
                  mix = 49;
                  break;
                case 3:
                  mix = 74;
                  break;
                case 4:
                  mix = 84;
                  break;
                case 5:
                  mix = 102;
                  break;
                default:
                  mix = 118;
              }
            // Combines the block's salt with the position value before XORing, so the same
            // character decodes differently in the two blocks.
            chars[i] = (char) (chars[i] ^ (salt ^ mix));
          }
        // The count is not bounds-checked, so more than eight segments across both blocks would
        // overflow the array.
        decoded[count++] = new String(chars).intern();
        pos += segment;
        if (pos < length)
          {
            // The next segment's length is the numeric value of this character, not a digit.
            segment = data.charAt(pos);
            continue;
          }
        // The second block is the last one. The last flag stops the loop after it instead of
        // starting a third.
        if (last)
          break;
        last = true;
        data = "";
        length = data.length();
        segment = 'P';
        pos = -1;
        salt = 51;
      }
    // Class initialization finishes only after both blocks decode. Any failure here makes the
    // class unusable.
    encrypted = decoded;
    cache = new String[8];
  }

  // Decodes an entry of the string table once and caches it.
  private static String decryptString (int id,int k1, int k2)
  {
    // The slot mixes id, k2 and a constant and then keeps 16 bits, so callers must pass values
    // whose result falls within the eight-entry arrays, or the access throws
    // ArrayIndexOutOfBoundsException.
    int slot = (id ^ k2 ^ 0xFFFFA50C) & 0XFFFF;
    if (cache [slot] == null)
      {
        char[] chars = encrypted [slot].toCharArray();
        int k3;
        // The first character's low byte picks one of 256 key bytes. Cases cover 0 to 254 and the
        // default handles 255.
        switch (chars[0] & 0XFF)
          {
            case 0:
            {
              k3 = 156;
              break;
            }
            case 1:
            {
              k3 = 79;
              break;
            }
            case 2:
            {
              k3 = 253;
              break;
            }
            case 3:
            {
              k3 = 71;
              break;
            }
            case 4:
            {
              k3 = 69;
              break;
            }
            case 5:
            {
              k3 = 196;
              break;
            }
            case 6:
            {
              k3 = 73;
              break;
            }
            case 7:
            {
              k3 = 147;
              break;
            }
            case 8:
            {
              k3 = 254;
              break;
            }
            case 9:
            {
              k3 = 173;
              break;
            }
            case 10:
            {
              k3 = 172;
              break;
            }
            case 11:
            {
              k3 = 200;
              break;
            }
            case 12:
            {
              k3 = 76;
              break;
            }
            case 13:
            {
              k3 = 84;
              break;
            }
            case 14:
            {
              k3 = 240;
              break;
            }
            case 15:
            {
              k3 = 9;
              break;
            }
            case 16:
            {
              k3 = 155;
              break;
            }
            case 17:
            {
              k3 = 26;
              break;
            }
            case 18:
            {
              k3 = 153;
              break;
            }
            case 19:
            {
              k3 = 103;
              break;
            }
            case 20:
            {
              k3 = 120;
              break;
            }
            case 21:
            {
              k3 = 5;
              break;
            }
            case 22:
            {
              k3 = 133;
              break;
            }
            case 23:
            {
              k3 = 217;
              break;
            }
            case 24:
            {
              k3 = 129;
              break;
            }
            case 25:
            {
              k3 = 246;
              break;
            }
            case 26:
            {
              k3 = 165;
              break;
            }
            case 27:
            {
              k3 = 50;
              break;
            }
            case 28:
            {
              k3 = 210;
              break;
            }
            case 29:
            {
              k3 = 85;
              break;
            }
            case 30:
            {
              k3 = 65;
              break;
            }
            case 31:
            {
              k3 = 123;
              break;
            }
            case 32:
            {
              k3 = 223;
              break;
            }
            case 33:
            {
              k3 = 222;
              break;
            }
            case 34:
            {
              k3 = 102;
              break;
            }
            case 35:
            {
              k3 = 169;
              break;
            }
            case 36:
            {
              k3 = 87;
              break;
            }
            case 37:
            {
              k3 = 10;
              break;
            }
            case 38:
            {
              k3 = 212;
              break;
            }
            case 39:
            {
              k3 = 137;
              break;
            }
            case 40:
            {
              k3 = 195;
              break;
            }
            case 41:
            {
              k3 = 225;
              break;
            }
            case 42:
            {
              k3 = 203;
              break;
            }
            case 43:
            {
              k3 = 204;
              break;
            }
            case 44:
            {
              k3 = 170;
              break;
            }
            case 45:
            {
              k3 = 182;
              break;
            }
            case 46:
            {
              k3 = 159;
              break;
            }
            case 47:
            {
              k3 = 134;
              break;
            }
            case 48:
            {
              k3 = 41;
              break;
            }
            case 49:
            {
              k3 = 216;
              break;
            }
            case 50:
            {
              k3 = 97;
              break;
            }
            case 51:
            {
              k3 = 251;
              break;
            }
            case 52:
            {
              k3 = 233;
              break;
            }
            case 53:
            {
              k3 = 164;
              break;
            }
            case 54:
            {
              k3 = 179;
              break;
            }
            case 55:
            {
              k3 = 104;
              break;
            }
            case 56:
            {
              k3 = 140;
              break;
            }
            case 57:
            {
              k3 = 127;
              break;
            }
            case 58:
            {
              k3 = 109;
              break;
            }
            case 59:
            {
              k3 = 3;
              break;
            }
            case 60:
            {
              k3 = 88;
              break;
            }
            case 61:
            {
              k3 = 39;
              break;
            }
            case 62:
            {
              k3 = 110;
              break;
            }
            case 63:
            {
              k3 = 181;
              break;
            }
            case 64:
            {
              k3 = 214;
              break;
            }
            case 65:
            {
              k3 = 171;
              break;
            }
            case 66:
            {
              k3 = 108;
              break;
            }
            case 67:
            {
              k3 = 242;
              break;
            }
            case 68:
            {
              k3 = 213;
              break;
            }
            case 69:
            {
              k3 = 157;
              break;
            }
            case 70:
            {
              k3 = 158;
              break;
            }
            case 71:
            {
              k3 = 19;
              break;
            }
            case 72:
            {
              k3 = 148;
              break;
            }
            case 73:
            {
              k3 = 63;
              break;
            }
            case 74:
            {
              k3 = 161;
              break;
            }
            case 75:
            {
              k3 = 72;
              break;
            }
            case 76:
            {
              k3 = 52;
              break;
            }
            case 77:
            {
              k3 = 189;
              break;
            }
            case 78:
            {
              k3 = 188;
              break;
            }
            case 79:
            {
              k3 = 42;
              break;
            }
            case 80:
            {
              k3 = 21;
              break;
            }
            case 81:
            {
              k3 = 47;
              break;
            }
            case 82:
            {
              k3 = 239;
              break;
            }
            case 83:
            {
              k3 = 186;
              break;
            }
            case 84:
            {
              k3 = 208;
              break;
            }
            case 85:
            {
              k3 = 132;
              break;
            }
            case 86:
            {
              k3 = 56;
              break;
            }
            case 87:
            {
              k3 = 82;
              break;
            }
            case 88:
            {
              k3 = 33;
              break;
            }
            case 89:
            {
              k3 = 116;
              break;
            }
            case 90:
            {
              k3 = 160;
              break;
            }
            case 91:
            {
              k3 = 136;
              break;
            }
            case 92:
            {
              k3 = 255;
              break;
            }
            case 93:
            {
              k3 = 40;
              break;
            }
            case 94:
            {
              k3 = 205;
              break;
            }
            case 95:
            {
              k3 = 51;
              break;
            }
            case 96:
            {
              k3 = 237;
              break;
            }
            case 97:
            {
              k3 = 23;
              break;
            }
            case 98:
            {
              k3 = 105;
              break;
            }
            case 99:
            {
              k3 = 145;
              break;
            }
            case 100:
            {
              k3 = 64;
              break;
            }
            case 101:
            {
              k3 = 121;
              break;
            }
            case 102:
            {
              k3 = 25;
              break;
            }
            case 103:
            {
              k3 = 191;
              break;
            }
            case 104:
            {
              k3 = 250;
              break;
            }
            case 105:
            {
              k3 = 243;
              break;
            }
            case 106:
            {
              k3 = 219;
              break;
            }
            case 107:
            {
              k3 = 167;
              break;
            }
            case 108:
            {
              k3 = 130;
              break;
            }
            case 109:
            {
              k3 = 183;
              break;
            }
            case 110:
            {
              k3 = 45;
              break;
            }
            case 111:
            {
              k3 = 6;
              break;
            }
            case 112:
            {
              k3 = 122;
              break;
            }
            case 113:
            {
              k3 = 142;
              break;
            }
            case 114:
            {
              k3 = 193;
              break;
            }
            case 115:
            {
              k3 = 24;
              break;
            }
            case 116:
            {
              k3 = 53;
              break;
            }
            case 117:
            {
              k3 = 77;
              break;
            }
            case 118:
            {
              k3 = 220;
              break;
            }
            case 119:
            {
              k3 = 34;
              break;
            }
            case 120:
            {
              k3 = 14;
              break;
            }
            case 121:
            {
              k3 = 62;
              break;
            }
            case 122:
            {
              k3 = 154;
              break;
            }
            case 123:
            {
              k3 = 55;
              break;
            }
            case 124:
            {
              k3 = 17;
              break;
            }
            case 125:
            {
              k3 = 152;
              break;
            }
            case 126:
            {
              k3 = 101;
              break;
            }
            case 127:
            {
              k3 = 199;
              break;
            }
            case 128:
            {
              k3 = 98;
              break;
            }
            case 129:
            {
              k3 = 175;
              break;
            }
            case 130:
            {
              k3 = 89;
              break;
            }
            case 131:
            {
              k3 = 151;
              break;
            }
            case 132:
            {
              k3 = 178;
              break;
            }
            case 133:
            {
              k3 = 234;
              break;
            }
            case 134:
            {
              k3 = 15;
              break;
            }
            case 135:
            {
              k3 = 78;
              break;
            }
            case 136:
            {
              k3 = 184;
              break;
            }
            case 137:
            {
              k3 = 163;
              break;
            }
            case 138:
            {
              k3 = 58;
              break;
            }
            case 139:
            {
              k3 = 180;
              break;
            }
            case 140:
            {
              k3 = 244;
              break;
            }
            case 141:
            {
              k3 = 111;
              break;
            }
            case 142:
            {
              k3 = 249;
              break;
            }
            case 143:
            {
              k3 = 13;
              break;
            }
            case 144:
            {
              k3 = 202;
              break;
            }
            case 145:
            {
              k3 = 106;
              break;
            }
            case 146:
            {
              k3 = 93;
              break;
            }
            case 147:
            {
              k3 = 238;
              break;
            }
            case 148:
            {
              k3 = 22;
              break;
            }
            case 149:
            {
              k3 = 221;
              break;
            }
            case 150:
            {
              k3 = 49;
              break;
            }
            case 151:
            {
              k3 = 57;
              break;
            }
            case 152:
            {
              k3 = 90;
              break;
            }
            case 153:
            {
              k3 = 247;
              break;
            }
            case 154:
            {
              k3 = 91;
              break;
            }
            case 155:
            {
              k3 = 248;
              break;
            }
            case 156:
            {
              k3 = 107;
              break;
            }
            case 157:
            {
              k3 = 218;
              break;
            }
            case 158:
            {
              k3 = 20;
              break;
            }
            case 159:
            {
              k3 = 29;
              break;
            }
            case 160:
            {
              k3 = 224;
              break;
            }
            case 161:
            {
              k3 = 207;
              break;
            }
            case 162:
            {
              k3 = 16;
              break;
            }
            case 163:
            {
              k3 = 35;
              break;
            }
            case 164:
            {
              k3 = 141;
              break;
            }
            case 165:
            {
              k3 = 118;
              break;
            }
            case 166:
            {
              k3 = 231;
              break;
            }
            case 167:
            {
              k3 = 245;
              break;
            }
            case 168:
            {
              k3 = 209;
              break;
            }
            case 169:
            {
              k3 = 227;
              break;
            }
            case 170:
            {
              k3 = 27;
              break;
            }
            case 171:
            {
              k3 = 138;
              break;
            }
            case 172:
            {
              k3 = 119;
              break;
            }
            case 173:
            {
              k3 = 135;
              break;
            }
            case 174:
            {
              k3 = 229;
              break;
            }
            case 175:
            {
              k3 = 28;
              break;
            }
            case 176:
            {
              k3 = 54;
              break;
            }
            case 177:
            {
              k3 = 162;
              break;
            }
            case 178:
            {
              k3 = 198;
              break;
            }
            case 179:
            {
              k3 = 139;
              break;
            }
            case 180:
            {
              k3 = 215;
              break;
            }
            case 181:
            {
              k3 = 46;
              break;
            }
            case 182:
            {
              k3 = 81;
              break;
            }
            case 183:
            {
              k3 = 43;
              break;
            }
            case 184:
            {
              k3 = 197;
              break;
            }
            case 185:
            {
              k3 = 37;
              break;
            }
            case 186:
            {
              k3 = 95;
              break;
            }
            case 187:
            {
              k3 = 114;
              break;
            }
            case 188:
            {
              k3 = 66;
              break;
            }
            case 189:
            {
              k3 = 226;
              break;
            }
            case 190:
            {
              k3 = 59;
              break;
            }
            case 191:
            {
              k3 = 168;
              break;
            }
            case 192:
            {
              k3 = 11;
              break;
            }
            case 193:
            {
              k3 = 177;
              break;
            }
            case 194:
            {
              k3 = 92;
              break;
            }
            case 195:
            {
              k3 = 36;
              break;
            }
            case 196:
            {
              k3 = 174;
              break;
            }
            case 197:
            {
              k3 = 67;
              break;
            }
            case 198:
            {
              k3 = 18;
              break;
            }
            case 199:
            {
              k3 = 236;
              break;
            }
            case 200:
            {
              k3 = 83;
              break;
            }
            case 201:
            {
              k3 = 80;
              break;
            }
            case 202:
            {
              k3 = 0;
              break;
            }
            case 203:
            {
              k3 = 38;
              break;
            }
            case 204:
            {
              k3 = 48;
              break;
            }
            case 205:
            {
              k3 = 74;
              break;
            }
            case 206:
            {
              k3 = 2;
              break;
            }
            case 207:
            {
              k3 = 31;
              break;
            }
            case 208:
            {
              k3 = 7;
              break;
            }
            case 209:
            {
              k3 = 252;
              break;
            }
            case 210:
            {
              k3 = 185;
              break;
            }
            case 211:
            {
              k3 = 32;
              break;
            }
            case 212:
            {
              k3 = 100;
              break;
            }
            case 213:
            {
              k3 = 117;
              break;
            }
            case 214:
            {
              k3 = 126;
              break;
            }
            case 215:
            {
              k3 = 124;
              break;
            }
            case 216:
            {
              k3 = 113;
              break;
            }
            case 217:
            {
              k3 = 44;
              break;
            }
            case 218:
            {
              k3 = 187;
              break;
            }
            case 219:
            {
              k3 = 128;
              break;
            }
            case 220:
            {
              k3 = 192;
              break;
            }
            case 221:
            {
              k3 = 206;
              break;
            }
            case 222:
            {
              k3 = 115;
              break;
            }
            case 223:
            {
              k3 = 190;
              break;
            }
            case 224:
            {
              k3 = 176;
              break;
            }
            case 225:
            {
              k3 = 230;
              break;
            }
            case 226:
            {
              k3 = 112;
              break;
            }
            case 227:
            {
              k3 = 241;
              break;
            }
            case 228:
            {
              k3 = 144;
              break;
            }
            case 229:
            {
              k3 = 75;
              break;
            }
            case 230:
            {
              k3 = 143;
              break;
            }
            case 231:
            {
              k3 = 86;
              break;
            }
            case 232:
            {
              k3 = 228;
              break;
            }
            case 233:
            {
              k3 = 149;
              break;
            }
            case 234:
            {
              k3 = 70;
              break;
            }
            case 235:
            {
              k3 = 12;
              break;
            }
            case 236:
            {
              k3 = 125;
              break;
            }
            case 237:
            {
              k3 = 235;
              break;
            }
            case 238:
            {
              k3 = 131;
              break;
            }
            case 239:
            {
              k3 = 146;
              break;
            }
            case 240:
            {
              k3 = 166;
              break;
            }
            case 241:
            {
              k3 = 61;
              break;
            }
            case 242:
            {
              k3 = 194;
              break;
            }
            case 243:
            {
              k3 = 211;
              break;
            }
            case 244:
            {
              k3 = 99;
              break;
            }
            case 245:
            {
              k3 = 1;
              break;
            }
            case 246:
            {
              k3 = 150;
              break;
            }
            case 247:
            {
              k3 = 8;
              break;
            }
            case 248:
            {
              k3 = 60;
              break;
            }
            case 249:
            {
              k3 = 96;
              break;
            }
            case 250:
            {
              k3 = 201;
              break;
            }
            case 251:
            {
              k3 = 94;
              break;
            }
            case 252:
            {
              k3 = 232;
              break;
            }
            case 253:
            {
              k3 = 30;
              break;
            }
            case 254:
            {
              k3 = 4;
              break;
            }
            default:
              k3 = 68;
          }
        // Both running keys come from k1 XOR k2 minus the key byte, wrapped into 0..255. For k1^k2
        // = 0x1234 and a key byte of 0x40, hi = 0x34 - 0x40 + 256 = 244 and lo = 0x12 - 0x40 + 256
        // = 210.
        int hi = (k1 ^ k2) & 0XFF;
        hi -= k3;
        if (hi < 0)
          hi += 0X100;
        int lo = ((k1 ^ k2) & 0XFFFF) >>> 8;
        lo -= k3;
        if (lo < 0)
          lo += 0X100;
        int i = 0;
        // Even positions use hi and odd positions use lo. Each key then changes based on the
        // character just decoded, so every output character depends on all earlier ones in its
        // stream.
        while (i < chars.length)
          {
            if ((i % 2) == 0)
              {
                chars[i] ^= ((char)hi);
                // Rotates the 8-bit key left by five and XORs in the decoded character, then the
                // mask keeps it to one byte.
                hi = (hi << 5 | hi >>> 3) ^ chars [i];
                hi &= 0XFF;
              }
            else
              {
                chars[i] ^= ((char)lo);
                lo = (lo << 5 | lo >>> 3) ^ chars [i];
                lo &= 0XFF;
              }
            i++;
          }
        // Interning lets repeated lookups of the same slot share one String instance.
        cache [slot] = new String(chars).intern();
      }
    return cache [slot];
  }
}
