/*
 * Places a full-screen CollectionView over an activity as a translucent attached-dialog window.
 * The view is added when the object is constructed and removed when the component is destroyed.
 * The attached flag keeps show and hide from adding or removing the view twice. Pause and resume
 * do nothing.
 */
package com.valnezo.store.overlay;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valnezo.sdk.core.ActivityComponent;
import com.valnezo.store.collection.view.CollectionView;

public class OverlayWindow extends ActivityComponent {

    private final CollectionView contentView;
    private boolean attached = false;

    public OverlayWindow(Activity activity) {
        super(activity);

        contentView = new CollectionView(this);

        show();
    }

    public void show() {
        if (!attached) {
            attached = true;
            // The window type attaches the overlay to the activity's window, with no flags and a
            // translucent pixel format. MATCH_PARENT in both dimensions makes it cover the whole
            // activity.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, 0, PixelFormat.TRANSLUCENT);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            activity.getWindowManager().addView(contentView, lp);
        }
    }

    private void hide() {
        if (attached) {
            attached = false;
            getActivity().getWindowManager().removeView(contentView);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the view here detaches the overlay from the window manager when the component
        // is destroyed.
        hide();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
