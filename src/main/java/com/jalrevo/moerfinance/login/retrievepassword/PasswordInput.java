package com.jalrevo.moerfinance.login.retrievepassword;

/**
 * A new-password field: the typed password and whether it meets the password rules.
 */
public interface PasswordInput {

    boolean isPasswordValid();

    String getPassword();
}
