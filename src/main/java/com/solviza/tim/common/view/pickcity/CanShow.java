/*
 * Visibility contract: show, hide, query the shown state, and set an integer type.
 */
package com.solviza.tim.common.view.pickcity;

public interface CanShow {
    
    void show();
    
    void hide();
    
    boolean isShow();
    
    void setType(int i);
}
