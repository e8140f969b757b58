// Stand-in for the DH bluetooth-lock SDK: frame payload cipher, here a XOR with FrameUtil.key (so decrypt undoes encrypt).
package com.dh.bluelock.util;

public final class CipherUtil {

    private CipherUtil() {
    }

    public static byte[] encrypt(String hex) {
        byte[] bytes = FrameUtil.hexToBytes(hex);
        return xor(bytes, 0, bytes.length);
    }

    public static String decrypt(String hex) {
        byte[] bytes = FrameUtil.hexToBytes(hex);
        return FrameUtil.bytesToHex(xor(bytes, 0, bytes.length));
    }

    /**
     * Decrypts the length bytes after the 3-byte frame head ("55AA" and the length byte).
     */
    public static String decrypt(byte[] frame, int length) {
        return FrameUtil.bytesToHex(xor(frame, 3, length));
    }

    private static byte[] xor(byte[] source, int offset, int length) {
        byte[] key = FrameUtil.key;
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (source[offset + i] ^ key[i % key.length]);
        }
        return out;
    }
}
