/*
 * Holds one search result: a SearchType plus separate lists of chat, file and group matches. Each
 * list has a plain getter and setter. The setters store the given list reference, and the getters
 * return that same reference.
 */
package com.solviza.tim.bean;

import com.solviza.tim.hxy.bean.SearchChat;
import com.solviza.tim.hxy.bean.SearchFile;
import com.solviza.tim.hxy.bean.SearchGroup;

import java.util.List;

public class SearchAll {

    /**
     * searchType : CHAT|FILE|CONTACT|GROUP|APP
     * searchChats : []
     * searchFiles : []
     * searchGroups : []
     */

    private SearchType searchType;
    /**
     * All three list fields stay null until their setters are called, so callers must handle null
     * as well as empty lists.
     */
    private List<SearchChat> searchChats;
    private List<SearchFile> searchFiles;
    private List<SearchGroup> searchGroups;

    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public List<SearchChat> getSearchChats() {
        return searchChats;
    }

    public void setSearchChats(List<SearchChat> searchChats) {
        this.searchChats = searchChats;
    }

    public List<SearchFile> getSearchFiles() {
        return searchFiles;
    }

    public void setSearchFiles(List<SearchFile> searchFiles) {
        this.searchFiles = searchFiles;
    }

    public List<SearchGroup> getSearchGroups() {
        return searchGroups;
    }

    public void setSearchGroups(List<SearchGroup> searchGroups) {
        this.searchGroups = searchGroups;
    }
}
