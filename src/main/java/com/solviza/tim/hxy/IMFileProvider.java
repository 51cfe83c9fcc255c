/*
 * Declares an app-specific FileProvider subclass that adds nothing to the library's behavior.
 */
package com.solviza.tim.hxy;

import android.support.v4.content.FileProvider;

public class IMFileProvider extends FileProvider {


}
