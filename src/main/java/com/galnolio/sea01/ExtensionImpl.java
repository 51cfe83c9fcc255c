package com.galnolio.sea01;

import com.misarel.andJni.JniLib1614757771;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ExtensionImpl implements Extension {
	public ExtensionConfig config;
	public String dir;
	public String name;
	public String urlString;
	public boolean debug;
	public RemoteExtension remote;
	public interface Source {
		boolean isReady();

		String getPath();
	}

	public abstract static class BaseExtension {

		public BaseExtension() {
			JniLib1614757771.cV(this, 38);
		}

		public boolean verify() {
			return JniLib1614757771.cZ(this, 37);
		}

		public abstract boolean load();

		public boolean loaded;
		public boolean verified;
	}

	/**
	 * Inner class, so every instance needs an enclosing ExtensionImpl.
	 */
	public class RemoteExtension extends BaseExtension {
		public final String url;
		public String path;
		public JSONObject config;
		public String info;

		public RemoteExtension(String url) {
			super();
			this.url = url;
			path = null;
			config = null;
		}

		@Override
		public boolean load() {
			return JniLib1614757771.cZ(this, 39);
		}
	}

	public class LocalExtension extends BaseExtension {
		public final String optDir;
		public final String path;
		public String tag;
		public String info;

		public int getVersion() {
			return JniLib1614757771.cI(this, 43);
		}

		public LocalExtension(String tag, String name) {
			super();
			// Only .so and .dex names are accepted; any other name throws here.
			if (!name.endsWith(".so") && !name.endsWith(".dex")) {
				throw new RuntimeException("loadable name invalid : " + name);
			}
			// Reads the outer dir, so dir must be set before construction. Example: dir /d and
			// name a.dex give path /d/a.dex and optDir /d/.opt.
			path = String.format( "%s/%s", ExtensionImpl.this.dir, name);
			optDir = String.format( "%s/%s", ExtensionImpl.this.dir, ".opt");
			this.tag = tag;
		}

		@Override
		public boolean load() {
			return JniLib1614757771.cZ(this, 40);
		}

		public boolean replaceWith(LocalExtension local) {
			return JniLib1614757771.cZ(this, local, 41);
		}

		public final boolean isReady() {
			return JniLib1614757771.cZ(this, 42);
		}
	}

	public LocalExtension soExt;
	public LocalExtension dexExt;

	public String errorMessage;
	public int errorCode;

	public ExtensionImpl(ExtensionConfig config, String dir, String name, String tag, List<String> allLocalNames, boolean debug, String remotePath) {
		JniLib1614757771.cV(this,config, dir, name, tag, allLocalNames, debug, remotePath, 54);
	}

	public final boolean check(String tag, int ignoreFlag) {
		return JniLib1614757771.cZ(this,tag,ignoreFlag,47);
	}

	public boolean verify() {
		return JniLib1614757771.cZ(this,48);
	}

	public boolean copyTo(Extension e) {
		return JniLib1614757771.cZ(this,e,49);
	}

	public boolean isPrepared() {
		return JniLib1614757771.cZ(this,50);
	}

	/**
	 * Returns 10010 when both versions are known and differ from the other extension's, else 10013.
	 */
	public int compareVersion(Extension e) {
		int result = 10013;
		// Any Extension that is not an ExtensionImpl yields 10013.
		if (check("compare", 2) && e instanceof ExtensionImpl) {
			ExtensionImpl other = (ExtensionImpl) e;
			// Uses both parts on both sides, so dexExt and soExt must be non-null whenever check
			// passes.
			int dexVersion = dexExt.getVersion();
			int soVersion = soExt.getVersion();
			int otherDexVersion = other.dexExt.getVersion();
			int otherSoVersion = other.soExt.getVersion();
			String.format(Locale.CHINA, "Extension version comparing<%s>(so : %d, java : %d), <%s>(so : %d, java : %d)",
					name, soVersion, dexVersion, other.name, otherSoVersion, otherDexVersion);
			// -1 marks an unknown version. Example: so 3, dex 5 against so 3, dex 6 gives 10010;
			// any -1 gives 10013.
			if (dexVersion != -1 && soVersion != -1 && otherDexVersion != -1 && otherSoVersion != -1
					&& (dexVersion != otherDexVersion || soVersion != otherSoVersion)) {
				result = 10010;
			}
		}
		return result;
	}

	public boolean hasDex() {
		return JniLib1614757771.cZ(this,51);
	}

	public boolean hasSo() {
		return JniLib1614757771.cZ(this,52);
	}

	public final boolean writeSource(Source source, String fromPath, int ignoreFlag) {
		return JniLib1614757771.cZ(this,source,fromPath,ignoreFlag,46);
	}

	public void load() {
		JniLib1614757771.cV(this,45);
	}

	public boolean isEnabled() {
		return JniLib1614757771.cZ(this,53);
	}

}
