/*
 * Exception type that hands its cause straight to ECDemoException, with no message of its own.
 */
package com.yuntongxun.ecdemo.exception;

/**
 * 生成二维名片图片异常.
 */
public class ECEncoderQrException extends ECDemoException {

	public ECEncoderQrException(Throwable throwable) {
		super(throwable);
	}
}
