/*
 * Exception type that only carries a cause, handed to ECDemoException's constructor.
 */
package com.solviza.tim.exception;

/**
 * 与二维码编码器相关的异常
 */
public class ECEncoderQrException extends ECDemoException {
	public ECEncoderQrException(Throwable error) {
		super(error);
	}

	
}
