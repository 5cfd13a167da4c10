/*
 * Converts an Input value into an Output, and may report failure through PackageSupplier or
 * through the listed I/O, key, key-spec, algorithm, padding and block-size exceptions from the
 * Java security and crypto packages.
 */
package com.quasatro.core.interfaces;

import decoding.PackageSupplier;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface Decoder<Output, Input> {

    Output decode(Input packageSource) throws PackageSupplier, IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

}
