package com.valnezo.store.visible.config;

/**
 * Colours of the collection manager's buttons.
 */
public interface DTStoreCollectionManagerConfigProvider {
    int moveToTopButtonTextColor();

    int deleteButtonTextColor();
}
