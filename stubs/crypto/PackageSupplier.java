// Stand-in for a renamed SHA-1 state (renamed members kept as called): the SHA-1 block transform over the fields the caller sets up.
package crypto;

/**
 * complete adds no padding or length block and fills no digest, unlike SHA-1, which appends 0x80,
 * zeros and the 64-bit bit length before the last transform.
 */
public class PackageSupplier {
    public int[] state;
    public int[] block;
    public int[] workState;
    public long messageLength;
    public byte[] digest;
    public int blockOffset;

    public void updateBytes(byte[] data) {
        for (byte b : data) updateByte(b);
    }

    /** Adds one byte; a full 64-byte block is processed at once. */
    public void updateByte(byte b) {
        int shift = (3 - (blockOffset & 3)) * 8;
        block[blockOffset >> 2] = (block[blockOffset >> 2] & ~(0xff << shift)) | ((b & 0xff) << shift);
        messageLength += 8;
        if (++blockOffset == 64) {
            transform();
            blockOffset = 0;
        }
    }

    /** Ends the message input; blocks are processed as they fill, so nothing is pending here. */
    public void complete() {
    }

    void transform() {
        int[] w = new int[80];
        System.arraycopy(block, 0, w, 0, 16);
        for (int i = 16; i < 80; i++) w[i] = Integer.rotateLeft(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
        System.arraycopy(state, 0, workState, 0, 5);
        int a = workState[0], b = workState[1], c = workState[2], d = workState[3], e = workState[4];
        for (int i = 0; i < 80; i++) {
            int f, k;
            if (i < 20) { f = (b & c) | (~b & d); k = 0x5A827999; }
            else if (i < 40) { f = b ^ c ^ d; k = 0x6ED9EBA1; }
            else if (i < 60) { f = (b & c) | (b & d) | (c & d); k = 0x8F1BBCDC; }
            else { f = b ^ c ^ d; k = 0xCA62C1D6; }
            int t = Integer.rotateLeft(a, 5) + f + e + k + w[i];
            e = d; d = c; c = Integer.rotateLeft(b, 30); b = a; a = t;
        }
        state[0] += a; state[1] += b; state[2] += c; state[3] += d; state[4] += e;
    }
}
