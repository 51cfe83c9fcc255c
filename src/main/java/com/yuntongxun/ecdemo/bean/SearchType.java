package com.yuntongxun.ecdemo.bean;

/**
 * 搜索列表的类型id
 *
 */
public enum SearchType {

	CHAT,//聊天记录
	FILE,//文件
	CONTACT,//联系人
	GROUP,//群组
	APP;//应用
}
