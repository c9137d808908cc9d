/*
 * Groups country-code entries under an index letter taken from each country name. A Chinese name
 * uses the first letter of its first pinyin reading, upper-cased. A Latin letter is upper-cased,
 * and anything else gets #. The HashList uses getFirstChar as its key function, so every entry
 * added lands in its letter's group.
 */
package com.landalia.utils;

import com.landalia.entity.CountryCode;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 对国家代码进行拼音排序
 */
public class PinYinSort {

    private HashList<String, CountryCode.CountryCodeBean> hashList = new HashList<>(new KeySort<String, CountryCode.CountryCodeBean>() {

        @Override
        public String getKey(CountryCode.CountryCodeBean countryCodeBean) {
            return getFirstChar(countryCodeBean.getCountryName());
        }
    });


    /**
     * 获取首字母
     *
     * @param name
     * @return
     */
    public String getFirstChar(String name) {
        char firstChar = name.charAt(0);
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(firstChar);
        String result;
        if (pinyinArray == null) {
            if (firstChar >= 'a' && firstChar <= 'z') {
                firstChar -= 32;
            }
            if (firstChar >= 'A' && firstChar <= 'Z') {
                result = String.valueOf(firstChar);

            } else {
                result = "#";
            }
        } else {
            result = String.valueOf((char) (pinyinArray[0].charAt(0) - 32));
        }

        // The name "other" always maps to ?, whatever its first letter.
        if (result == null || name.equals("other")) {
            return "?";
        }
        return result;
    }

    /**
     * 获取排序后的国家码表
     *
     * @return
     */
    public HashList<String, CountryCode.CountryCodeBean> getHashList() {
        return hashList;
    }
}
