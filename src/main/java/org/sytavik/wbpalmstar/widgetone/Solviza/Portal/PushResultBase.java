package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

/**
 * A result the push plug-in reports to the page: PushUtils turns it into {"msg","code","data"}.
 */
public class PushResultBase {
    private String msg;
    private int code;
    private String data;

    public PushResultBase(String msg, int code, String data) {
        this.msg = msg;
        this.code = code;
        this.data = data;
    }
}
