package com.galnolio.sea01;

import com.misarel.andJni.JniLib1614757771;

/**
 * Source whose getPath returns the path field as is.
 */
public class FileSource implements ExtensionImpl.Source {
    public String path;
    public ExtensionImpl outer;

    public FileSource(ExtensionImpl outer) {
        JniLib1614757771.cV(this, outer, 36);
    }

    @Override
    public boolean isReady() {
        return JniLib1614757771.cZ(this, 35);
    }

    @Override
    public String getPath() {
        return path;
    }
}
