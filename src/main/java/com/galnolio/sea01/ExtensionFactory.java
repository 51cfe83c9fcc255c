package com.galnolio.sea01;

import android.content.res.AssetManager;

import com.misarel.andJni.JniLib1614757771;

import java.util.List;

/**
 * The three create overloads differ only in their trailing arguments; ExtensionManager uses the
 * seven-argument form for remote entries.
 */
public class ExtensionFactory {
    public Extension create(String tag, List<String> allLocalName, String dir, String name, AssetManager assetManager, String assetsPath) {
        return (Extension) JniLib1614757771.cL(this,tag,allLocalName, dir,name,assetManager,assetsPath, 55);
    }

    public Extension create(String tag, List<String> allLocalName, String dir, String name, String secret, String url) {
        return (Extension) JniLib1614757771.cL(this,tag,allLocalName, dir,name,secret,url, 56);
    }

    public Extension create(String tag, List<String> allLocalName, String dir, String name, String secret, String key, String iv) {
        return (Extension) JniLib1614757771.cL(this,tag,allLocalName,dir,name,secret,key,iv, 57);
    }

    public ExtensionFactory() {
        JniLib1614757771.cV(this,58);
    }
}
