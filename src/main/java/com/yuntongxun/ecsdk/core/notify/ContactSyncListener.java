/*
 * Shows a notice that NotifyHelper set aside while it synced the sender's contact details, once
 * that sync reports back for the same user.
 */
package com.yuntongxun.ecsdk.core.notify;

import com.yuntongxun.ecsdk.core.network.ContactSync;

final class ContactSyncListener implements ContactSync.ContactSyncCallback {
    final  NotifyHelper owner;

    ContactSyncListener( NotifyHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onContactSynced(String userId) {
        if(userId == null ) {
            return;
        }
        // Removing the entry lets a later notice from this user start a new sync. A null result
        // means nothing was waiting for this user.
        NotifyHelper.NotifyPayload payload = owner.pendingNotices.remove(userId);
        if(payload != null) {
            // fill nickName
           NotifyHelper.fetchNickName(payload);
            // dispatch
            owner.dispatchNotification(owner.context, payload);
        }
    }
}
