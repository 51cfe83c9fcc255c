/*
 * Holds four private string fields with no accessors, so nothing outside reads them.
 */
package com.yuntongxun.ecdemo.bean;

public class NewFrend {

		private String name;
		private String state;
		private String form;
		private String picUrl;
		
}
