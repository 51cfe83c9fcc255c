package com.solviza.tim.exception;

/** The IM module's own checked exception, wrapping its cause. */
public class ECDemoException extends Exception {

    public ECDemoException(Throwable error) {
        super(error);
    }
}
