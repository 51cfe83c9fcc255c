/*
 * Orders contacts for a pinyin-sorted list: contacts without a pinyin key go last, and the rest
 * are grouped by the first letter of their first pinyin element. Within one letter, names whose
 * first shown character is an ASCII letter come before other names. Ties fall back to the full
 * pinyin key or to the first character's code. Every string comparison goes through a helper that
 * folds letter case and ranks letters below digits and symbols.
 */
package com.yuntongxun.ecdemo.core.comparator;

import com.yuntongxun.ecdemo.ui.contact.ECContacts;

import java.io.Serializable;
import java.util.Comparator;

public class PyComparator implements Comparator<ECContacts>, Serializable
{
    private static final long serialVersionUID = 4812257326087439258L;

    /**
     * Empty or null pinyin keys compare equal to each other and sort after every non-empty key.
     * Past that check, getValidName() must be non-empty and getQpName() must hold a non-empty
     * first element, since charAt(0) and substring(0, 1) throw otherwise.
     */
    public int compare(ECContacts object1, ECContacts object2)
    {
        String key1 = object1.getQpNameStr();
        String key2 = object2.getQpNameStr();
        int retval = 0;
        if((key1 == null || key1.length() == 0)
                && (key2 == null || key2.length() == 0))
        {
            retval = 0;
        }
        else if(key1 == null || key1.length() == 0)
        {
            retval = 1;
        }
        else if(key2 == null || key2.length() == 0)
        {
            retval = -1;
        }
        else
        {
            // The first criterion is the case-folded first letter of each contact's first
            // getQpName() element, so "zhang" sorts after "Li" because 'z' comes after 'l'.
            if(compare(object1.getQpName()[0].substring(0, 1), object2.getQpName()[0].substring(0, 1)) != 0)
            {
                retval = compare(object1.getQpName()[0].substring(0, 1), object2.getQpName()[0].substring(0, 1));
            }
            else
            {
                // With the same initial, a name whose shown first character is an ASCII letter
                // sorts before one starting with any other character, such as a Chinese character.
                boolean beginLetter1 = false,beginLetter2 = false;
                if (('a'<= object1.getValidName().charAt(0) && object1.getValidName().charAt(0) <= 'z')
                        ||('A'<= object1.getValidName().charAt(0) && object1.getValidName().charAt(0) <= 'Z')) {
                    beginLetter1 = true;
                }
                if (('a'<= object2.getValidName().charAt(0) && object2.getValidName().charAt(0) <= 'z')
                        ||('A'<= object2.getValidName().charAt(0) && object2.getValidName().charAt(0) <= 'Z')) {
                    beginLetter2 = true;
                }
                if(beginLetter1 && beginLetter2){
                    retval = compare(key1, key2);
                }
                else if (beginLetter1 && !beginLetter2) {
                    retval = -1;
                }
                else if (!beginLetter1 && beginLetter2) {
                    retval = 1;
                }
                else {
                    // When neither name starts with a letter, the first pinyin elements are
                    // compared, then the first characters' code points as hex text, then the whole
                    // key.
                    if(compare(object1.getQpName()[0], object2.getQpName()[0]) == 0)
                    {
                        // The hex strings are compared as text, not as numbers: for example 0x5f20
                        // gives "5f20", which ranks after "4e00".
                        if (compare(Integer.toHexString(object1.getValidName().charAt(0)),Integer.toHexString(object2.getValidName().charAt(0)))==0) {
                            retval = compare(key1, key2);
                        }
                        else {
                            retval = compare(Integer.toHexString(object1.getValidName().charAt(0)),Integer.toHexString(object2.getValidName().charAt(0)));
                        }
                    }
                    else
                    {
                        retval = compare(object1.getQpName()[0], object2.getQpName()[0]);
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Compares the shared prefix character by character after changeASCII mapping and returns the
     * first difference. If one string is a prefix of the other, the shorter sorts first: "ab"
     * against "abc" returns 2 - 3 = -1.
     */
    private int compare(String value, String other)
    {
        char[] tmpValue = value.toCharArray();
        char[] tmpOther = other.toCharArray();
        int valueCount = tmpValue.length;
        int otherCount = tmpOther.length;
        int count = Math.min(valueCount, otherCount);
        char[] v1 = tmpValue;
        char[] v2 = tmpOther;
        int i = 0, j = 0, k = 0;
        int retval = 0;
        if(i == j)
        {
            i = k;
            int lim = count + i;
            while(i < lim)
            {
                char c1 = changeASCII(v1[i]);
                char c2 = changeASCII(v2[i]);
                if(c1 != c2)
                {
                    retval = c1 - c2;
                    return retval;
                }
                i++;
            }
        }
        else
        {
            int n1 = count;
            int i1 = i, j1 = j;
            while(n1-- != 0)
            {
                i = i1 + 1;
                char c1 = changeASCII(v1[i1]);
                j = j1 + 1;
                char c2 = changeASCII(v2[j1]);
                if(c1 != c2)
                {
                    retval = c1 - c2;
                    return retval;
                }
                i1 = i;
                j1 = j;
            }
        }
        return valueCount - otherCount;
    }

    // Maps letters of either case to the same range, below digits and symbols
    private char changeASCII(char ch)
    {
        // Worked values: 'B' and 'b' both become 33, while '0' (48) becomes 74. Characters outside
        // these three ranges keep their code.
        if(('A' <= ch) && (ch <= 'Z'))
        {
            ch -= 33;
        }
        else if(('a' <= ch) && (ch <= 'z'))
        {
            ch -= 65;
        }
        else if((' ' <= ch) && (ch <= '@'))
        {
            ch += 26;
        }
        return ch;
    }
}
