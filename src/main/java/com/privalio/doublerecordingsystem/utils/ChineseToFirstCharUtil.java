/*
 * Replaces each Chinese character with the first letter of its pinyin and copies every other
 * character unchanged. For example, "张三A" becomes "zsA", and null stays null.
 */
package com.privalio.doublerecordingsystem.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 描述：汉字转拼音首字母，非汉字原样保留
 */
public class ChineseToFirstCharUtil {

    /**
     * Set up once in the static block and shared by all calls, which only read it.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static String getSpells(String chinese) {
        if (chinese == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyins = null;
            try {
                // Returns null for characters without pinyin, such as letters and digits, which
                // then go to the unchanged branch.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                LogUtils.e("ChineseToFirstCharUtil", "getSpells----->" + e.getMessage());
            }
            if (pinyins != null && pinyins.length > 0 && !pinyins[0].isEmpty()) {
                // When a character has several readings, only the first one listed is used.
                builder.append(pinyins[0].charAt(0));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
