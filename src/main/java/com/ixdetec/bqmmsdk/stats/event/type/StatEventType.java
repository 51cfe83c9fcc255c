package com.ixdetec.bqmmsdk.stats.event.type;

/**
 * Names of the events the keyboard, collection and shop pages track.
 */
public enum StatEventType {
    clickRemoveButtonOnCollectionSettingPage,
    clickMoveButtonOnCollectionSettingPage,
    clickSettingButtonOnCollectionKeyboard,
    clickBigEmojiOnCollectionKeyboard,
    clickGifOnCollectionKeyboard,
    visitTimeOnShopPage,
    downloadPackageOnShopPage,
    clickPackageItemOnShopPage
}
