package com.yuntongxun.ecsdk;

/**
 * Stand-in for the IM SDK (not served by any registry): the result of an SDK call. errorCode 200
 * is success.
 */
public class ECError {

    public static final int OK = 200;
    /** The relay could not be reached or answered with an error. */
    public static final int NETWORK = 171001;
    /** The same account signed in on another device of the same kind. */
    public static final int KICKED_OFF = 175004;
    /** The call needs a signed-in account. */
    public static final int NOT_LOGGED_IN = 170002;
    /** The group does not exist (any more). */
    public static final int GROUP_NOT_FOUND = 590010;

    public int errorCode;
    public String errorMsg;

    public ECError() {
        this(OK, "");
    }

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ECError{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
