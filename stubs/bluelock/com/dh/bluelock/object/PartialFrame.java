// Stand-in for the DH bluetooth-lock SDK: collects a frame that arrives in several packets.
package com.dh.bluelock.object;

public class PartialFrame {

    private final byte[] data;
    private int currentSize;

    public PartialFrame(int size, byte[] firstChunk) {
        data = new byte[size];
        append(firstChunk);
    }

    public int getSize() {
        return data.length;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    /**
     * Bytes beyond the expected size are dropped.
     */
    public void append(byte[] chunk) {
        int count = Math.min(chunk.length, data.length - currentSize);
        System.arraycopy(chunk, 0, data, currentSize, count);
        currentSize += count;
    }

    public boolean isComplete() {
        return currentSize == data.length;
    }

    public byte[] getData() {
        return data;
    }
}
