/*
 * Robolectric tests for choosing and driving IR transmitters. Before each test, setUp registers a
 * FakeIrEmitter as the consumer IR service, so anything sent through ConsumerIrManager lands in
 * its queue. The tests change the manufacturer, the installed packages or the SDK level through
 * Robolectric shadows. They then check which IrTransmitter IrDrivers returns, what frequency and
 * pattern reach the emitter, how the LG driver follows the activity's pause and resume, and what
 * the user sees when no emitter exists.
 */
package com.eltavel.shutterbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IrDriversTest {
    private FakeIrEmitter ir;
    private Context context;

    @Before
    public void setUp() {
        ir = FakeIrEmitter.install();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Only ACTION_DOWN is dispatched. Idling the main looper then runs the work the touch handler
     * posted, before the caller asserts.
     */
    private static void touchShutter(Activity activity) {
        activity.findViewById(R.id.imageButtonShutter).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void driverFollowsTheDevice() {
        // A plain Robolectric device gets the consumer IR driver, and the HTC module package
        // switches it to HtcIrTransmitter. The package stays installed for the third check, so an
        // LGE manufacturer takes priority over the module.
        assertTrue(IrDrivers.getIrTransmitter(context) instanceof ConsumerIrTransmitter);
        PackageInfo htcModule = new PackageInfo();
        htcModule.packageName = "com.htc.cirmodule";
        htcModule.applicationInfo = new ApplicationInfo();
        htcModule.applicationInfo.packageName = htcModule.packageName;
        shadowOf(context.getPackageManager()).installPackage(htcModule);
        assertTrue(IrDrivers.getIrTransmitter(context) instanceof HtcIrTransmitter);
        ShadowBuild.setManufacturer("LGE");
        assertTrue(IrDrivers.getIrTransmitter(context) instanceof LgIrTransmitter);
    }

    @Test
    public void lgDeviceShootsThroughLgSdkAndFollowsPauseResume() throws Exception {
        ShadowBuild.setManufacturer("LGE");
        // setup() drives the activity through create, start and resume, so ShutterFragment and its
        // transmitter are ready before the touch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.activeCam = "canon";
        IrTransmitter transmitter = ShutterFragment.instance.transmitter;
        assertTrue(transmitter instanceof LgIrTransmitter);
        touchShutter(activity);
        // The expected values equal cycle counts times 1,000,000 / 32600, truncated: 16 gives 490
        // and 239 gives 7331 microseconds.
        assertEquals("32600 [490, 7331, 490]", ir.next());
        // Pausing makes the LG driver release its blaster, so transmit returns false without
        // reaching the emitter; resuming takes the blaster again.
        controller.pause();
        assertFalse(transmitter.isOpen());
        assertFalse(transmitter.transmit("32600,16,239,16"));
        controller.resume();
        assertTrue(transmitter.isOpen());
    }

    @Test
    public void htcModuleSendsScaledPattern() throws Exception {
        ShadowBuild.setManufacturer("HTC");
        HtcIrTransmitter transmitter = new HtcIrTransmitter();
        assertTrue(transmitter.init(context));
        // 10 and 20 cycles at 38 kHz become 263 and 526 microseconds.
        assertTrue(transmitter.transmit("38000,10,20"));
        assertEquals("38000 [263, 526]", ir.next());
        transmitter.close();
        // After close the CIR module is stopped, so the same code is refused.
        assertFalse(transmitter.transmit("38000,10,20"));
    }

    @Test
    public void carrierScaleFollowsManufacturerAndRelease() {
        IrTransmitter transmitter = new IrdaTransmitter();
        // The default device scales by 1. For samsung the scale is 1,000,000 / 40000 = 25
        // microseconds per cycle, except at SDK 19 with release 4.4.2; at SDK 18 it returns to 1
        // even with release 4.4.4.
        assertEquals(1.f, transmitter.getCarrierScale(40000), 0);
        ShadowBuild.setManufacturer("samsung");
        assertEquals(25.f, transmitter.getCarrierScale(40000), 0);
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
            ShadowBuild.setVersionRelease("4.4.2");
            assertEquals(1.f, transmitter.getCarrierScale(40000), 0);
            ShadowBuild.setVersionRelease("4.4.4");
            assertEquals(25.f, transmitter.getCarrierScale(40000), 0);
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
            assertEquals(1.f, transmitter.getCarrierScale(40000), 0);
        } finally {
            // SDK_INT is changed by reflection, so finally restores it for the other tests in the
            // run.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Object handed out as the "irda" service. init succeeds with it and fails with a bare Object,
     * so the transmitter depends on write_irsend being present.
     */
    public static class IrdaService {
        String sent;

        public void write_irsend(String code) {
            sent = code;
        }
    }

    /**
     * Only the name "irda" gets the given object; every other service name goes to the base
     * context.
     */
    private static Context withIrda(Context base, final Object service) {
        return new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                return "irda".equals(name) ? service : super.getSystemService(name);
            }
        };
    }

    @Test
    public void irdaPassesTheCodeAsItIs() {
        IrdaService service = new IrdaService();
        IrdaTransmitter transmitter = new IrdaTransmitter();
        assertTrue(transmitter.init(withIrda(context, service)));
        assertTrue(transmitter.transmit("38000,10,20"));
        // The code string arrives unchanged, with no frequency parsing or scaling.
        assertEquals("38000,10,20", service.sent);
        IrdaTransmitter without = new IrdaTransmitter();
        assertFalse(without.init(withIrda(context, new Object())));
        assertFalse(without.transmit("38000,10,20"));
    }

    @Test
    public void noEmitterShowsErrNoIRAtStartAndOnTouch() {
        // With no consumer IR service, startup shows the errNoIR dialog. After the dialogs are
        // reset, a touch must raise the dialog again rather than the test finding the old one.
        ShadowServiceManager.setServiceAvailability(Context.CONSUMER_IR_SERVICE, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String errNoIR = context.getString(R.string.errNoIR);
        assertEquals(errNoIR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        touchShutter(activity);
        assertEquals(errNoIR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
