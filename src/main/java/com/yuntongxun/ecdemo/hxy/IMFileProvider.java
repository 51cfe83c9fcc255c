/*
 * Subclass of the support FileProvider that inherits all of its file-sharing behaviour unchanged.
 */
package com.yuntongxun.ecdemo.hxy;

import android.support.v4.content.FileProvider;

public class IMFileProvider extends FileProvider {

}
