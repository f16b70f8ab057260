/*
 * Builds MainActivity on a fresh start. It expects a DisclaimerDialog among the shown dialogs,
 * still showing, and the tip layout visible.
 */
package com.miritix.otgcamera;

import android.app.Dialog;
import android.view.View;

import com.miritix.otgcamera.activity.MainActivity;
import com.miritix.otgcamera.dialog.DisclaimerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityOpensWithTheDisclaimerShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        boolean disclaimerShown = false;
        // Any one showing disclaimer is enough, and other dialogs shown at start do not change the
        // result.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            disclaimerShown |= dialog instanceof DisclaimerDialog && dialog.isShowing();
        }
        assertTrue(disclaimerShown);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.l_tip).getVisibility());
    }
}
