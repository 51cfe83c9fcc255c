package com.solviza.tim.ui.contact;

import com.solviza.tim.hxy.constant.IMBuiltAccount;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/** The contacts an account starts with. */
public class ContactLogic {

    /** The built-in accounts: the file assistant. */
    public static ArrayList<ECContacts> initContacts() {
        ArrayList<ECContacts> list = new ArrayList<>();
        ECContacts fileAssistant = new ECContacts(IMBuiltAccount.FILE_ASSISTANT);
        fileAssistant.setNickname(IMBuiltAccount.FILE_ASSISTANT_NAME);
        list.add(fileAssistant);
        return list;
    }

    /** The contacts that have an account, ready to store. */
    public static List<ECContacts> converContacts(List<ECContacts> contacts) {
        List<ECContacts> list = new ArrayList<>();
        for (ECContacts c : contacts) {
            if (c.getContactid() != null && !c.getContactid().isEmpty()) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Fills the contact's pinyin: one entry per character of its shown name (a Chinese character's
     * first reading in lower case, any other character as it is), their join, and the sort key:
     * the upper-case first letter, or "#" when the name starts with no letter.
     */
    public static ECContacts pyFormat(ECContacts contact) {
        String name = contact.getValidName();
        if (name == null || name.isEmpty()) {
            return contact;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String[] qp = new String[name.length()];
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            qp[i] = readings != null && readings.length > 0 ? readings[0] : String.valueOf(c);
            all.append(qp[i]);
        }
        contact.setQpName(qp);
        contact.setQpNameStr(all.toString());
        char first = Character.toUpperCase(all.charAt(0));
        contact.setSortKey(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        return contact;
    }
}
