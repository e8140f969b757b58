/*
 * Checks whether a string is a non-negative number within an upper bound, with a limit on digits
 * after the decimal point. isNumber sends decimal strings through isDouble and plain digit strings
 * through isNumeric. Any signed, empty or exponent-free-but-malformed input is rejected.
 */
package com.calnovan.client.framework.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 验证数字是否合法的公用类
 *
 */
public class NumberJudgmentUtil {

    private NumberJudgmentUtil() {

    }

    /**
     * 判断是否是合法的数字，如果是浮点型，小数点后位数不能超过qbaiwei；且不能大于max
     * @param num
     * @param qbaiwei 小数点后位数
     * @param max 某值
     */
    public static boolean isNumber(String num, int qbaiwei,double max){
        // isDouble guarantees exactly one dot with digits before it, so ls[1] is the fraction. For
        // example, "3.25" with qbaiwei 2 and max 10 gives fraction "25" of length 2 and value
        // 3.25, so the result is true.
        if (isDouble(num)) {
            String [] ls = num.split("\\.");

            if (ls[1].length() <= qbaiwei) {
                double y = Double.parseDouble(num);

                if (y <= max) return true;
            }

        } else  if (!TextUtils.isEmpty(num) && isNumeric(num)){
            // Only digit strings reach here, for example "12" with max 10 gives false. The empty
            // check is needed because the pattern below also matches "".
            double x = Double.parseDouble(num);
            if (x <= max) return true;
        }

        return false;
    }

    public static boolean isNumeric(String str){
        // The star quantifier accepts the empty string, so an empty input returns true here.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean isDouble(String str){
        if(str != null){
            try{
                double d = Double.parseDouble(str);
                // A dot is required, and splitting must yield exactly two parts. "3." splits to
                // one part because trailing empty strings are dropped, so it is rejected. ".5" and
                // "-1.5" are rejected by the integer-part check.
                if(str.contains(".")){
                    String[] strArr = str.split("\\.");
                    if(strArr.length == 2){
                        String text = strArr[0];
                        if(!TextUtils.isEmpty(text) && !text.contains("-") && !text.contains("+")){
                            return true;
                        }
                    }
                }
            }catch(NumberFormatException e){
                return false;

            }
        }
        return false;
    }

}
