/*
 * Snaps the mode slider to one of three positions when the user lets go and sets the fragment's
 * shutter mode from where it was released, with a short vibration. If delay is chosen but the
 * active camera's command has no delay code, a toast warns the user.
 */
package com.eltavel.shutterbot;

import android.widget.SeekBar;
import android.widget.Toast;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener  {
    final ShutterFragment fragment;

    SeekBarListener(ShutterFragment frag) {
        fragment = frag;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int pos = seekBar.getProgress();
        // Progress 0–33 selects single, 34–66 delay and anything higher voice; for example, a
        // release at 40 becomes delay and the thumb jumps to 50.
        if (0 <= pos && pos <= 33)
            fragment.mode = ShutterMode.Single;
        else if (34 <= pos && pos <= 66)
            fragment.mode = ShutterMode.Delay;
        else
            fragment.mode = ShutterMode.Voice;
        int newPos = 0;
        switch(fragment.mode) {
            case Delay:
                newPos = 50;
                break;
            case Single:
                newPos = 0;
                break;
            case Voice:
                newPos = 100;
                break;
        }
        seekBar.setProgress(newPos);
        if (fragment.vibrator != null)
            fragment.vibrator.vibrate(1);
        //no delay?
        if (ShutterMode.Delay == fragment.mode) {
            MainActivity activity = (MainActivity)fragment.getActivity();
            IrCommand row = activity.camDb.getCommand(activity.activeCam);
            if (row != null && row.delayCode.isEmpty())
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.errNoDelay), Toast.LENGTH_SHORT).show();
        }
    }
}
