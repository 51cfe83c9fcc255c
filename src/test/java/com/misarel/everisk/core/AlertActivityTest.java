package com.misarel.everisk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

    /** Its lifecycle runs in the hidden native code; createDialog, its own Java, shows the alert. */
    @Test
    public void createDialogShowsTitleAndMessageAndCannotBeCancelled() {
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class).get();
        activity.title = "Risk";
        activity.message = "Device is rooted";
        AlertDialog dialog = activity.createDialog(null);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("Risk", shadowOf(dialog).getTitle().toString());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Device is rooted", message.getText().toString());
        assertEquals(Color.WHITE, message.getCurrentTextColor());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }
}
