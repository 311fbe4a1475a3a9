package com.transsion.topup_sdk.util;

import java.math.BigInteger;

public class VersionUtils {

    /**
     * Compares two strings by their runs of digits, left to right, each as a number (a missing
     * run is 0), so "1.2.10" is above "1.2.9" and "2026-12-02" above "2026-11-30".
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = numbers(v1);
        String[] b = numbers(v2);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            BigInteger x = new BigInteger(i < a.length ? a[i] : "0");
            int c = x.compareTo(new BigInteger(i < b.length ? b[i] : "0"));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String[] numbers(String s) {
        String digits = (s == null ? "" : s).replaceAll("^\\D+", "");
        return digits.isEmpty() ? new String[0] : digits.split("\\D+");
    }
}
