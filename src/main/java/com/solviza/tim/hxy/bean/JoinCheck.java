/*
 * Has no fields, and its no-argument constructor does nothing.
 */
package com.solviza.tim.hxy.bean;

public class JoinCheck {


    public JoinCheck() {

    }


}
