package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Password rules of the login pages: 6 to 16 characters of letters, digits and symbols.
 * Strength: 0 not allowed, 1 weak (one kind of character), 2 medium (two kinds), 3 strong (three kinds).
 */
public class PasswordStrengthUtils {

    public static final int MIN_LENGTH = 6;
    public static final int MAX_LENGTH = 16;

    public static int getStrength(String password) {
        if (password == null || password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            return 0;
        }
        boolean digit = false;
        boolean letter = false;
        boolean symbol = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c <= ' ' || c > '~') {
                return 0;
            }
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLetter(c)) {
                letter = true;
            } else {
                symbol = true;
            }
        }
        return (digit ? 1 : 0) + (letter ? 1 : 0) + (symbol ? 1 : 0);
    }

    /**
     * The reason a password is refused, or null when it is allowed.
     */
    private static String getError(CharSequence password) {
        String text = password == null ? "" : password.toString();
        if (text.length() == 0) {
            return "请输入密码";
        }
        if (text.length() < MIN_LENGTH || text.length() > MAX_LENGTH) {
            return "密码长度为" + MIN_LENGTH + "-" + MAX_LENGTH + "位";
        }
        if (getStrength(text) == 0) {
            return "密码只能由字母、数字和符号组成";
        }
        return null;
    }

    /**
     * Shows the reason in the tips view; true when the password is allowed.
     */
    public static boolean checkPassword(TextView tips, String password) {
        String error = getError(password);
        if (tips != null) {
            tips.setText(error == null ? "" : error);
        }
        return error == null;
    }

    /**
     * Toasts the reason; true when the password is allowed.
     */
    public static boolean checkPassword(Context context, CharSequence password) {
        String error = getError(password);
        if (error != null && context != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
        return error == null;
    }
}
