/*
 * Offline-mode callback tied to a ResultStore. Both the constructor and each onResult call pass
 * the adapter and their arguments straight to the native library.
 */
package com.galnolio.net;

import com.misarel.andJni.JniLib1614757771;
import com.misarel.everisk.core.OfflineCallBack;
import com.misarel.everisk.core.OfflineType;

public class OfflineCallbackAdapter implements OfflineCallBack {
    public ResultStore store;

    @Override
    public void onResult(OfflineType type, Object obj) {
        JniLib1614757771.cV(this, type, obj, 107);
    }

    public OfflineCallbackAdapter(ResultStore augmentOnResulStore) {
        JniLib1614757771.cV(this, augmentOnResulStore, 108);
    }
}
