/*
 * Fires the fragment's shutter logic once per touch-down on the shutter button. Returning false
 * leaves the event unconsumed, so the button's own touch handling still runs.
 */
package com.eltavel.shutterbot;

import android.view.MotionEvent;
import android.view.View;

class ShutterTouchListener implements View.OnTouchListener {
    final ShutterFragment fragment;

    ShutterTouchListener(ShutterFragment frag) {
        fragment = frag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            fragment.triggerShutter();
        return false;
    }
}
