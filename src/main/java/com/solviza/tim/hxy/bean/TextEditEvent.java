package com.solviza.tim.hxy.bean;

/** Posted by TextEditFragment after a saved edit: its type (0 group name, 2 own nickname) and text. */
public class TextEditEvent {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
