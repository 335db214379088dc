/*
 * Computes a keyed HMAC-SHA1 digest of text and returns it Base64-encoded, with the salt serving
 * as the key. The constructor is private, so instances come from createHMacSHA1, which fixes the
 * name and length. The one-argument hash passes a null salt to the three-argument form.
 */
package com.melnenix.cognos;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class HMacSHA1HashingAlgorithm implements HashingAlgorithm {
    public final static String HMacSHA1 = "HmacSHA1";

    private String _name;
    private int _hashLength;

    private HMacSHA1HashingAlgorithm(String name, int hashLength) {
        _name = name;
        _hashLength = hashLength;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public boolean producesStandardLengthHash() {
        // HMAC-SHA1 output has a fixed size whatever the input length.
        return true;
    }

    @Override
    public int getHashLengthInBytes() {
        return _hashLength;
    }

    public static HMacSHA1HashingAlgorithm createHMacSHA1() {
        // 20 bytes is the SHA-1 digest size, so the Base64 result is 28 characters: 7 groups of 4,
        // the last padded with one '='.
        return new HMacSHA1HashingAlgorithm(HMacSHA1, 20);
    }

    @Override
    public String hash(String clearText) {
        return hash(clearText, null, false);
    }

    @Override
    public String hash(String clearText, byte[] salt, boolean shouldConcatenateSalt) {
        try {
            // Without a salt the key is empty; HMAC pads a short key with zeros, so one zero byte stands for it.
            SecretKeySpec secretKey = new SecretKeySpec(salt != null ? salt : new byte[1], HMacSHA1);
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            // An unknown charset name raises UnsupportedEncodingException, a subclass of
            // IOException, which the catch below handles.
            byte[] utf8 = clearText.getBytes("UTF8");
            byte[] digest = mac.doFinal(utf8);
            String hash = Base64.encodeBase64String(digest);
            return hash;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
