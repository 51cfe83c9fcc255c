/*
 * Orders ECContacts by getQpNameStr, with empty or null values placed last. When the first
 * characters of getQpName()[0] tie, names whose getValidName starts with an ASCII letter come
 * first, and fuller comparisons follow. Every character comparison passes through changeASCII,
 * which folds case and places digits and punctuation after letters.
 */
package com.solviza.tim.core.comparator;

import com.solviza.tim.ui.contact.ECContacts;

import java.io.Serializable;
import java.util.Comparator;

public class PyComparator implements Comparator<ECContacts>, Serializable {
	
	private static final long serialVersionUID = 4812257326087439258L;

	@Override
	public int compare(ECContacts o1, ECContacts o2) {
		String u1 = o1.getQpNameStr();
		String u2 = o2.getQpNameStr();
		int result = -1;
		// u1 与 u2可能存在null
		if ((u1 == null || u1.length() == 0) && (u2 == null || u2.length() == 0)) {
			return 0;
		}

		// Only o1 is empty: returning 1 sorts it after o2.
		if (u1 == null || u1.length() == 0) {
			return 1;
		}

		if (u2 == null || u2.length() == 0) {
			return -1;
		}

		// The first key is the first character of getQpName()[0], compared through changeASCII so
		// 'w' and 'W' tie.
		if (compare(o1.getQpName()[0].substring(0, 1), o2.getQpName()[0].substring(0, 1)) != 0) {
			result = compare(o1.getQpName()[0].substring(0, 1), o2.getQpName()[0].substring(0, 1));
		} else {
			boolean flag1 = false;
			boolean flag2 = false;
			if (('a' <= o1.getValidName().charAt(0) && o1.getValidName().charAt(0) <= 'z')
					|| ('A' <= o1.getValidName().charAt(0) && o1.getValidName().charAt(0) <= 'Z')) {
				flag1 = true;
			} 

			if (('a' <= o2.getValidName().charAt(0) && o2.getValidName().charAt(0) <= 'z')
					|| ('A' <= o2.getValidName().charAt(0) && o2.getValidName().charAt(0) <= 'Z')) {
				flag2 = true;
			} 

			if (flag1 && flag2) {
				result = compare(u1, u2);
			}  else if (flag1 && !flag2) {
				// On a tie, a name starting with an ASCII letter sorts before one starting with
				// anything else.
				return -1;
			} else if (!flag1 && flag2) {
				return 1;
			} else {
				if (compare(o1.getQpName()[0], o2.getQpName()[0]) == 0) {
					// When neither name starts with a letter and the getQpName()[0] values are
					// equal, the hex strings of the first getValidName characters decide, and
					// these are also compared through changeASCII.
					if (compare(Integer.toHexString(o1.getValidName().charAt(0)),
							Integer.toHexString(o2.getValidName().charAt(0))) == 0) {
						result = compare(u1, u2);
					} else {
						result = compare(
								Integer.toHexString(o1.getValidName().charAt(0)),
								Integer.toHexString(o2.getValidName().charAt(0)));
					}
				} else {
					result = compare(o1.getQpName()[0], o2.getQpName()[0]);
				}
			}
		}
		return result;
	}
	
	private int compare(String value, String value2) {
		char v1[] = value.toCharArray();
		char v2[] = value2.toCharArray();
		int i = 0;
		int j = 0;
		int len1 = v1.length;
		int len2 = v2.length;
		int n = Math.min(len1, len2);
		char v1a[] = v1;
		char v2a[] = v2;

		if (i == j) {
			int k = i;
			int lim = n + i;
			while (k < lim) {
				char c1 = v1a[k];
				char c2 = v2a[k];
				c1 = changeASCII(c1);
				c2 = changeASCII(c2);
				
				if (c1 != c2) {
					return c1 - c2;
				}
				k++;
			}
		} else {
			while (n-- != 0) {
				char c1 = v1a[i++];
				char c2 = v2a[j++];
				c1 = changeASCII(c1);
				c2 = changeASCII(c2);
				if (c1 != c2) {
					return c1 - c2;
				}
			}
		}
		// All shared positions are equal, so the shorter string sorts first: 'ab' against 'abc'
		// gives -1.
		return len1 - len2;
	}
	
	/**
	 * Example: 'A' (65) and 'a' (97) both become 32, so case is ignored, while '0' (48) becomes 74
	 * and sorts after every letter; characters above 122 are unchanged and sort last.
	 */
	private char changeASCII(char c) {
		// 0-9:(48-57) A-Z:(65-90) a-z:(97-122) 汉字:(19968-40869)
		if (65 <= c && c <= 90) {
			// 大写字母映射到 32-57
			c -= 33;
		} else if (97 <= c && c <= 122) {
			// 小写字母映射到 32-57，与大写字母相同
			c -= 65;
		} else if (32 <= c && c <= 64) {// 数字和标点符号映射到 58-90，排在字母后面
			c += 26;
		}
		return c;
	}
}
