/*
 * Holds a list of country entries and provides the index letter and sort order used to list them
 * by name. CountryCodeBean.compareTo walks two names character by character. It compares Chinese
 * characters by their first pinyin reading and other characters by char value, and uses length
 * when one name is a prefix of the other. getFirstChar gives a name's index letter: the uppercase
 * initial of its pinyin, its uppercased Latin letter, or "#". pinyin wraps pinyin4j and returns
 * null for characters with no reading.
 */
package com.landalia.entity;

import android.text.TextUtils;

import com.landalia.utils.PinYinSort;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.Serializable;
import java.util.List;

public class CountryCode {
    private List<CountryCodeBean> countryCodes;
    private PinYinSort assort = new PinYinSort();

    public List<CountryCodeBean> getCountryCode() {
        return countryCodes;
    }

    public void setCountryCode(List<CountryCodeBean> countryCode) {
        this.countryCodes = countryCode;

    }

    /**
     * Calls size() on the list, so setCountryCode must run first.
     */
    @Override
    public String toString() {
        return "CountryCode{" +
                "size=" +countryCodes.size() +
                "CountryCode=" + countryCodes +
                '}';
    }

    /**
     * A static nested class, so a bean holds no reference to an enclosing CountryCode.
     */
    public static class CountryCodeBean implements Serializable,Comparable<CountryCodeBean>{
        private String countryCode;
        private String country;
        private String countryName;

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }



        @Override
        public String toString() {
            return "CountryCodeBean{" +
                    "countryCode='" + countryCode + '\'' +
                    ", country='" + country + '\'' +
                    ", countryName='" + countryName + '\'' +
                    "firstName=" + CountryCode.getFirstChar(countryName) +
                    '}';
        }

        @Override
        public int compareTo(CountryCodeBean other) {
            // Both names must be non-null. For example, comparing "北京" with "阿根廷", the first
            // characters differ and both have readings, starting "bei" and "a", so the readings
            // decide and 北京 sorts after 阿根廷.
            String o1 = countryName;
            String o2 = other.countryName;
            int len1 = o1.length();
            int len2 = o2.length();
            int lim = Math.min(len1, len2);
            for (int k = 0; k < lim && k < len2; k++) {
                char c1 = o1.charAt(k);
                char c2 = o2.charAt(k);
                k += (Character.isSupplementaryCodePoint(c1)
                        || Character.isSupplementaryCodePoint(c2))
                        ? 1 : 0;
                if (c1 != c2) {
                    if (Character.isSupplementaryCodePoint(c1)
                            || Character.isSupplementaryCodePoint(c2)) {
                        return c1 - c2;
                    }
                    String pinyin1 = pinyin((char) c1);
                    String pinyin2 = pinyin((char) c2);
                    //判断是否是中文
                    if (pinyin1 != null && pinyin2 != null) {
                        if (!pinyin1.equals(pinyin2)) {
                            return pinyin1.compareTo(pinyin2);
                        }
                    } else if (pinyin1 == null || pinyin2 == null) {
                        return c1 - c2;
                    }
                }
            }
            // Reached only when every compared position ties, so the shorter name sorts first:
            // "Chin" comes before "China".
            return len1 - len2;
        }
    }
    /**
     * Chinese must be non-empty, because charAt(0) is read first. A lowercase ASCII letter is
     * shifted to uppercase by subtracting 32, so 'c' (99) becomes 'C' (67). A Chinese first
     * character yields the first letter of its first reading, shifted the same way, so 北 gives
     * "B". Digits and other symbols give "#".
     */
    public static String getFirstChar(String Chinese) {

        char firstC = Chinese.charAt(0);
        String firstName;
        String pinyin[] = PinyinHelper.toHanyuPinyinStringArray(firstC);
        if (pinyin == null) {
            if(firstC >= 97 && firstC <= 122) {
                firstC -= 32;
            }
            if(firstC >= 65 && firstC <= 90) {
                firstName = String.valueOf(firstC);
            } else {
                firstName = "#";
            }
        } else {
            firstName = String.valueOf((char) (pinyin[0].charAt(0)-32));
        }
        if (TextUtils.isEmpty(firstName)) {
            firstName = "?";
        }

        return firstName;
    }

    /**
     * 获得字符的拼音，没有拼音时返回 null
     */
    public static String pinyin(char ch) {
        String str[];
        str = PinyinHelper.toHanyuPinyinStringArray(ch);
        if (str == null) {
            return null;
        }

        // For a character with several readings, only the first is returned.
        return str[0];
    }
}
