/*
 * Holds one filelimit value as a string. Nothing here parses it or checks its bounds.
 */
package com.solviza.tim.hxy.bean;

public class FileLimit {

    private String filelimit;

    public FileLimit() {

    }

    public String getFilelimit() {
        return filelimit;
    }

    public void setFilelimit(String filelimit) {
        this.filelimit = filelimit;
    }


}
