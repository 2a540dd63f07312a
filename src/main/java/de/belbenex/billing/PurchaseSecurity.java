package de.belbenex.billing;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import de.belbenex.constants.Constants;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the purchase JSON against its RSA signature using the app's public key.
 */
public class PurchaseSecurity {
  private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
  private static final String KEY_FACTORY_ALGORITHM = "RSA";

  /**
   * A malformed key specification surfaces as IOException and becomes false. A missing algorithm
   * still throws.
   */
  public static boolean verifyValidSignature(@NonNull String signedData, @NonNull String signature) {
    try {
      return verifyPurchase(Constants.BASE64_PUBLIC_KEY, signedData, signature);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Verifies that the data was signed with the given signature.
   *
   * @param base64PublicKey The RSA public key base64 encoded.
   * @param signedData      The data which was signed.
   * @param signature       The signature with which the data has been signed.
   */
  public static boolean verifyPurchase(
      @NonNull String base64PublicKey, @NonNull String signedData, @NonNull String signature
  ) throws IOException {
    // Empty inputs are rejected before any decoding.
    if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
      return false;
    }
    PublicKey key = generatePublicKey(base64PublicKey);
    return verify(key, signedData, signature);
  }

  /**
   * Generates a PublicKey instance from a string containing the
   * Base64-encoded public key.
   *
   * @param encodedPublicKey Base64-encoded public key
   * @throws IOException if the key specification is invalid
   */
  public static PublicKey generatePublicKey(
      @NonNull String encodedPublicKey
  ) throws IOException {
    try {
      // Malformed Base64 throws IllegalArgumentException, which neither this method nor its
      // callers catch.
      byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
      KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
      // The key must be an X.509 SubjectPublicKeyInfo encoding.
      return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    } catch (InvalidKeySpecException e) {
      String msg = "Invalid key specification: " + e;
      throw new IOException(msg);
    }
  }

  /**
   * Verifies that the signature matches the computed
   * signature on the data. Returns true if the data is correctly signed.
   *
   * @param publicKey        public key used for verification
   * @param signedData       signed data
   * @param encodedSignature string containing the signature we're verifying
   * @return true if the data and signature match
   */
  public static boolean verify(
      @NonNull PublicKey publicKey,
      @NonNull String signedData,
      @NonNull String encodedSignature
  ) {
    byte[] signature;
    try {
      // A signature that cannot be decoded counts as invalid.
      signature = Base64.decode(encodedSignature, Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      return false;
    }
    try {
      Signature signer = Signature.getInstance(SIGNATURE_ALGORITHM);
      signer.initVerify(publicKey);
      // The bytes must match the signed JSON exactly. getBytes uses the platform charset, which is
      // UTF-8 on Android.
      signer.update(signedData.getBytes());
      if (!signer.verify(signature)) {
        return false;
      }
      return true;
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    } catch (InvalidKeyException | SignatureException ignored) {
    }
    return false;
  }
}
