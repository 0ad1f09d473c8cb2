/*
 * Maps null to an empty string and returns other strings unchanged.
 */
package com.cymezo.VisaIDPhoto.util;

public class StringUtil {
    public static String nullToEmpty(String origin) {
        if(origin == null) {
            return "";
        }
        return origin;
    }
}
