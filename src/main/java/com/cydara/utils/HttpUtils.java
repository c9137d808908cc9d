/*
 * Static helpers for the HTTP layer: checking numeric text and re-send error codes, building
 * locale tags, and encoding the app version and numbers as text.
 */
package com.cydara.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class HttpUtils {

    public static final String TAG = "cydara";

    public static boolean isNumeric(String str) {
        if (null == str) {
            return false;
        }
        // The pattern allows zero digits, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }



    public static boolean whetherReSend(String error_code) {
        // Codes in this set make HttpResultFunc switch the service address and fail the request.
        return "10901040".equals(error_code) || "109013E9".equals(error_code) || "1".equals(error_code) || "29".equals(error_code) || "404".equals(error_code) || "500".equals(error_code) || "998".equals(error_code) || "999".equals(error_code) || "1001".equals(error_code);
    }

    static public String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Only Chinese gets the country appended, for example "zh-CN"; other languages stay bare,
        // for example "en".
        if (language.contains("zh")) {
            language = language + "-" +locale.getCountry();
        }
        return language;
    }


    public static String getBitProcessingVersion(Context context) {
        try {
            String[] version = getVersion(context).split("\\.");
            return String.valueOf(Integer.parseInt(version[0]) << 24 |
                    Integer.parseInt(version[1]) << 16 |
                    Integer.parseInt(version[2]) << 8 |
                    Integer.parseInt(version[3]));
        } catch (Exception e) {

        }

        return "9999";

    }


    public static String getVersion(Context context) {
        String version = SharedPrefreUtils.getInstance().getStringData(context, "APP_VERSION");
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return version;
    }


    //int转16进制并自动补齐8位
    public static String numToHex32(int num) {
        // Negative numbers print their two's-complement bits, so -1 gives "ffffffff".
        return String.format("%08x", num);
    }

    public static String getCountryLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }


}
