/*
 * Converts a stored key into a Bluetooth lock password in two steps. str2HexStr turns the key's
 * bytes into uppercase hex, then resultStr picks eight fixed positions from that hex text.
 */
package com.calnovan.client.framework.ble;

import android.text.TextUtils;

/*
 * 1.1.对密码的16进制转化与规则处理
 */
public class PasswordUtils {
    private static final String TAG = "PasswordUtils";


    /**
     * 将密码转为16进制字符串
     *
     * @param origin 普通密码
     * @return 16进制密码
     */
    public static String str2HexStr(String origin) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // getBytes uses the platform default charset, so the bytes of non-ASCII keys depend on it.
        byte[] bs = origin.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xf0 drops the sign extension of negative bytes, so the shift always
            // yields 0 to 15. For example, byte 0x4A appends "4" and then "A".
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString();
    }

    /**
     * 密码规则
     *
     * @param decStr 16进制密码
     * @return 蓝牙密码
     */
    public static String resultStr(String decStr) {
        String str = "";
        // Needs at least 58 hex characters, which is a key of 29 or more bytes. Shorter or empty
        // input returns "".
        if (!TextUtils.isEmpty(decStr) && decStr.length() >= 58) {
            String s1;
            String s2;
            String s3;
            String s4;
            String s5;
            String s6;
            String s7;
            String s8;
            StringBuffer secStr = new StringBuffer("");

            // Positions 3, 16, 21, 25, 26, 32, 56 and 57 are taken in that order, so the result is
            // always 8 characters. Example: for hex text that repeats 0 to 9, the result is
            // "36156267".
            s1 = decStr.substring(3, 4);
            secStr.append(s1);
            s2 = decStr.substring(16, 17);
            secStr.append(s2);
            s3 = decStr.substring(21, 22);
            secStr.append(s3);
            s4 = decStr.substring(25, 26);
            secStr.append(s4);
            s5 = decStr.substring(26, 27);
            secStr.append(s5);
            s6 = decStr.substring(32, 33);
            secStr.append(s6);
            s7 = decStr.substring(56, 57);
            secStr.append(s7);
            s8 = decStr.substring(57, 58);
            secStr.append(s8);
            str = secStr.toString();
        }
        return str;
    }
}
