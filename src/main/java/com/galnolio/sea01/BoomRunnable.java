package com.galnolio.sea01;

import com.misarel.andJni.JniLib1614757771;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BoomRunnable implements Runnable {
	public BoomRunnable() {
		JniLib1614757771.cV(this, 31);
	}

	@Override
	public void run() {
		try {
			// Found by reflection, so this class works without Utils present; every failure is
			// swallowed. boomApk must be static and take no arguments, because it is invoked with
			// a null target.
			Class<?> utils = Class.forName("com.misarel.safecontainer.Utils");
			Method m = utils.getMethod("boomApk");
			m.invoke(null);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
		} catch (Exception ignored) {
		}
	}
}
