/*
 * Bundles a search type with slots for one chat, file or group result, each read and written
 * through plain accessors.
 */
package com.yuntongxun.ecdemo.bean;

import com.yuntongxun.ecdemo.hxy.bean.SearchChat;
import com.yuntongxun.ecdemo.hxy.bean.SearchFile;
import com.yuntongxun.ecdemo.hxy.bean.SearchGroup;

public class SearchAll {

	/**
	 * The setters do not check that this type matches whichever result field is filled, so any
	 * combination can be stored.
	 */
	private SearchType searchType;
	private SearchChat searchChat;
	private SearchFile searchFile;
	private SearchGroup searchGroup;
	public SearchType getSearchType() {
		return searchType;
	}
	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}
	public SearchChat getSearchChat() {
		return searchChat;
	}
	public void setSearchChat(SearchChat searchChat) {
		this.searchChat = searchChat;
	}
	public SearchFile getSearchFile() {
		return searchFile;
	}
	public void setSearchFile(SearchFile searchFile) {
		this.searchFile = searchFile;
	}
	public SearchGroup getSearchGroup() {
		return searchGroup;
	}
	public void setSearchGroup(SearchGroup searchGroup) {
		this.searchGroup = searchGroup;
	}
	
}
