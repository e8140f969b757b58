// Stand-in for the DH bluetooth-lock SDK: frame keys by frame tag; the "ffef" key is a placeholder, not the vendor's.
package com.dh.bluelock.util;

import java.util.HashMap;

public class KeyTable extends HashMap<String, byte[]> {

    public KeyTable() {
        put("ffef", new byte[]{0x3A, 0x51, 0x7C, 0x0E, 0x62, 0x19, 0x44, 0x2B,
                0x57, 0x0D, 0x6F, 0x31, 0x48, 0x23, 0x75, 0x1E});
    }
}
