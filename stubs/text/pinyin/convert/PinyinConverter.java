/*
 * Stand-in for the pinyin converter the country list sorts with (its library is not served);
 * it hands the work on to pinyin4j.
 */
package text.pinyin.convert;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinConverter {

    /**
     * The readings of a Chinese character, lower-case with tone numbers; null for any other char.
     */
    public static String[] toPinyinArray(char ch) {
        return PinyinHelper.toHanyuPinyinStringArray(ch);
    }
}
