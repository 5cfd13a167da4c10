/*
 * Routes one Decoder interface to seven static SecurityManager routines, chosen by an integer
 * fixed at construction. Indexes 0 to 3 cast the input to a DataPasswordPair for RSA or AES
 * encryption and decryption, and 4 to 6 cast it to a byte array for hashing.
 */
package com.quasatro.core.security;

import com.quasatro.core.interfaces.Decoder;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class AlgorithmDecoder implements Decoder {
    // index of the SecurityManager operation this decoder runs
    public final int operation;

    public AlgorithmDecoder(int operation) {
        this.operation = operation;
    }

    @Override
    public final Object decode(Object o) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Any index outside 0 to 5, negatives included, falls to the default branch and runs md5.
        // An input of the wrong type for the chosen index fails with ClassCastException.
        switch (operation) {
            case 0:
                return SecurityManager.encryptRsa((SecurityManager.DataPasswordPair) o);
            case 1:
                return SecurityManager.encryptAes((SecurityManager.DataPasswordPair) o);
            case 2:
                return SecurityManager.decryptRsa((SecurityManager.DataPasswordPair) o);
            case 3:
                return SecurityManager.decryptAes((SecurityManager.DataPasswordPair) o);
            case 4:
                return SecurityManager.hashCode2((byte[]) o);
            case 5:
                return SecurityManager.sha1((byte[]) o);
            default:
                return SecurityManager.md5((byte[]) o);
        }
    }
}
