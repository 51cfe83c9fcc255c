package com.galnolio.sea01;

import com.misarel.andJni.JniLib1614757771;

/**
 * Callers append to the returned builder and then call toString().
 */
public class BuilderHelper {
	public static StringBuilder newBuilder(String tag) {
		return (StringBuilder) JniLib1614757771.cL(tag,29);
	}
}
