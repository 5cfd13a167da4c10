/*
 * Central crypto and permission helper: encrypt, decrypt and hash look an algorithm name up in one
 * of three static registries and run the matching Decoder on a DataPasswordPair or byte array,
 * wrapping checked failures in an unchecked SecurityException subclass. The built-in AES, RSA and
 * hash entries go through AlgorithmDecoder, whose integer index calls back into the public static
 * routines here, which forward to private implementations. The registries are shared by every
 * caller and can be changed at runtime through the register, unregister and put methods. The
 * checkPermission overloads walk from QPackage to QSummary to Config and throw when the permission
 * is refused.
 */
package com.quasatro.core.security;

import callback.CallbackException;

import crypto.AesHelper;
import crypto.UriMover;
import crypto.PackageSupplier;

import android.util.Base64;

import com.quasatro.core.entities.QSummary;
import com.quasatro.core.interfaces.Decoder;
import com.quasatro.core.io.QPackage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.util.StreamUtils;
import util.StringFormat;
import text.Messages;

/**
 * The nested SecurityException and NoSuchAlgorithmException hide the java.lang and java.security
 * names inside this class, which is why the JCA exception is written fully qualified in the throws
 * clauses.
 */
public class SecurityManager {
    public static final String HASHING_ALGORITHM_HASH_CODE = "hash_code";
    public static final String HASHING_ALGORITHM_MD5 = "md5";
    public static final String HASHING_ALGORITHM_SHA1 = "sha1";
    /**
     * These three names are the keys MAP_HASH_ENCODER starts with, and the default resolves to the
     * hash_code entry. Any other name makes hash throw unless it was added with putHashEncoder.
     */
    public static final String DEFAULT_HASHING_ALGORITHM = HASHING_ALGORITHM_HASH_CODE;
    /**
     * Same text as ENCRYPTION_ALGORITHM_AES_1, so it finds the AES entry, and re-registering that
     * name also changes what the default does.
     */
    public static final String ENCRYPTION_ALGORITHM_DEFAULT = "quasatro-aes-1";

    public static final String ENCRYPTION_ALGORITHM_RC4_1 = "quasatro-rc4-1";
    public static final String ENCRYPTION_ALGORITHM_AES_1 = "quasatro-aes-1";
    public static final String ENCRYPTION_ALGORITHM_RSA_1 = "quasatro-rsa-1";
    /**
     * The integer selects the routine in AlgorithmDecoder's switch: 0 encryptRsa, 1 encryptAes, 2
     * decryptRsa, 3 decryptAes, 4 hashCode2, 5 sha1, and 6 (the default) md5. The declared type
     * parameters must match the cast made there.
     */
    static final Decoder<byte[], DataPasswordPair> ENCRYPT_DECODER_RSA_1 = new AlgorithmDecoder(0);
    /**
     * A new UriMover is built for each call, so no state carries over between calls. Its key is
     * the password's default-charset bytes.
     */
    static final Decoder<byte[], DataPasswordPair> ENCRYPT_DECODER_RC4_1 = new Decoder<byte[], DataPasswordPair>() {
        @Override
        public byte[] decode(DataPasswordPair in) throws CallbackException {
            byte[] data = in.data;
            String password = in.password;
            UriMover cipher = new UriMover(0);
            cipher.setKey(password.getBytes());
            return cipher.process(data);
        }
    };
    static final Decoder<byte[], DataPasswordPair> ENCRYPT_DECODER_AES_1 = new AlgorithmDecoder(1);
    static final Decoder<byte[], DataPasswordPair> DECRYPT_DECODER_RSA_1 = new AlgorithmDecoder(2);
    /**
     * Runs exactly the same steps as ENCRYPT_DECODER_RC4_1. Encrypting and decrypting under this
     * name differ only in which registry holds the entry.
     */
    static final Decoder<byte[], DataPasswordPair> DECRYPT_DECODER_RC4_1 = new Decoder<byte[], DataPasswordPair>() {
        @Override
        public byte[] decode(DataPasswordPair in) throws CallbackException {
            byte[] data = in.data;
            String password = in.password;
            UriMover cipher = new UriMover(0);
            cipher.setKey(password.getBytes());
            return cipher.process(data);
        }
    };
    static final Decoder<byte[], DataPasswordPair> DECRYPT_DECODER_AES_1 = new AlgorithmDecoder(3);
    static final Decoder<byte[], byte[]> HASH_DECODER_HASH_CODE = new AlgorithmDecoder(4);
    static final Decoder<byte[], byte[]> HASH_DECODER_SHA1 = new AlgorithmDecoder(5);
    static final Decoder<byte[], byte[]> HASH_DECODER_MD5 = new AlgorithmDecoder(6);
    /**
     * Registries shared for the life of the class. encrypt, decrypt and hash read them, and the
     * register, unregister and put methods change what every later call resolves.
     */
    static final HashMap<String, Decoder<byte[], DataPasswordPair>> MAP_ENCRYPTOR = new HashMap<String, Decoder<byte[], DataPasswordPair>>() {
        {
            put(ENCRYPTION_ALGORITHM_AES_1, ENCRYPT_DECODER_AES_1);
            put(ENCRYPTION_ALGORITHM_RC4_1, ENCRYPT_DECODER_RC4_1);
            put(ENCRYPTION_ALGORITHM_RSA_1, ENCRYPT_DECODER_RSA_1);
        }
    };
    static final HashMap<String, Decoder<byte[], DataPasswordPair>> MAP_DECRYPTOR = new HashMap<String, Decoder<byte[], DataPasswordPair>>() {
        {
            put(ENCRYPTION_ALGORITHM_AES_1, DECRYPT_DECODER_AES_1);
            put(ENCRYPTION_ALGORITHM_RC4_1, DECRYPT_DECODER_RC4_1);
            put(ENCRYPTION_ALGORITHM_RSA_1, DECRYPT_DECODER_RSA_1);
        }
    };
    static final HashMap<String, Decoder<byte[], byte[]>> MAP_HASH_ENCODER = new HashMap<String, Decoder<byte[], byte[]>>() {
        {
            put(HASHING_ALGORITHM_HASH_CODE, HASH_DECODER_HASH_CODE);
            put(HASHING_ALGORITHM_MD5, HASH_DECODER_MD5);
            put(HASHING_ALGORITHM_SHA1, HASH_DECODER_SHA1);
        }
    };

    /**
     * Verifie si l'utilisateur actuel a la permission pour modifier
     * <p>
     * Il lancera une erreur si la permission est refusee
     *
     * @param q          le q dans qui les info de permission seront extrais
     * @param privileges la permission qui sera verifiee
     */
    public static void checkPermission(QPackage q, int privileges) {
        // Forwards through getSummary and then getConfig to the Config overload, which does the
        // actual test.
        checkPermission(q.getSummary(), privileges);
    }

    /**
     * Decrypt the string {@code d} with given algorithm and decryption key
     *
     * @param algorithm the alrgorithm to be used for decryption
     * @param key       for security..
     * @param d         the string to be decrypted
     * @return the decrypted data
     */
    public static final byte[] decrypt(String algorithm, String key, String d) {
        // Converts d with the platform default charset and uses the byte[] overload. For the AES
        // entry the text must be the hex that aesEncrypt produced.
        return decrypt(algorithm, key, d.getBytes());
    }

    /**
     * @param algorithm the alrgorithm to be used for encryption
     * @param key       for security..
     * @param d         the string to be encrypted
     * @return the encrypted cipher of {@code d}
     */
    public static final byte[] encrypt(String algorithm, String key, String d) {
        // Converts d with the platform default charset and uses the byte[] overload, so the same
        // null rules and exceptions apply.
        return encrypt(algorithm, key, d.getBytes());
    }

    private static final AesHelper getAES() {
        // Fixed key text that getAES(String) turns into the salt, so every built-in AES call gets
        // helpers with the same settings.
        return getAES("quasatro");
    }

    /**
     * @param name_string hash the string with name being hashing algorithm, ex. 'sha1', 'md5', 'hash_code'
     * @param string      to be hashed
     * @return the hashed data
     */
    public static final byte[] hash(String name_string, String string) {
        // A null string becomes a null array, which makes hash return null rather than throw.
        return hash(name_string, string != null ? string.getBytes() : null);
    }

    /**
     * Verifie si l'utilisateur actuel a la permission pour modifier
     * <p>
     * Il lancera une erreur si la permission est refusee
     *
     * @param qSummary   qSummary dans qui les info de permission seront extrais
     * @param permission la permission qui sera verifiee
     */
    public static void checkPermission(QSummary qSummary, int permission) {
        checkPermission(qSummary.getConfig(), permission);
    }

    /**
     * decrypt with the {@code algorithm} using the given {@code password}
     */
    public static final byte[] decrypt(String algorithm, String password, byte[] data) {
        // Null data or a null algorithm skips the lookup and returns data unchanged, so a null
        // algorithm is a pass-through, not an error.
        if (data != null && algorithm != null) {
            Decoder<byte[], DataPasswordPair> decryptor = MAP_DECRYPTOR.get(algorithm);
            // The lookup happens before the try, so an unknown name surfaces as this class's
            // NoSuchAlgorithmException and is not wrapped in EncryptionException.
            if (decryptor == null) {
                throw new NoSuchAlgorithmException(algorithm);
            }
            try {
                return decryptor.decode(new DataPasswordPair(data, password));
            } catch (Exception e) {
                throw new EncryptionException(algorithm, e);
            }
        }
        return data;
    }

    /**
     * encrypt the given {@code data} with the algorithm {@code algorithm} using the given {@code password}
     *
     * @param algorithm the algorithm associated to this type of encoding, given as an argument
     * @param password  the password to use to better do the encryption and the decryption later
     * @param data      the data to be encrypted
     * @return the encrypted cipher of {@code data} depending of the used {@code algorithm}
     */
    public static final byte[] encrypt(String algorithm, String password, byte[] data) {
        // Same contract as decrypt: null data or algorithm returns data as is, an unknown name
        // throws outside the try, and decoder failures become EncryptionException.
        if (data != null && algorithm != null) {
            Decoder<byte[], DataPasswordPair> encryptor = MAP_ENCRYPTOR.get(algorithm);
            if (encryptor == null) {
                throw new NoSuchAlgorithmException(algorithm);
            }
            try {
                return encryptor.decode(new DataPasswordPair(data, password));
            } catch (Exception e) {
                throw new EncryptionException(algorithm, e);
            }
        }
        return data;
    }

    public static final AesHelper getAES(String key) {
        // Builds a fresh AesHelper on every call, so callers never share one. It uses a 128 key
        // size, 50 iterations, and the key's default-charset bytes as salt, or
        // AesHelper.DEFAULT_SALT when key is null.
        AesHelper aes = new AesHelper();
        aes.salt = null;
        aes.keySize = 128;
        aes.iterationCount = 50;
        aes.salt = key != null ? key.getBytes() : AesHelper.DEFAULT_SALT;
        return aes;
    }

    public static final byte[] hash(String algorithm, byte[] bs) {
        // Unlike encrypt and decrypt, null input or a null algorithm yields null rather than the
        // input. Hasher failures become HashingException with only the algorithm name as message.
        if (bs != null && algorithm != null) {
            Decoder<byte[], byte[]> hasher = MAP_HASH_ENCODER.get(algorithm);
            if (hasher == null) {
                throw new NoSuchAlgorithmException(algorithm);
            }
            try {
                return hasher.decode(bs);
            } catch (Exception e) {
                throw new HashingException(algorithm, e);
            }
        }
        return null;
    }

    /**
     * Verifie si l'utilisateur actuel a la permission pour modifier
     * <p>
     * Il lancera une erreur si la permission est refusee
     *
     * @param config     config dans qui les info de permission seront extrais
     * @param permission la permission qui sera verifiee
     */
    public static void checkPermission(QSummary.Config config, int permission) {
        // Throws this class's unchecked SecurityException, not java.lang.SecurityException. The
        // message is built by StringFormat.formatCode from the permission code and the two fixed
        // texts.
        if (!config.isUserHasPermission(permission)) {
            throw new SecurityException(StringFormat.formatCode(permission, "Sorry, you doesn't have permission to edit this field, you should request permission first with permission_code=<", "> : qcmFile.requestPermission(permission_code)"));
        }
    }

    /**
     * These public wrappers are the targets of AlgorithmDecoder's switch, and each only forwards
     * to a private implementation below.
     */
    public static byte[] encryptAes(DataPasswordPair in) throws InvalidKeyException, java.security.NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return aesEncrypt(in);
    }

    public static byte[] decryptRsa(DataPasswordPair in) throws InvalidKeyException, java.security.NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return rsaDecrypt(in);
    }

    public static byte[] md5(byte[] data) throws IOException, java.security.NoSuchAlgorithmException {
        return md5Bytes(data);
    }

    public static byte[] hashCode2(byte[] data) {
        return hashCodeBytes(data);
    }

    public static byte[] encryptRsa(DataPasswordPair in) throws InvalidKeyException, java.security.NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return rsaEncrypt(in);

    }

    public static byte[] decryptAes(DataPasswordPair in) throws InvalidKeyException, java.security.NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return aesDecrypt(in);
    }

    public static byte[] sha1(byte[] data) {
        return sha1Bytes(data);
    }

    private static byte[] rsaEncrypt(DataPasswordPair in) throws InvalidKeyException, java.security.NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The password field carries a Base64 X.509 public key without line wraps, not a pass
        // phrase. The result is raw cipher bytes, unlike the hex text aesEncrypt returns.
        byte[] keyBytes = Base64.decode(in.password, Base64.NO_WRAP);
        byte[] plainData = in.data;
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
        // With PKCS#1 v1.5 padding the input may be at most the modulus length minus 11 bytes,
        // e.g. 245 bytes for a 2048-bit key. Longer data fails in doFinal, and encrypt wraps that
        // as EncryptionException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plainData);
    }

    private static byte[] aesEncrypt(DataPasswordPair in) throws InvalidKeyException, java.security.NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Right-pads a short password to 16 characters, appending "0" on each pass, so "abc"
        // becomes "abc" followed by thirteen zeros. Longer passwords are left as is, and null
        // skips padding. The padded text is written back into the pair, which encrypt builds fresh
        // for each call.
        if (in.password != null && in.password.length() < 16)
            while (true) {
                if (in.password.length() >= 16)
                    break;
                in.password = StringFormat.append(new StringBuilder(), in.password, "0");
            }
        // The helper always comes from the fixed key text; the password reaches the cipher only
        // through toKeyBytes and createKeySpec.
        AesHelper a = getAES();
        byte[] keyBytes = AesHelper.toKeyBytes(in.password);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, a.createKeySpec(keyBytes));
        byte[] encrypted = cipher.doFinal(in.data);
        // the cipher text is returned as upper-case hex
        String hex;
        if (encrypted == null) {
            hex = "";
        } else {
            StringBuffer buffer = new StringBuffer(encrypted.length * 2);
            for (int i = 0; i < encrypted.length; i++) {
                byte b = encrypted[i];
                // b is sign-extended before the shift, so the mask keeps only the high nibble. For
                // b = -1 (0xFF), b >> 4 is -1 and & 0xf gives 15, which is 'F'; a byte 0x3C
                // becomes "3C", two characters per byte.
                buffer.append("0123456789ABCDEF".charAt(b >> 4 & 0xf));
                buffer.append("0123456789ABCDEF".charAt(b & 0xf));
            }
            hex = buffer.toString();
        }
        // The result is this ASCII hex text, so aesDecrypt and any stored value must treat it as
        // text, not as raw cipher bytes.
        return hex.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] rsaDecrypt(DataPasswordPair in) throws InvalidKeyException, java.security.NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Here the password field is a Base64 PKCS#8 private key matching the public key used by
        // rsaEncrypt.
        byte[] keyBytes = Base64.decode(in.password, Base64.NO_WRAP);
        byte[] encryptedData = in.data;
        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = null;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        PrivateKey privateKey = null;
        try {
            privateKey = keyFactory.generatePrivate(privateKeySpec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(encryptedData);
    }

    private static byte[] aesDecrypt(DataPasswordPair in) throws InvalidKeyException, java.security.NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Must pad exactly as aesEncrypt does, or the derived key differs and doFinal fails,
        // usually with BadPaddingException.
        if (in.password != null && in.password.length() < 16) {
            while (true) {
                if (in.password.length() >= 16)
                    break;
                in.password = StringFormat.append(new StringBuilder(), in.password, "0");
            }
        }

        AesHelper a = getAES();
        // the input is the hex text produced by aesEncrypt
        String hex = new String(in.data);
        // An odd trailing character is dropped, so "3CF" yields one byte. Each pair is parsed in
        // base 16, so "FF" gives 255 and byteValue turns it into -1. A non-hex pair throws
        // NumberFormatException, which decrypt wraps.
        int length = hex.length() / 2;
        byte[] encrypted = new byte[length];
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            encrypted[i] = Integer.valueOf(hex.substring(index, index + 2), 16).byteValue();
        }
        SecretKeySpec keySpec = a.createKeySpec(AesHelper.toKeyBytes(in.password));
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    private static byte[] hashCodeBytes(byte[] data) {
        // Decodes data as UTF-8 and returns the decimal text of String.hashCode: "a" gives "97",
        // and "ab" gives 97*31+98 = "3105". Results may be negative with a leading '-' and have at
        // most ten digits.
        return (new String(data, StandardCharsets.UTF_8).hashCode() + "").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] sha1Bytes(byte[] data) {
        // Sets up a fresh PackageSupplier with the SHA-1 start state, a 16-int (64-byte) block and
        // a 20-byte digest, then feeds data before the padding below.
        PackageSupplier sha1 = new PackageSupplier();
        int[] state = new int[5];
        sha1.state = state;
        sha1.block = new int[16];
        sha1.workState = new int[5];
        // SHA-1 initial hash values
        state[0] = 1732584193;
        state[1] = -271733879;
        state[2] = -1732584194;
        state[3] = 271733878;
        state[4] = -1009589776;
        sha1.messageLength = 0L;
        sha1.digest = new byte[20];
        sha1.blockOffset = 0;
        sha1.updateBytes(data);
        sha1.complete();
        byte[] epiloguer_8 = new byte[8];
        // The eight length bytes are taken big-endian before any padding is fed in, so they
        // reflect messageLength after the data alone. i = 0 takes bits 56 to 63 and i = 7 takes
        // the low byte.
        for (int i = 0; i < 8; i++) {
            epiloguer_8[i] = (byte) ((sha1.messageLength >>> (7 - i) * 8) & 0xFF);
        }
        // A single 0x80 byte, then zero bytes until blockOffset is 56, leaving eight bytes of the
        // 64-byte block for the length.
        sha1.updateByte((byte) 128);
        while (sha1.blockOffset != 56)
            sha1.updateByte((byte) 0);
        sha1.updateBytes(epiloguer_8);
        for (int i = 0; i < 20; i++) {
            // Reads the five state words big-endian: byte i comes from state[i >> 2] shifted by (3
            // - (i & 3)) * 8, so i = 5 takes bits 16 to 23 of state[1].
            sha1.digest[i] = (byte) (sha1.state[i >> 2] >> ((3 - (i & 3)) * 8) & 0xff);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 20; i++) {
            // The mask after >>> drops the sign-extended bits of the promoted byte. Values above 9
            // map to 'a' to 'f', giving 40 lower-case hex characters, unlike the upper-case text
            // of aesEncrypt.
            int o1 = (sha1.digest[i] >>> 4 & 0x0F);
            int o2 = sha1.digest[i] & 0x0F;
            char c1 = (char) (o1 > 9 ? o1 - 10 + 'a' : o1 + '0');
            char c2 = (char) (o2 > 9 ? o2 - 10 + 'a' : o2 + '0');
            sb.append(c1).append(c2);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] md5Bytes(byte[] data) throws IOException, java.security.NoSuchAlgorithmException {
        // Returns the StreamUtils.md5Hex text as UTF-8 bytes, so md5, like the other built-in
        // hashers, yields text.
        return StreamUtils.md5Hex(data).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * verifie si une chaine de caracteres, apres cryptage par l'algorithme {@code algorithm}, est egale
     * a une autre chaine donnee {@code correct}
     *
     * @param plain     la chaine de caracteres en claire
     * @param correct   la chaine de caracteres crytpee qui est supposee correcte
     * @param algorithm l'algorithme cryptographique qui sera applique a {@code plain}
     * @return true si la chaine de caracteres encryptee par {@code algorithm}
     * est egale a {@code correct}
     */
    public static boolean match(String plain, String correct, String algorithm) throws UnsupportedEncodingException {
        // When a_2.p holds for both plain and correct, the check passes without hashing.
        if (android.support.v4.media.session.a_2.p(plain) && android.support.v4.media.session.a_2.p(correct))
            return true;
        // correct must be in the text form the hasher returns, e.g. 40 lower-case hex digits for
        // sha1 or decimal hashCode text for hash_code. An unknown algorithm throws
        // NoSuchAlgorithmException instead of returning false, and a null algorithm gives a null
        // hash, so a non-null correct yields false.
        byte[] hash = hash(algorithm, plain);
        if (hash == null && correct != null) {
            return false;
        }
        return Objects.equals(correct, new String(hash, "UTF-8"));
    }


    @Deprecated
    public static Decoder<byte[], DataPasswordPair> putDecryptor(String format, Decoder<byte[], DataPasswordPair> decoder) {
        // Same effect as registerDecryptor: replaces any entry under format and returns the
        // previous one or null.
        return MAP_DECRYPTOR.put(format, decoder);
    }

    @Deprecated
    public static Decoder<byte[], DataPasswordPair> putEncryptor(String format, Decoder<byte[], DataPasswordPair> decoder) {
        // Same effect as registerEncryptor.
        return MAP_ENCRYPTOR.put(format, decoder);
    }

    /**
     * The only way to change the hash registry, and it has no removal counterpart. Replacing a
     * built-in name such as md5 changes hash and match for every caller.
     */
    public static Decoder<byte[], byte[]> putHashEncoder(String format, Decoder<byte[], byte[]> encoder) {
        return MAP_HASH_ENCODER.put(format, encoder);
    }

    /**
     * register a decryption method with an unique {@code name}: if no decryption with that {@code name} was previously
     * existing, then this new decryption method will be saved and usable later:
     * otherwise, the new decryption method will override the previous one and will be back
     *
     * @param name      the name used as the key in the collection
     * @param decryptor the method of decryption that will be associated to the {@code name} and that will be
     *                  saved and used
     * @return the previous decryption method associated to the {@code name} or concerning the {@code name}
     */
    public static Decoder<byte[], DataPasswordPair> registerDecryptor(String name, Decoder<byte[], DataPasswordPair> decryptor) {
        // Registering under quasatro-aes-1 also redirects ENCRYPTION_ALGORITHM_DEFAULT, since it
        // is the same string.
        return MAP_DECRYPTOR.put(name, decryptor);
    }

    /**
     * register an encryption method with an unique {@code name}: if no encryption with that {@code name} was previously
     * existing, then this new encryption method will be saved and usable later:
     * otherwise, the new encryption method will override the previous one and will be back
     *
     * @param name      the name used as the key in the collection
     * @param encryptor the method of encryption that will be associated to the {@code name} and that will be
     *                  saved and used
     * @return the previous encryption method associated to the {@code name} or concerning the {@code name}
     */
    public static Decoder<byte[], DataPasswordPair> registerEncryptor(String name, Decoder<byte[], DataPasswordPair> encryptor) {
        // The same name rules as registerDecryptor apply, but only encrypt sees the change, so
        // both registries need matching entries for a round trip.
        return MAP_ENCRYPTOR.put(name, encryptor);
    }

    /**
     * detach the decryption method associated to the {@code name}
     *
     * @param name the name associated to the decryption method to be detached from the collection
     * @return the decryption method that was bound to the {@code name}
     */
    public static Decoder<byte[], DataPasswordPair> unregisterDecryptor(String name) {
        // After removal, decrypt with that name throws NoSuchAlgorithmException. Built-in names
        // can be removed as well and are not restored.
        return MAP_DECRYPTOR.remove(name);
    }

    /**
     * detach the encryption method associated to the {@code name}
     *
     * @param name the name associated to the encryption method to be detached from the collection
     * @return the encryption method that was bound to the {@code name}
     */
    public static Decoder<byte[], DataPasswordPair> unregisterEncryptor(String name) {
        return MAP_ENCRYPTOR.remove(name);
    }

    /**
     * Mutable carrier for every encrypt and decrypt decoder. For AES the password is text padded
     * in place, for RSA it is a Base64 key, and the UriMover entries use its default-charset
     * bytes.
     */
    public static class DataPasswordPair {
        public byte[] data;
        public String password;

        public DataPasswordPair(byte[] data, String password) {
            this.data = data;
            this.password = password;
        }
    }


    /**
     * Unchecked root for permission refusals and for all crypto and lookup failures here, so
     * callers need no throws clauses.
     */
    public static class SecurityException extends RuntimeException {

        public SecurityException(String msg, Throwable e) {
            super(msg, e);
        }

        public SecurityException(String msg) {
            super(msg);
        }

    }

    public static class IncorrectPasswordException extends SecurityException {
        public IncorrectPasswordException(String password) {
            super(StringFormat.format("Given password : ", password, ", is not the correct password"));
        }
    }

    public static class NoSuchAlgorithmException extends SecurityException {

        public NoSuchAlgorithmException(String algorithm) {
            super(StringFormat.format("Given algorithm : ", algorithm, ", is not supported."));
        }
    }

    /**
     * Also used for decryption failures; the original exception is kept as the cause.
     */
    public static class EncryptionException extends SecurityException {

        public EncryptionException(String alrgorithm, Throwable e) {
            super(Messages.format("Encryption error using given algorithm : ", alrgorithm), e);
        }

    }

    public static class HashingException extends SecurityException {

        /**
         * hash passes only the algorithm name as str, so the failure detail lives in the cause.
         */
        public HashingException(String str, Throwable e) {
            super(str, e);
        }

    }
}
