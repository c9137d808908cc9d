/*
 * Orders strings alphabetically, ignoring letter case.
 */
package com.landalia.utils;

import java.util.Comparator;

public class LanguageComparator_EN implements Comparator<String> 
{

	public int compare(String lhs, String rhs) 
	{
		return lhs.compareToIgnoreCase(rhs);
	}
}
