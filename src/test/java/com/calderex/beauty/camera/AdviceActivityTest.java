/*
 * Robolectric tests of the feedback screen. A whitespace-only description leaves the screen open
 * with a warning toast, adding a phone number lets the submit go through and close the screen, and
 * the top bar's back arrow closes it.
 */
package com.calderex.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.calderex.beauty.camera.mine.AdviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

    @Test
    public void blankFormStaysAndFilledFormIsSubmitted() {
        AdviceActivity activity = Robolectric.setupActivity(AdviceActivity.class);
        ((EditText) activity.findViewById(R.id.edit_des)).setText("  ");
        // The description holds only spaces and no contact is given, so the submit is refused: the
        // toast reports the empty form and the activity keeps running.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("未输入反馈建议及联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idle(); // the click debouncer lets the next tap through
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13800000000");
        activity.findViewById(R.id.btnSubmit).performClick();
        // The description is still blank here, so a phone number alone is enough for the form to
        // pass. Idling lets the main-looper work queued by the click run before the toast and
        // finishing state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backArrowCloses() {
        AdviceActivity activity = Robolectric.setupActivity(AdviceActivity.class);
        activity.findViewById(R.id.top_bar_left_image).performClick();
        assertTrue(activity.isFinishing());
    }
}
