/*
 * Runnable that shows the emoji packages of the activity's current storeInfo, reading storeInfo
 * when it runs rather than when it is posted.
 */
package com.valnezo.store.activity;

class ApplyStoreInfoTask implements Runnable {
    final PackageListLoadCallback callback;

    ApplyStoreInfoTask(PackageListLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DTStorePackageListActivity.showEmojiPackages(this.callback.activity, this.callback.activity.storeInfo.getEmojiPackages());
    }
}
