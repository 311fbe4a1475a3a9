package com.transsion.topup_sdk.util;

public class VersionUtils {

    /**
     * Compares two strings by their runs of digits, each taken as a number, left to right; a
     * missing run counts as 0. So "10" is above "9", "1.2.10" above "1.2.9" and "2026-12-02" above
     * "2026-11-30". Returns a negative number, zero or a positive number as v1 is below, equal to
     * or above v2.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = numbers(v1);
        String[] b = numbers(v2);
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c = compareNumber(x, y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String[] numbers(String s) {
        String digits = (s == null ? "" : s).replaceAll("^[^0-9]+", "");
        if (digits.isEmpty()) {
            return new String[0];
        }
        return digits.split("[^0-9]+");
    }

    /** Compares two digit strings of any length as numbers. */
    private static int compareNumber(String x, String y) {
        x = x.replaceFirst("^0+(?=.)", "");
        y = y.replaceFirst("^0+(?=.)", "");
        if (x.length() != y.length()) {
            return x.length() < y.length() ? -1 : 1;
        }
        return x.compareTo(y);
    }
}
