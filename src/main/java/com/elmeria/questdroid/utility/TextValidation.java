/*
 * Checks form input, returning null when valid or a user-facing error message otherwise.
 */
package com.elmeria.questdroid.utility;

import java.util.Calendar;

public class TextValidation {
    /**
     * Accepts years from 1900 to ten years before the current one, so with current year Y, Y-10
     * passes and Y-9 fails. Non-numeric text, including "", takes the NumberFormatException
     * branch.
     */
    public static String validateYear(CharSequence yearToValidate) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        String birthYearValidationText = null;

        try {
            int birthYear = Integer.parseInt(yearToValidate.toString());

            if (birthYear > currentYear - 10 || birthYear < 1900) {
                birthYearValidationText = "Please enter a valid year between 1900 and " + (currentYear - 10) + ".";
            }
        } catch (NumberFormatException nfe) {
            birthYearValidationText = "Please enter a valid year between 1900 and " + (currentYear - 10) + ".";
        }

        return birthYearValidationText;
    }

    /**
     * Null or six characters or fewer fails, and seven passes.
     */
    public static String validatePassword(CharSequence passwordToValidate) {
        String passwordValidationText = null;

        if (passwordToValidate == null || passwordToValidate.length() <= 6) {
            passwordValidationText = "Passwords must be at least 7 characters.";
        }

        return passwordValidationText;
    }
}
