package com.jalrevo.moerfinance.core.utils;

import java.util.regex.Pattern;

/**
 * Checks the form of the account a user types: mobile number or e-mail address.
 */
public class AccountValidator {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isEmail(String account) {
        return account != null && EMAIL.matcher(account.trim()).matches();
    }
}
