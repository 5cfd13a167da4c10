// Stand-in for a renamed AES key helper: derives the AES key with javax.crypto PBKDF2 (salt, iteration count, key size).
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {
    public static final byte[] DEFAULT_SALT = "quasatro".getBytes(StandardCharsets.UTF_8);
    public byte[] salt = DEFAULT_SALT;
    public int keySize = 128;
    public int iterationCount = 50;

    public static byte[] toKeyBytes(String password) {
        return password.getBytes(StandardCharsets.UTF_8);
    }

    public SecretKeySpec createKeySpec(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec spec = new PBEKeySpec(new String(keyBytes, StandardCharsets.UTF_8).toCharArray(), salt, iterationCount, keySize);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
