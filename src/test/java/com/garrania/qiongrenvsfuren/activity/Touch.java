/*
 * Test helper that reports which drawable resource an ImageButton shows, using Robolectric's
 * record of the resource id each drawable was created from. press sends DOWN then UP, so the
 * pressed image is read between the two events and whatever the release does, often navigation,
 * also runs.
 */
package com.garrania.qiongrenvsfuren.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.ImageButton;

/** Presses a nav bar button as a finger does and returns the image shown while it was down. */
final class Touch {
    static int press(ImageButton button) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; position
        // and time do not matter to the listeners under test.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        int pressedImage = shadowOf(button.getDrawable()).getCreatedFromResId();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return pressedImage;
    }

    /**
     * Reads the current image without sending any touch.
     */
    static int image(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }
}
