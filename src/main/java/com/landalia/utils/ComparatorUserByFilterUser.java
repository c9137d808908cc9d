/*
 * Sorts contacts by where the search key first appears in their contact ID, so earlier matches
 * come first.
 */
package com.landalia.utils;

import com.landalia.data.Contact;

import java.util.Comparator;

public class ComparatorUserByFilterUser implements Comparator {
	private String searchKey;

	public ComparatorUserByFilterUser(String key) {
		this.searchKey = key;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		Contact o1 = (Contact) lhs;
		Contact o2 = (Contact) rhs;
		String s1 = o1.contactId;
		String s2 = o2.contactId;
		// indexOf returns -1 when there is no match, so contacts without the key sort before every
		// match. With key "12", "345" (-1) sorts before "1234" (0), which sorts before "5123" (1).
		int c1 = s1.indexOf(searchKey);
		int c2 = s2.indexOf(searchKey);
		if (c1 < c2)
			return -1;
		if (c1 > c2)
			return 1;
		return 0;
	}
}
