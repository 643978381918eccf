/*
 * Hashes save-state text with MD5 and checks stored hashes against it. encrypt gives the digest as
 * lowercase hex through BigInteger, which drops leading zeros, so a digest whose first byte is
 * 0x0a gives a string starting with "a" that is shorter than 32 characters. checkEncryption hashes
 * the text again and compares the result with the stored value.
 */
package com.norradex.crazybelts;

import com.norradex.crazybelts.gamestate.GameStateEncryptor;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameStateEncryptorPC implements GameStateEncryptor {
    @Override
    public String encrypt(String string) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("MD5 Encryption Problem!");
            e.printStackTrace();
        }

        messageDigest.update(string.getBytes());
        return new BigInteger(1, messageDigest.digest()).toString(16);
    }

    @Override
    public boolean checkEncryption(String original, String string) {
        return original.equals(encrypt(string));
    }
}
