/*
 * Validates an 18-character ID number in isValidIdCard as a chain of checks, each returning false
 * on failure. The chain tests the length, that the first 17 characters are digits, a two-digit
 * region code looked up in regionCodes, and a birth date in characters 6 to 13 that must survive a
 * parse-and-format round trip. Last comes the check character: toDigits turns the 17 digits into
 * ints, weightedSum multiplies them by weights, and checksumChar maps the sum modulo 11 to the
 * expected final character. checkPattern is a separate format test that isValidIdCard does not
 * call.
 */
package com.dorlenia.xilove.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验工具类。
 */
public class IdCardUtils {
    /**
     * 合法的组织机构代码1至2码（省、自治区、直辖市代码）
     */
    private static String regionCodes[] = {"11",  //北京 
            "12",  //天津 
            "13",  //河北 
            "14",  //山西 
            "15",  //内蒙古 
            "21",  //辽宁 
            "22",  //吉林 
            "23",  //黑龙江 
            "31",  //上海 
            "32",  //江苏 
            "33",  //浙江 
            "34",  //安徽 
            "35",  //福建 
            "36",  //江西 
            "37",  //山东 
            "41",  //河南 
            "42",  //湖北 
            "43",  //湖南 
            "44",  //广东 
            "45",  //广西 
            "46",  //海南 
            "50",  //重庆 
            "51",  //四川 
            "52",  //贵州 
            "53",  //云南 
            "54",  //西藏 
            "61",  //陕西 
            "62",  //甘肃 
            "63",  //青海 
            "64",  //宁夏 
            "65",  //新疆 
            "71",  //台湾 
            "81",  //香港 
            "82",  //澳门 
            "91"   //国外
    };

    //验证是否是合法的组织机构代码1至2码（省、自治区、直辖市代码）
    private static boolean isRegionCode(String regionCode) {
        // Linear scan with exact string equality, so only a two-character entry matches; "1" or
        // "110" fail.
        boolean flag = false;
        for (String tempCode : regionCodes) {
            if (tempCode.equals(regionCode)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    //验证是否是数字串
    private static boolean matchesDigits(String s) {
        // The * quantifier also accepts an empty string; isValidIdCard only passes the
        // 17-character prefix, which the length check guarantees is non-empty.
        return s.matches("^[0-9]*$");
    }

    /**
     * 验证身份证是否符合格式规范，可用于前端输入时的系统判断
     */
    public static boolean checkPattern(String idCard) {
        if (idCard.contains("") || idCard.contains("")) {
            if (idCard.matches("")) {
                return true;
            }
        } else {
            if (idCard.matches("")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 验证身份证是否有效
     *
     * @param idCard
     * @return true-有效，false-无效
     */
    public static boolean isValidIdCard(String idCard) {
        //验证是否为空
        if (idCard == null) return false;
        //验证长度
        if (idCard.length() != 18) {
            // Only the length failure is logged; every later rejection returns silently.
            Log.e("IdCardUtils", "身份证位数不正确!");
            return false;
        }
        // The first 17 characters carry the data; the 18th is the check character compared at the
        // end.
        String baseCard = idCard.substring(0, 17);
        //验证是否为数字
        if (!matchesDigits(baseCard)) {
            return false;
        }
        //验证地区码
        String region = idCard.substring(0, 2);
        // For example, a number starting "11" passes and one starting "10" is rejected, because
        // "10" is not in the table.
        if (!isRegionCode(region)) {
            return false;
        }
        //验证出身日期
        String birth = idCard.substring(6, 14);
        SimpleDateFormat sdf = new SimpleDateFormat("");
        try {
            Date birthDate = sdf.parse(birth);
            String tmpDate = sdf.format(birthDate);
            if (!tmpDate.equals(birth)) {
                //非法日期经parse会被自动顺延，重新格式化后与原串不同
                return false;
            }
        } catch (ParseException e1) {
            // A birth segment that cannot be parsed at all rejects the number.
            return false;
        }

        //获取最后一位
        String last = idCard.substring(17, 18);
        //将这17位字符串转换成整数
        int[] idCardAi = toDigits(baseCard.toCharArray());
        //用来保存前17位各自乖以加权因子后的总和
        int idCardWiSum = weightedSum(idCardAi);
        //根据总和除以11的余数得到校验码
        String idCardLast = checksumChar(idCardWiSum);
        // null comes only from checksumChar's default branch, which is reached when the remainder
        // is outside 0..10, i.e. when the weighted sum is negative.
        if (idCardLast == null) {
            return false;
        }
        //用身份证最后一位与校验码做比较
        if (!last.equalsIgnoreCase(idCardLast)) {
            return false;
        }
        return true;
    }

    //数组乖以位权因子再求和
    private static int weightedSum(int[] digits) {
        // A length mismatch returns 0 instead of throwing, and the caller then compares against
        // checksumChar's remainder-0 result.
        if (weights.length != digits.length) {
            return 0;
        }
        int sum = 0;
        // Only the i == j pairs add anything, so the result is the sum of digits[i] * weights[i]
        // over all positions.
        for (int i = 0; i < digits.length; i++) {
            for (int j = 0; j < weights.length; j++) {
                if (i == j) {
                    sum += digits[i] * weights[j];
                }
            }
        }
        return sum;
    }

    /**
     * 将总和除以11的余数转换为校验码
     */
    private static String checksumChar(int modulus) {
        String checksumChar;
        // Remainders 0 to 10 map to fixed check characters, for example 0 to "1", 3 to "9" and 10
        // to "2"; the chosen value is then compared with the 18th character.
        switch (modulus % 11) {
            case 0:
                checksumChar = "1";
                break;
            case 1:
                checksumChar = "0";
                break;
            case 2:
                checksumChar = "";
                break;
            case 3:
                checksumChar = "9";
                break;
            case 4:
                checksumChar = "8";
                break;
            case 5:
                checksumChar = "7";
                break;
            case 6:
                checksumChar = "6";
                break;
            case 7:
                checksumChar = "5";
                break;
            case 8:
                checksumChar = "4";
                break;
            case 9:
                checksumChar = "3";
                break;
            case 10:
                checksumChar = "2";
                break;
            default:
                checksumChar = null;
        }
        return checksumChar;
    }

    //前17位加权因子
    private static int[] weights = new int[]{};

    //将字符数组转为整型数组
    private static int[] toDigits(char[] chars) throws NumberFormatException {
        // Each char becomes its numeric value; a non-digit would throw NumberFormatException,
        // which isValidIdCard avoids by calling matchesDigits first.
        int[] digits = new int[chars.length];
        int i = 0;
        for (char c : chars) {
            digits[i++] = Integer.parseInt(String.valueOf(c));
        }

        return digits;
    }


}
