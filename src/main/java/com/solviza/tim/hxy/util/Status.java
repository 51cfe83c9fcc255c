/*
 * Three result states an operation can report: success, error, loading.
 */
package com.solviza.tim.hxy.util;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
