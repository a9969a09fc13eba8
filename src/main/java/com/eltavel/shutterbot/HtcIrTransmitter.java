package com.eltavel.shutterbot;

import android.content.Context;

import com.htc.circontrol.CIRControl;

/**
 * Drives the emitter through HTC's CIR module. init succeeds only when the module starts; close
 * stops it and open starts it again.
 */
public class HtcIrTransmitter extends IrTransmitter {
    private CIRControl control;

    @Override
    public boolean init(Context context) {
        control = new CIRControl(context);
        control.start();
        return control.isStarted();
    }

    @Override
    public void open() {
        control.start();
    }

    @Override
    public boolean isOpen() {
        return control.isStarted();
    }

    @Override
    public boolean transmit(String code) {
        try {
            return control.transmitIRCmd(parseFrequency(code), parsePattern(code));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void close() {
        control.stop();
    }
}
