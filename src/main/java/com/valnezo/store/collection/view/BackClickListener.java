/*
 * Closes the owning CollectionView's overlay when the back button is clicked.
 */
package com.valnezo.store.collection.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final CollectionView owner;

    BackClickListener(CollectionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.close();
    }

}
