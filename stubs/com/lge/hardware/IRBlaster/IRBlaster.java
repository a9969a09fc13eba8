// Stand-in for LG's IR SDK, a device SDK that can't be had here. It has only the members that
// IrDrivers and LgIrTransmitter call, and sends through Android's ConsumerIrManager.
package com.lge.hardware.IRBlaster;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

public class IRBlaster {
    private ConsumerIrManager irManager;

    private IRBlaster(ConsumerIrManager manager) {
        irManager = manager;
    }

    // The SDK answers on LG devices only.
    public static boolean isSdkSupported(Context context) {
        return "LGE".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // Null when the SDK is not supported or the device has no IR emitter.
    public static IRBlaster getIRBlaster(Context context) {
        if (!isSdkSupported(context))
            return null;
        ConsumerIrManager manager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        return (manager != null && manager.hasIrEmitter()) ? new IRBlaster(manager) : null;
    }

    // The pattern is in microseconds. False once closed or when the emitter refuses it.
    public boolean sendIRPattern(int carrierFrequency, int[] pattern) {
        if (irManager == null)
            return false;
        try {
            irManager.transmit(carrierFrequency, pattern);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void close() {
        irManager = null;
    }
}
