/*
 * Sends codes through the system service obtained by the name "irda", calling its
 * write_irsend(String) method by reflection. init must find that method before transmit can send
 * anything. The raw code string is passed on unchanged, with no frequency or pattern parsing. open
 * and close do nothing and isOpen always reports true.
 */
package com.eltavel.shutterbot;

import android.content.Context;

import java.lang.reflect.Method;

public class IrdaTransmitter extends IrTransmitter {
    private Object service;
    private Class<? extends Object> serviceClass;
    private Method writeMethod;

    @Override
    public boolean init(Context context) {
        boolean success = false;

        service = context.getSystemService("irda");
        if (service != null) {
            serviceClass = service.getClass();
            if (serviceClass != null) {
                //check the write_irsend method
                Class[] params = new Class[1];
                params[0] = String.class;
                try {
                    writeMethod = serviceClass.getMethod("write_irsend", params);
                    success = true;
                } catch (Exception e) {
                    success = false;
                }
            }
        }
        return success;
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
        // Reports failure when init never found the method or when the reflective call throws.
        boolean success = true;
        if (writeMethod != null) {
            try {
                //transmit code
                writeMethod.invoke(service, code);
            } catch (Exception e) {
                success = false;
            }
        }
        else
            success = false;
        return success;
    }

    @Override
    public void close() {
    }
}
