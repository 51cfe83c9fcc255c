package com.galnolio.sea01;

import com.misarel.andJni.JniLib1614757771;

/**
 * Unlike FileSource, holds no path field; getPath produces the path on each call.
 */
public class AssetSource implements ExtensionImpl.Source {
    public ExtensionImpl outer;

    public AssetSource(ExtensionImpl outer) {
        JniLib1614757771.cV(this, outer, 34);
    }

    @Override
    public boolean isReady() {
        return JniLib1614757771.cZ(this, 33);
    }

    @Override
    public String getPath() {
        return (String) JniLib1614757771.cL(this, 32);
    }
}
