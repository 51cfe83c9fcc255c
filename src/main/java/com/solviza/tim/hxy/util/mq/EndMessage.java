/*
 * Declares an empty class with no fields or methods.
 */
package com.solviza.tim.hxy.util.mq;

public class EndMessage {

}
