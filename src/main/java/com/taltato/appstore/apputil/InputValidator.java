/*
 * Validates and formats text typed on account forms using precompiled patterns. Every check treats
 * null as invalid instead of throwing.
 */
package com.taltato.appstore.apputil;

import java.util.regex.Pattern;

/**
 * 输入校验与格式化：手机号、密码、邮箱、验证码、序列号
 */
public class InputValidator {

    /**
     * Exactly 11 digits starting with 1: 13812345678 passes, while 23812345678 or a 10-digit
     * number fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * 4 to 6 digits only: 1234 and 123456 pass, 12345a fails.
     */
    private static final Pattern VCODE = Pattern.compile("^\\d{4,6}$");

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** 密码长度须为6到16位 */
    public static boolean isPasswordLengthInvalid(String password) {
        return password == null || password.length() < 6 || password.length() > 16;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isValidVcode(String vcode) {
        return vcode != null && VCODE.matcher(vcode).matches();
    }

    /** 序列号每5位后加"-"，如ABCDEFG为ABCDE-FG，ABCDE为ABCDE- */
    public static String formatSn(String sn) {
        // Existing dashes are stripped first, so formatting is repeatable: ABCDE-FG becomes
        // ABCDEFG, then ABCDE-FG again. A null sn becomes an empty string.
        String plain = replace(sn, "-", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            sb.append(plain.charAt(i));
            if (i % 5 == 4) {
                sb.append('-');
            }
        }
        return sb.toString();
    }

    public static String replace(String text, String target, String replacement) {
        return text == null ? "" : text.replace(target, replacement);
    }

    /** 手机号中间四位显示为*，如138****5678 */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7, so a 12-character input
        // keeps five characters after the mask.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
