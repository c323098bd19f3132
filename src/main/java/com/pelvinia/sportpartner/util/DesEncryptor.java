/*
 * Encrypts a string with DES under a key taken from the key string's bytes. The ciphertext is then
 * Base64-encoded and URL-encoded into a single string.
 */
package com.pelvinia.sportpartner.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import timber.log.Timber;

public class DesEncryptor {

  /**
   * 对明文进行加密
   *
   * @param data 原始字符串
   * @param key  密钥
   * @return URL编码后的加密Base64字符串
   */
  public static String encrypt(String data, String key) {
    try {
      // getBytes without a charset uses the platform default for both data and key. DESKeySpec
      // uses the first 8 key bytes and throws InvalidKeyException if fewer are given.
      byte[] bt = DesEncryptor.desEncrypt(data.getBytes(), key.getBytes());
      // Base64.DEFAULT output can contain line breaks. URLEncoder escapes those along with +, /
      // and =.
      String strs = new String(Base64.encode(bt, Base64.DEFAULT));
      strs = URLEncoder.encode(new String(strs), "UTF-8");
      return strs;
    } catch (Exception e) {
      // Any failure is logged, and the method returns an empty string instead of throwing.
      Timber.e(e);
    }
    return "";
  }

  /**
   * DES加密
   */
  private static byte[] desEncrypt(byte[] data, byte[] key)
          throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
          IllegalBlockSizeException, NoSuchPaddingException {

    SecureRandom sr = new SecureRandom();
    DESKeySpec dks = new DESKeySpec(key);
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    SecretKey securekey = keyFactory.generateSecret(dks);
    // The plain "DES" transformation uses the provider's default mode and padding, and the
    // SecureRandom is handed to init.
    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

    return cipher.doFinal(data);
  }
}
