/*
 * Declares the app's Application subclass, adding nothing to the base class.
 */
package com.yuntongxun.ecdemo;

import android.app.Application;

public class ECApplication extends Application {

}
