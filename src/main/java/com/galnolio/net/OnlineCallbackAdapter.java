/*
 * Online-mode callback tied to a ResultStore. Its constructor and onResult pass the adapter and
 * their arguments straight to the native library.
 */
package com.galnolio.net;

import com.misarel.andJni.JniLib1614757771;
import com.misarel.everisk.core.CallBack;
import com.misarel.everisk.core.Type;

public class OnlineCallbackAdapter implements CallBack {
    public ResultStore store;

    @Override
    public void onResult(Type type, Object obj) {
        JniLib1614757771.cV(this, type, obj, 110);
    }

    public OnlineCallbackAdapter(ResultStore augmentOnResulStore) {
        JniLib1614757771.cV(this, augmentOnResulStore, 111);
    }
}
