/*
 * Base type for the IR back ends: a subclass is initialised, opened, used to transmit and closed.
 * The shared helpers here turn a code string into a carrier frequency and a pulse pattern. A code
 * is a list of comma-separated integers: the first is the carrier frequency in hertz and the rest
 * form the pattern.
 */
package com.eltavel.shutterbot;

import android.content.Context;
import android.os.Build;

public abstract class IrTransmitter {
    public abstract boolean init(Context context);

    public abstract void open();

    public abstract boolean transmit(String code);

    public abstract void close();

    public abstract boolean isOpen();

    // on these devices pattern values are multiplied by the carrier period in microseconds
    public float getCarrierScale(int carrFreq) {
        float factor = 1.f;
        if (Build.MANUFACTURER.compareToIgnoreCase("LGE") == 0)
            factor = 1000000.f / carrFreq;
        else if (Build.MANUFACTURER.compareToIgnoreCase("HTC") == 0)
            factor = 1000000.f / carrFreq;
        else if (Build.MANUFACTURER.compareToIgnoreCase("samsung") == 0)
            if (Build.VERSION.SDK_INT >= 21)
                factor = 1000000.f / carrFreq;
            else if (Build.VERSION.SDK_INT == 19) {
                String release = Build.VERSION.RELEASE;
                int dotPos = release.lastIndexOf(".");
                int minorVersion = Integer.parseInt(release.substring(dotPos + 1));
                if (minorVersion >= 3)
                    factor = 1000000.f / carrFreq;
            }
        return factor;
    }

    public int[] parsePattern(String code) {
        String[] tokens = code.split(",");
        int patternLen = tokens.length - 1;
        int[] patternArray = new int[patternLen];
        int carrFreq = parseFrequency(code);
        float factor = getCarrierScale(carrFreq);
        for (int i = 0; i < tokens.length - 1; i++)
            patternArray[i] = (int) (Integer.parseInt(tokens[i + 1]) * factor);
        return patternArray;
    }

    public int parseFrequency(String code) {
        return Integer.parseInt(code.substring(0, code.indexOf(",")));
    }
}
