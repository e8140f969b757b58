/*
 * Validates typed amount strings. isNumber accepts a plain digit string, or a decimal that
 * isDouble approves. The fraction may have at most num digits, and the parsed value may not exceed
 * amount.
 */
package com.calnovan.client.view.p2p.CashValue;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class NumberJudgmentUtil {
	private NumberJudgmentUtil(){

	}
	public static boolean isNumber(String str, int num, double amount){
		/***
		 * 判断输入是否为整数或小数，小数位数不超过num，且数值不大于amount
		 * **/
		double x;
		double y;
		if(isDouble(str)){
			String[] y1 = str.split("\\.");
			// isDouble has already ensured exactly two parts around the dot, so y1[1] exists. For
			// example, "12.345" with num 2 fails here because "345" has three digits.
			boolean flag=y1[1].length()<=num;
			if(flag){
				y = Double.parseDouble(str);
				if(y<=amount){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else if(isNumeric(str)){
			x = Double.parseDouble(str);
			if(x<=amount){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
    /**
     * Returns true only for text that parses, holds one dot splitting it into two parts, and has a
     * non-empty, unsigned integer part. So ".5" and "-1.5" return false. "3" also returns false,
     * because it has no dot, and isNumber then falls back to isNumeric.
     */
    public static boolean isDouble(String str) {
    	if (null == str) {
    		return false;
    	}
    	try {
    		Double.parseDouble(str);
    	} catch (NumberFormatException e) {
    		return false;
    	}
    	if (str.contains(".")) {
    		//处理小数点的位数
    		String[] splstring = str.split("\\.");
    		int length = splstring.length;
    		if (length == 2) {	//判断纯数字中有无小数点
    			String txt1 = splstring[0];
        		if (TextUtils.isEmpty(txt1)||txt1.contains("-")||txt1.contains("+")) {
        			return false;
				}else{
					return true;
				}
			}else {
				return false;
			}
    	}else {
    		return false;
		}
    }
}
