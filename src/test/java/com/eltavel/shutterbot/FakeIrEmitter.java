package com.eltavel.shutterbot;

import android.content.Context;
import android.hardware.IConsumerIrService;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The device's IR emitter, registered as the consumer IR service; it records what it sends. */
class FakeIrEmitter extends IConsumerIrService.Stub {
    private final BlockingQueue<String> sent = new LinkedBlockingQueue<>();

    static FakeIrEmitter install() {
        FakeIrEmitter emitter = new FakeIrEmitter();
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, emitter);
        return emitter;
    }

    /** The next code sent, as "frequency [pattern]", or null when none comes. */
    String next(long millis) throws InterruptedException {
        return sent.poll(millis, TimeUnit.MILLISECONDS);
    }

    String next() throws InterruptedException {
        return next(5000);
    }

    @Override
    public boolean hasIrEmitter() {
        return true;
    }

    @Override
    public void transmit(String packageName, int carrierFrequency, int[] pattern) {
        sent.add(carrierFrequency + " " + Arrays.toString(pattern));
    }

    @Override
    public int[] getCarrierFrequencies() {
        return new int[] { 30000, 60000 };
    }
}
