/*
 * Static string helpers: sentence splitting, digit-to-Chinese replacement, phone and JSON checks,
 * URL text handling, order-state messages and clipboard copying. SpeechUtils uses isEmpty and
 * splitContent, the latter to cut long text into pieces of at most 60 characters.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrUtils {
    public static final String TAG = StrUtils.class.getSimpleName();

    /**
     * Splits on full-width punctuation in priority order: the full stop if present, else the
     * semicolon, else the comma. Only pieces longer than 60 characters are split again by a lower
     * mark, and separators are dropped. Example: a short sentence and an 80-character sentence
     * with no semicolon but two commas, joined by a full stop, give four pieces. A piece with no
     * lower mark stays whole, so results can exceed 60.
     */
    public static ArrayList<String> splitText(String text) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (text.contains("。")) {
            String[] splitStr1 = text.split("。");
            for (int i = 0; i < splitStr1.length; i++) {
                if (splitStr1[i].length() > 60) {
                    if (splitStr1[i].contains("；")) {
                        String[] splitStr2 = splitStr1[i].split("；");
                        for (int j = 0; j < splitStr2.length; j++) {
                            if (splitStr2[j].length() > 60) {
                                if (splitStr2[j].contains("，")) {
                                    String[] splitStr3 = splitStr2[j].split("，");
                                    for (int k = 0; k < splitStr3.length; k++) {
                                        arrayList.add(splitStr3[k]);
                                    }
                                } else {
                                    arrayList.add(splitStr2[j]);
                                }
                            } else {
                                arrayList.add(splitStr2[j]);
                            }
                        }
                    } else if (splitStr1[i].contains("，")) {
                        String[] splitStr2 = splitStr1[i].split("，");
                        for (String str : splitStr2) {
                            arrayList.add(str);
                        }
                    } else {
                        arrayList.add(splitStr1[i]);
                    }
                } else {
                    arrayList.add(splitStr1[i]);
                }
            }
        } else if (text.contains("；")) {
            String[] splitStr1 = text.split("；");
            for (int i = 0; i < splitStr1.length; i++) {
                if (splitStr1[i].length() > 60) {
                    if (splitStr1[i].contains("，")) {
                        String[] splitStr2 = splitStr1[i].split("，");
                        for (String str : splitStr2) {
                            arrayList.add(str);
                        }
                    } else {
                        arrayList.add(splitStr1[i]);
                    }
                } else {
                    arrayList.add(splitStr1[i]);
                }
            }
        } else if (text.contains("，")) {
            String[] splitStr1 = text.split("，");
            for (String str : splitStr1) {
                arrayList.add(str);
            }
        } else {
            arrayList.add(text);
        }
        return arrayList;
    }

    /**
     * 数字转中文
     */
    public static String replaceNumber(String source) {
        // Replaces each digit on its own, so 105 becomes 一零五, not a spoken number.
        String result = source
                .replaceAll("1", "一")
                .replaceAll("2", "二")
                .replaceAll("3", "三")
                .replaceAll("4", "四")
                .replaceAll("5", "五")
                .replaceAll("6", "六")
                .replaceAll("7", "七")
                .replaceAll("8", "八")
                .replaceAll("9", "九")
                .replaceAll("0", "零");
        return result;
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        // matches() needs the whole string to be one of the listed three-character prefixes
        // followed by exactly eight digits, so only 11-character strings pass and spaces or a
        // country code fail.
        String regex = "^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Cuts the text into consecutive 60-character chunks, the last one shorter. A full chunk
     * ending on a digit is cut back to 50 and the next chunk starts 10 earlier; a chunk ending in
     * a period after a digit loses another 10. Example: 130 characters with a digit only at index
     * 59 give chunks 0-49, 50-109 and 110-129.
     */
    public static ArrayList<String> splitContent(String mText) {
        int maxLength = 60;
        ArrayList<String> list = new ArrayList<>();
        int v = 0;
        while (v < mText.length()) {
            int start = v;
            int end = v + maxLength;
            String str;
            if (end > mText.length()) {
                str = mText.substring(start, mText.length());
            } else {
                str = mText.substring(start, end);
                char lastChar = str.charAt(str.length() - 1);
                if (lastChar >= '0' && lastChar <= '9') {
                    str = str.substring(0, maxLength - 10);
                    v -= 10;
                }
                char secondLastChar = str.charAt(str.length() - 2);
                if (str.endsWith(".") && secondLastChar >= '0' && secondLastChar <= '9') {
                    str = str.substring(0, str.length() - 10);
                    v -= 10;
                }
            }
            list.add(str);
            v += maxLength;
        }
        return list;
    }

    /**
     * Escapes percent and plus signs before decoding so URLDecoder turns them back into themselves
     * rather than reading escapes or spaces; a+b%20 comes back as a+b%20. Null or empty input
     * returns null.
     */
    public static String replace(String mUrl) {
        if (isEmpty(mUrl)) {
            return null;
        }
        String url = mUrl.replaceAll("%", "%25").replaceAll("\\+", "%2B");
        try {
            String decodeUrl = URLDecoder.decode(url, "utf-8");
            return decodeUrl;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 订单状态为"0"，或为"2"且本地订单类型不为"u"时返回true
     */
    public static boolean isStateForZero(String orderState, String LocalOrderType) {
        // Any other state, including null, returns false; for state 2 a null local type counts as
        // not u and returns true.
        if ("0".equals(orderState)) {
            return true;
        } else if ("1".equals(orderState)) {
            return false;
        } else if ("3".equals(orderState)) {
            return false;
        } else if ("4".equals(orderState)) {
            return false;
        } else if ("2".equals(orderState)) {
            return !"u".equals(LocalOrderType);
        }
        return false;
    }

    /**
     * States 1 to 4 each get their own message; anything else, including 0 and null, gets the
     * generic one.
     */
    public static String getTipsForToast(String orderState) {
        String tips;
        if ("1".equals(orderState)) {
            tips = "此订单已撤件，请前往懒掌柜重新投保！";
        } else if ("2".equals(orderState)) {
            tips = "此订单已核保失败，请前往懒掌柜重新投保！";
        } else if ("3".equals(orderState)) {
            tips = "此订单已超时关闭，请前往懒掌柜重新投保！";
        } else if ("4".equals(orderState)) {
            tips = "此订单已取消，请前往懒掌柜重新投保！";
        } else {
            tips = "此订单暂不能执行该操作！";
        }
        return tips;
    }

    /**
     * Puts the text on the clipboard as plain text labelled text, then confirms with a toast.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        cmb.setPrimaryClip(clip);
        CustomToast.showToast(context, "复制成功");
    }

    /**
     * A leading [ selects array parsing, anything else object parsing; the answer is whether
     * parsing succeeds, and null or empty is false.
     */
    static boolean isJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            if (json.startsWith("[")) {
                new JSONArray(json);
            } else {
                new JSONObject(json);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
