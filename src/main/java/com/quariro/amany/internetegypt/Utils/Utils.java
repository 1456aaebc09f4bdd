/*
 * Removes every non-digit character from a string, so "a1-2b3" gives "123".
 */
package com.quariro.amany.internetegypt.Utils;

public class Utils {
    public static String getNum(String string) {
        return string.replaceAll("[^0-9]+", "");
    }
}
