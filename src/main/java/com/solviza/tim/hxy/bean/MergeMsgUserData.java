/*
 * Pairs a merge_title with a public list of merge_messageDes strings.
 */
package com.solviza.tim.hxy.bean;

import java.util.List;

public class MergeMsgUserData {

    public String merge_title;
    public List<String> merge_messageDes;


}
