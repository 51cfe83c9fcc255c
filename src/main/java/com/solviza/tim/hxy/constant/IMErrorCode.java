/*
 * Maps numeric IM and upload error codes to user-facing Chinese messages. getErrorMessage groups
 * codes by fall-through, so several network codes share one text and three file-size codes share
 * another. Any code not listed yields an empty string, which BaseRepository.getErrorString
 * replaces with a generic message.
 */
package com.solviza.tim.hxy.constant;

public class IMErrorCode {
    /**
     * 网络异常
     **/
    public static final int NET_ERROR = 171004;


    public static final int NET_ERROR1 = 171251;
    public static final int NET_ERROR2 = 171260;

    /**
     * Socket异常
     **/
    public static final int SOCKET_SEND_ERROR = 171139;

    /**
     * 连接中断
     **/
    public static final int CONNECT_INTERRUPT = 171141;

    /**
     * 文件上传失败
     **/
    public static final int FILE_UPLOAD_FAIL = 560051;

    /**
     * 文件过大
     **/
    public static final int FILE_TOO_LARGE = 175413;

    /**
     * 文件过大
     **/
    public static final int FILE_TOO_LARGE1 = 560053;

    /**
     * 附件上传请求包头中扩展参数不存在
     **/
    public static final int FILE_PARAM_ERROR = 560066;

    /**
     * 文件过大
     **/
    public static final int FILE_TOO_BIG = 413;

    public static String getErrorMessage(int error) {
        // Returned unchanged when no case matches, so an unlisted code such as 200 or 404 gives an
        // empty string, never null.
        String message = "";
        switch (error) {
            case NET_ERROR:
            case NET_ERROR1:
            case NET_ERROR2:
            case SOCKET_SEND_ERROR:
                message = "网络异常，请稍后重试";
                break;

            case CONNECT_INTERRUPT:
                message = "连接中断";
                break;

            case FILE_UPLOAD_FAIL:
                message = "文件上传失败";
                break;

            // Example: 413 falls through to this text just as 175413 and 560053 do.
            case FILE_TOO_LARGE:
            case FILE_TOO_LARGE1:
            case FILE_TOO_BIG:
                message = "发送文件过大";
                break;
            case FILE_PARAM_ERROR:
                message = "附件上传请求包头中扩展参数不存在";
                break;
            default:
                break;
        }
        return message;
    }
}
