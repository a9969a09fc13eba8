/*
 * Sends codes through the platform consumer IR service. init must run first: it fetches the
 * service and records whether the device has an emitter, and transmit returns false without
 * sending until that check has passed. open and close do nothing and isOpen always reports true,
 * so the fragment's lifecycle calls have no effect here.
 */
package com.eltavel.shutterbot;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ConsumerIrTransmitter extends IrTransmitter {
    private ConsumerIrManager transmitter;
    private boolean emitterAvailable = false;

    @Override
    public boolean init(Context context) {
        transmitter = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        if (transmitter == null)
            return false;
        emitterAvailable = transmitter.hasIrEmitter();
        return emitterAvailable;
    }

    @Override
    public void open() {
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public boolean transmit(String code) {
        boolean success = false;
        if (emitterAvailable) {
            try {
                // A malformed code, such as a non-numeric value or no comma at all, throws here
                // and is reported as a failed send.
                int[] patternArray = parsePattern(code);
                int carrFreq = parseFrequency(code);
                transmitter.transmit(carrFreq, patternArray);
                success = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                success = false;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    @Override
    public void close() {
    }
}
