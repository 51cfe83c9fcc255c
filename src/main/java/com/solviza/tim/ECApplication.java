/*
 * Empty Application subclass; it adds nothing to android.app.Application.
 */
package com.solviza.tim;

import android.app.Application;

public class ECApplication extends Application {
}
