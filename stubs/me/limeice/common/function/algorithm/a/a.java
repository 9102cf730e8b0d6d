/*
 * Replacement for a library that no package registry serves (me.limeice.common), written from its
 * callers GameView.java, GameFreeView.java and GameFreeActivity.java: the cipher of the ".tj"
 * level files. AES/CBC/PKCS5Padding; the 128-bit key and the IV are the two halves of the
 * SHA-256 digest of the given key bytes, hashed again as many times as the constructor's rounds.
 * a(...) encrypts a text, b(...) decrypts what a(...) wrote.
 */
package me.limeice.common.function.algorithm.a;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class a {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final int rounds;

    /**
     * @param rounds how many times the key bytes are hashed (at least once)
     */
    public a(int rounds) {
        this.rounds = Math.max(1, rounds);
    }

    /**
     * Encrypts the UTF-8 bytes of the text.
     */
    public byte[] a(String text, byte[] key) throws NoSuchPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decrypts bytes written by {@link #a(String, byte[])} with the same key.
     */
    public byte[] b(byte[] data, byte[] key) throws NoSuchPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private Cipher cipher(int mode, byte[] key) throws NoSuchPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] digest = key;
        for (int i = 0; i < rounds; i++) {
            digest = sha.digest(digest);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return cipher;
    }
}
