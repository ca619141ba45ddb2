// Stands in for Tencent COS's StringUtils: the one check the code calls.
package com.tencent.cos.xml.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
