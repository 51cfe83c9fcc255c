package com.solviza.tim.bean;

public class NewFrend {

    /**
     * name : 昵称
     * pic_url : 头像
     * form : 来源
     * state : 待通过/已通过
     */

    private String name;
    /**
     * The fields hold what the comment above calls pic_url, form and state.
     */
    private String picUrl;
    private String form;
    private String state;
}
