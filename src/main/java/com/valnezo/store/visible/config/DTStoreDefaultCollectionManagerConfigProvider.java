/*
 * Supplies the default collection manager colours: black text for the move-to-top button and red
 * text for the delete button.
 */
package com.valnezo.store.visible.config;

import android.graphics.Color;

public class DTStoreDefaultCollectionManagerConfigProvider implements DTStoreCollectionManagerConfigProvider {

    @Override
    public int moveToTopButtonTextColor() {
        return Color.BLACK;
    }

    @Override
    public int deleteButtonTextColor() {
        return Color.RED;
    }
}
