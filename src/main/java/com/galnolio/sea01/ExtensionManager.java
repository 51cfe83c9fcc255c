package com.galnolio.sea01;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galnolio.net.ControllerLogger;
import com.galnolio.net.PrefCipher;
import com.galnolio.net.SdkUtils;
import com.misarel.andJni.JniLib1614757771;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ExtensionManager {
	public final File dir;
	public final List<String> fileNames;
	public final String cpuAbi;
	public final ExtensionFactory factory;

	public static ExtensionManager instance;

	public final Extension assetsExtension() {
		return (Extension) JniLib1614757771.cL(this,59);
	}

	public final Extension sandboxExtension() {
		return (Extension) JniLib1614757771.cL(this,60);
	}

	public static synchronized boolean isSupported() {
		return JniLib1614757771.cZ(61);
	}

	/**
	 * Returns true once something was loaded or copied into the sandbox. When config is disabled,
	 * a shorter path runs that never contacts the URLs.
	 */
	public final boolean load() {
		if(!SdkEnv.instance.config.disabled) {
			Extension localExt  = sandboxExtension();
			Extension assetsExt = assetsExtension();
			Context context = SdkEnv.instance.context;
			// A stored 0 means first run: the current version is recorded and not counted as an
			// upgrade.
			int lastAppVer = PrefStore.getInt("app_last_version", 0);
			int appVersion = 0;
			try {

				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				if (packageInfo != null) {
					appVersion = packageInfo.versionCode;
					// A negative versionCode is treated as 0.
					if (appVersion <= 0) {
						appVersion = 0;
					}
				}
			} catch (Exception ignored) {
			}
			boolean upgrade = false;
			// Example: stored 5 and installed 6 sets upgrade and stores 6; installed 5 or lower
			// changes nothing.
			if (lastAppVer == 0) {
				PrefStore.putInt("app_last_version", appVersion);
			}
			else if (appVersion > lastAppVer) {
				PrefStore.putInt("app_last_version", appVersion);
				upgrade = true;
			}

			String trace_info = "app is update version ? " + upgrade;
			ExtensionImpl local = (ExtensionImpl) localExt;
			ExtensionImpl current;
			// The sandbox copy is preferred; assets are used only when the sandbox is disabled or
			// fails verification.
			if (local.isEnabled() && local.verify()) {
				current = local;
			}else{
				current = null;
			}
			ExtensionImpl assets = (ExtensionImpl) assetsExt;
			if (assets.isEnabled() && assets.verify() && current == null) {
				current = assets;
			}
			// Sandbox or assets must have verified, since current is dereferenced here without a
			// null check.
			SdkEnv.instance.setVersions(current.dexExt.getVersion(), current.soExt.getVersion());
			ExtensionImpl remote = null;
			// Stops at the first enabled, verified remote. After the loop, remote holds the last
			// one tried, verified or not.
			for (String url : SdkEnv.instance.getUrls()) {
				remote = (ExtensionImpl) factory.create(
						cpuAbi,
						fileNames,
						String.format("%s/%s",  dir.getAbsolutePath(), ".r"),
						"rdesc",
						url, SdkEnv.instance.getKey(),
						SdkUtils.getSecret()
				);
				if (remote.isEnabled() && remote.verify()) {
					break;
				}
				String error = remote.errorMessage;
				remote.load();
			}
			// A remote replaces current only when all four versions are known and differ (10010).
			if ((remote != null) && (remote.compareVersion(current) == 10010)) {
				current = remote;
			}
			// Order matters: after an upgrade, differing assets take priority over remote and
			// sandbox. Each copy branch returns true even if copyTo fails.
			if (upgrade && assets.hasDex() && (assets.compareVersion(current) == 10010) && assets.hasSo() && assets.isPrepared()) {
				if (!assets.copyTo(local))
				BuilderHelper.newBuilder("write assets extension to sandbox error. ").append(assets.errorMessage).toString();
				return true;
			}
			// remote equals current only when it passed the comparison above.
			if (remote != null && remote == current && remote.hasDex() && remote.hasSo() && remote.isPrepared()) {
				if (!remote.copyTo(local))
				BuilderHelper.newBuilder("write remote extension to sandbox error. ").append(remote.errorMessage).toString();
				return true;
			}
			if (local.hasDex() && local.hasSo() && local.isPrepared()) {
				if (remote != null) {
					remote.load();
				}
				assets.load();
				return true;
			}
			if (assets.hasDex() && assets.hasSo() && assets.isPrepared()) {
				if (!assets.copyTo(local)) {
					BuilderHelper.newBuilder("write assets extension to sandbox error. ").append(assets.errorMessage).toString();
				}
				return true;
			}
			// Reached only when no source is complete; the trace is encrypted before logging, and
			// the method then returns false below.
			String errorTrace = String.format("extension load failed. sandbox : <%s>, assets : <%s>, remote : <%s>",local.errorMessage,assets.errorMessage,remote == null ? "download configure error" : remote.errorMessage);
			try {
				ControllerLogger.configure(PrefCipher.encrypt(errorTrace));
			} catch (Exception e) {
				return false;
			}
		}else{
			Extension localExt  = sandboxExtension();
			Extension assetsExt = assetsExtension();
			ExtensionImpl local = (ExtensionImpl) localExt;
			ExtensionImpl assets = (ExtensionImpl) assetsExt;
			try{
				// When sandbox and assets both verify without a version difference, and the
				// sandbox has its so and is prepared, assets.load() runs. Otherwise a complete
				// assets copy overwrites the sandbox.
				if (local.isEnabled() && local.verify()
						&& assets.isEnabled() && assets.verify() && assets.compareVersion(local) != 10010
						&& local.hasSo() && local.isPrepared()) {
					assets.load();
				} else if (assets.hasDex() && assets.isEnabled() && assets.verify() && assets.hasSo() && assets.isPrepared()) {
					assets.copyTo(local);
				} else {
					// Fails only when the sandbox lacks its dex or so, or is not prepared.
					if (!local.hasDex() || !local.hasSo() || !local.isPrepared()) {
						String error = String.format("extension load failed : sandbox error <%s>, assets error <%s>",local.errorMessage,assets.errorMessage);
						ControllerLogger.configure(PrefCipher.encrypt(error));
						return false;
					}
					assets.load();
				}
			}catch(Exception e){
				return false;
			}
			return true;
		}
		return false;
	}

	public ExtensionManager() {
		dir = new File(String.format(
				"%s/%s",
				SdkEnv.instance.context.getFilesDir().getParent(),
				BuilderHelper.newBuilder(".RiskStub").append(SdkEnv.getVersionTag()).toString()
		));
		// A failed mkdirs does not stop construction, so later file work must cope with a missing
		// dir.
		if ((!dir.isDirectory()) && (!dir.mkdirs())) {
			String trace_log = BuilderHelper.newBuilder("extension dir create failed ").append(dir.getAbsolutePath()).toString();
		}

		// Entry 0 is the dex name and entry 1 the so name, each with the version tag and file
		// extension appended.
		fileNames = Arrays.asList(
				BuilderHelper.newBuilder("RiskStub").append(SdkEnv.getVersionTag()).append(".dex").toString(),
				BuilderHelper.newBuilder("libRiskStub").append(SdkEnv.getVersionTag()).append(".so").toString()
		);
		// The primary ABI, passed as the tag to remote create calls.
		cpuAbi = Build.CPU_ABI;
		factory = new ExtensionFactory();
	}
}
