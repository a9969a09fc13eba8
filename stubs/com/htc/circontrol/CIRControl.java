// Stand-in for HTC's CIR module SDK, a device SDK that can't be had here. It has only the members
// that HtcIrTransmitter calls, and sends through Android's ConsumerIrManager.
package com.htc.circontrol;

import android.content.Context;
import android.hardware.ConsumerIrManager;

public class CIRControl {
    private final Context context;
    private ConsumerIrManager irManager;

    public CIRControl(Context aContext) {
        context = aContext;
    }

    // Starts only on a device with an IR emitter.
    public void start() {
        ConsumerIrManager manager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        irManager = (manager != null && manager.hasIrEmitter()) ? manager : null;
    }

    public boolean isStarted() {
        return irManager != null;
    }

    public void stop() {
        irManager = null;
    }

    // The frame is in microseconds. False when stopped or when the emitter refuses it.
    public boolean transmitIRCmd(int frequency, int[] frame) {
        ConsumerIrManager manager = irManager;
        if (manager == null)
            return false;
        try {
            manager.transmit(frequency, frame);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
