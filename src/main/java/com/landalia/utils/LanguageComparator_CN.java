/*
 * Orders strings for Chinese-language sorting. It walks both strings char by char. At the first
 * position where the chars differ, it compares the first pinyin reading of each char, or the raw
 * char values when either char has no reading. If no position decides, the shorter string sorts
 * first.
 */
package com.landalia.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

public class LanguageComparator_CN implements Comparator<String> 
{

	public int compare(String lhs, String rhs) 
	{
		int lhs_len = lhs.length();
		int rhs_len = rhs.length();
		int len = Math.min(lhs_len, rhs_len);
		for (int i = 0; i < len; i++)
		{
			char lhsStr = lhs.charAt(i); 
			char rhsStr = rhs.charAt(i);
			if(Character.isSupplementaryCodePoint(lhsStr) || Character.isSupplementaryCodePoint(rhsStr)){
				i++;
			}
			if (lhsStr == rhsStr)
			{
				continue;
			}
			else
			{  
				if(Character.isSupplementaryCodePoint(lhsStr) || Character.isSupplementaryCodePoint(rhsStr)){
					return lhsStr-rhsStr;
				}
				// Two different chars with the same first reading, such as two homophones, count
				// as equal here, and the loop moves on to the next position.
				String l = pinyin((char)lhsStr);
				String r = pinyin((char)rhsStr);
				if (l == null || r == null) 
				{
					return (int) (lhsStr-rhsStr);
				}
				else
				if(!(l.equals(r))&&l!=null&&r!=null)
				{
					return l.compareTo(r);
				}
			}
		}
		
		// Reached when every compared position matched or shared a reading. For example, "ab"
		// against "abc" gives 2 - 3 = -1, so the prefix sorts first.
		return lhs.length() - rhs.length();
	} 
	
	private String pinyin(char hanzi) 
	{
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(hanzi);
		if (pinyin == null)
		{
			return null;
		}
		else
		{
			return pinyin[0];
		}
	}
}
