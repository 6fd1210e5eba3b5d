package com.melvovo.jbilling.license;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encrypts the license text with the password held here, and decrypts it again.
 * A key is Base64 of salt, IV and the AES cipher text.
 */
public final class LicenseCipher {
    private static final char[] PASSWORD = "jBilling-License-Password".toCharArray();
    private static final String ALGORITHM = "PBEWithHmacSHA256AndAES_128";
    private static final int ITERATIONS = 10000;
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 16;

    public static String encrypt(String key) throws InvalidKeyException {
        byte[] saltAndIv = new byte[SALT_LENGTH + IV_LENGTH];
        new SecureRandom().nextBytes(saltAndIv);
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, saltAndIv).doFinal(key.getBytes(StandardCharsets.UTF_8));
            byte[] result = Arrays.copyOf(saltAndIv, saltAndIv.length + encrypted.length);
            System.arraycopy(encrypted, 0, result, saltAndIv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(result);
        } catch (GeneralSecurityException e) {
            throw new InvalidKeyException("License could not be encrypted.", e);
        }
    }

    public static String decrypt(String encryptedKey) throws InvalidKeyException {
        try {
            byte[] data = Base64.getDecoder().decode(encryptedKey);
            int start = SALT_LENGTH + IV_LENGTH;
            if (data.length <= start) throw new IllegalArgumentException("No cipher text.");
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, data).doFinal(data, start, data.length - start);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new InvalidKeyException("License key could not be decrypted.", e);
        }
    }

    // data starts with the salt and the IV
    private static Cipher cipher(int mode, byte[] data) throws GeneralSecurityException {
        IvParameterSpec iv = new IvParameterSpec(data, SALT_LENGTH, IV_LENGTH);
        PBEParameterSpec params = new PBEParameterSpec(Arrays.copyOf(data, SALT_LENGTH), ITERATIONS, iv);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(PASSWORD)), params);
        return cipher;
    }
}
