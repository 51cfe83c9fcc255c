package com.solviza.tim.hxy.bean;

/** A group notice, sent in a chat as JSON after "tim_notice://" in the message's user data. */
public class GroupNotice {

    public String title;
    public String content;
}
