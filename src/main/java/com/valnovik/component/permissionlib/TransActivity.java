/*
 * Invisible, non-animated activity that gives a PermissionObserver an Activity for permission
 * dialogs and settings screens. The observer arrives as a Serializable Intent extra and is called
 * from onCreate. Permission and activity results are forwarded to it, after which the activity
 * finishes, and a dispatched touch also finishes it.
 */
package com.valnovik.component.permissionlib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.Serializable;

public class TransActivity extends AppCompatActivity {
    protected static final String EXTRA_OBSERVER = "extra_observer";
    private PermissionObserver observer;

    /**
     * A null observer starts nothing; an Application context needs FLAG_ACTIVITY_NEW_TASK because
     * it has no task to start the activity in.
     */
    protected static void start(Context context, PermissionObserver observer) {
        if ((observer != null)) {
            Intent intent = new Intent(context, TransActivity.class);
            intent.putExtra(TransActivity.EXTRA_OBSERVER, observer);
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing 0 for both animations turns off the open and close transitions, keeping the
        // activity unseen.
        overridePendingTransition(0, 0);
        Object object = getIntent().getSerializableExtra(TransActivity.EXTRA_OBSERVER);
        // super.onCreate still runs on this path, since the platform requires it before finish
        // even when the extra is missing or of another type.
        if (!(object instanceof PermissionObserver)) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        observer = (PermissionObserver) object;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        observer.onCreate(this);
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the observer means any later result is not forwarded.
        observer = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (observer != null) {
            observer.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
        // The activity closes after one round of results, whatever the outcome.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (observer != null) {
            observer.onActivityResult(this, requestCode, resultCode, data);
        }
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        finish();
        return true;
    }

    /**
     * Extends Serializable so an observer can travel in the Intent extra set by start.
     */
    interface PermissionObserver extends Serializable {
        void onCreate(TransActivity activity);

        void onRequestPermissionsResult(TransActivity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

        void onActivityResult(TransActivity activity, int requestCode, int resultCode, Intent data);
    }

}
