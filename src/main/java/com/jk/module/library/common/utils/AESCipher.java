/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode using PKCS7 padding. Both the key and the
 * IV come from one MD5 string computed by HttpUtils.getStringMD5. The first 16 characters of that
 * string are the key and the rest is the IV. The public entry points derive the key, convert the
 * text to bytes and pass them to cipherOperation. Encryption returns uppercase hex, while
 * decryption expects Base64 input.
 */
package com.jk.module.library.common.utils;

import android.util.Base64;

import com.jk.module.library.http.network.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能描述:AES加密工具类
 */
public class AESCipher {
    private static final String charset = "UTF-8";

    public static String aesEncryptString(String content) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeyException {
        // The MD5 string is recomputed on each call rather than cached, and the same seed is used
        // again in cipherOperation for the IV.
        String MD5key = HttpUtils.getStringMD5("AES_KEY_SEED_PLACEHOLDER");
        // Only the first 16 characters are kept so that ASCII output gives a 16-byte AES-128 key;
        // the rest of the string becomes the IV in cipherOperation.
        String aesKey = MD5key.substring(0, 16);

        return aesEncryptString(content, aesKey);
    }

    private static String aesEncryptString(String content, String encryptKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeyException {
        // The ciphertext is always a whole number of 16-byte blocks because of PKCS7 padding, so 5
        // input bytes become 16 bytes and then 32 hex characters.
        return toHex(aesEncryptBytes(content.getBytes(charset), encryptKey.getBytes(charset)));
    }

    public static String aesDecryptString(String content) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeyException {
        String MD5key = HttpUtils.getStringMD5("AES_KEY_SEED_PLACEHOLDER");
        String aesKey = MD5key.substring(0, 16);

        return aesDecryptString(content, aesKey);
    }

    private static String aesDecryptString(String content, String decryptKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeyException {
        // The input must be Base64 (with the DEFAULT flags), not the hex that the encrypt path
        // produces. A bad key, IV or padding surfaces as BadPaddingException or
        // IllegalBlockSizeException from doFinal.
        byte[] bytes = aesDecryptBytes(Base64.decode(content, Base64.DEFAULT), decryptKey.getBytes(charset));
        return new String(bytes, charset);
    }

    private static byte[] aesEncryptBytes(byte[] content, byte[] encryptKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(content, encryptKey, Cipher.ENCRYPT_MODE);
    }

    private static byte[] aesDecryptBytes(byte[] content, byte[] decryptKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(content, decryptKey, Cipher.DECRYPT_MODE);
    }

    private static byte[] cipherOperation(byte[] content, byte[] keyByte, int opmode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKey key = new SecretKeySpec(keyByte, "AES");
        String MD5key = HttpUtils.getStringMD5("AES_KEY_SEED_PLACEHOLDER");
        // CBC needs an IV of exactly 16 bytes, so the MD5 string must have 32 characters or init
        // throws InvalidAlgorithmParameterException. The IV is fixed, so equal plaintexts give
        // equal ciphertexts.
        byte[] ivByte = MD5key.substring(16).getBytes(charset);
        AlgorithmParameterSpec iv = new IvParameterSpec(ivByte);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(opmode, key, iv);
        return cipher.doFinal(content);
    }

    /**
     * A null input gives an empty string. An empty array also gives an empty string.
     */
    private static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuilder result = new StringBuilder(2 * buf.length);
        String mHexConstant = "0123456789ABCDEF";
        for (byte b : buf) {
            // Masking with 15 after the shift removes sign extension. For the byte -85 (0xAB),
            // b>>4 is -6, and -6&15 is 10, which gives 'A'; b&15 is 11, which gives 'B'.
            result.append(mHexConstant.charAt((b >> 4) & 15)).append(mHexConstant.charAt(b & 15));
        }
        return result.toString();
    }
}
