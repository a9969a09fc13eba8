package com.eltavel.shutterbot;

import android.content.Context;

import com.lge.hardware.IRBlaster.IRBlaster;

/**
 * Drives the emitter through LG's IR SDK. init succeeds only when the SDK hands out a blaster;
 * close releases it and open takes it again.
 */
public class LgIrTransmitter extends IrTransmitter {
    private Context context;
    private IRBlaster irBlaster;

    @Override
    public boolean init(Context aContext) {
        context = aContext;
        irBlaster = IRBlaster.getIRBlaster(context);
        return irBlaster != null;
    }

    @Override
    public void open() {
        if (irBlaster == null)
            irBlaster = IRBlaster.getIRBlaster(context);
    }

    @Override
    public boolean isOpen() {
        return irBlaster != null;
    }

    @Override
    public boolean transmit(String code) {
        IRBlaster blaster = irBlaster;
        if (blaster == null)
            return false;
        try {
            return blaster.sendIRPattern(parseFrequency(code), parsePattern(code));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void close() {
        if (irBlaster != null)
            irBlaster.close();
        irBlaster = null;
    }
}
