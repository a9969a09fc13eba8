/*
 * Robolectric tests that drive MainActivity end to end: choosing a camera from the menu, touching
 * the shutter, releasing the slider, feeding speech results, changing settings and answering the
 * rate dialog. Each test installs a fresh FakeIrEmitter, starts the activity through start(), and
 * asserts on what the emitter received, the latest toast or alert dialog, and the preferences.
 * Helpers that fire callbacks idle the main looper so posted work runs before the asserts. The
 * slider and shot helpers call the listener and fragment methods directly instead of simulating
 * gestures.
 */
package com.eltavel.shutterbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.vending.billing.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private FakeIrEmitter ir;
    private MainActivity activity;

    @Before
    public void setUp() {
        ir = FakeIrEmitter.install();
    }

    /**
     * setup() brings the activity to resumed, and the extra idle lets posted layout and fragment
     * work finish.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Opens the camera list and clicks an entry by index; index 0 is canon, as
     * chosenCameraFiresInstantThenDelayCode asserts.
     */
    private void choose(int camera) {
        shadowOf(activity).clickMenuItem(R.id.chooseCamera);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera);
    }

    private void touchShutter() {
        activity.findViewById(R.id.imageButtonShutter).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    /**
     * setProgress does not fire onStopTrackingTouch, so the listener is called by hand. The
     * returned bar shows where the fragment snapped it: 40 goes to 50 and 90 goes to 100.
     */
    private SeekBar releaseSlider(int progress) {
        SeekBar slider = activity.findViewById(R.id.seekBarSlider);
        slider.setProgress(progress);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        return slider;
    }

    /**
     * Registers an activity for ACTION_RECOGNIZE_SPEECH so a recognizer appears available; without
     * it, voice mode shows errNoVce.
     */
    private void addRecognizer() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "recognizer";
        info.activityInfo.name = "Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
    }

    /**
     * Delivers the words as the recognizer's result list to ShutterFragment's speech listener.
     */
    private static void hear(String... words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ShutterFragment.instance.speechRecognizer).triggerOnResults(results);
        idle();
    }

    @Test
    public void startShowsShutterScreenScaledToHeight() {
        start();
        SeekBar slider = activity.findViewById(R.id.seekBarSlider);
        View shutter = activity.findViewById(R.id.imageButtonShutter);
        assertEquals(0, slider.getProgress());
        assertTrue(shutter.isShown());
        int height = ((View) shutter.getParent()).getHeight();
        // The height must lie outside the range the scaler leaves alone;
        // layoutScalerLeavesDesignRangeAlone shows that 1600 is inside it.
        assertTrue(height < 1550);
        // The width is 200 times the parent height over 1701, truncated; for example, a 1275-pixel
        // parent gives 149.
        assertEquals((int) (200 * (height / 1701f)), shutter.getLayoutParams().width);
    }

    @Test
    public void layoutScalerLeavesDesignRangeAlone() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        root.setLayoutParams(new FrameLayout.LayoutParams(100, 100));
        // At height 1600 the width stays 100. At 3402, twice 1701, it doubles from 100 to 200.
        root.layout(0, 0, 100, 1600);
        new LayoutScaler(null, root).run();
        assertEquals(100, root.getLayoutParams().width);
        root.layout(0, 0, 100, 3402);
        new LayoutScaler(null, root).run();
        assertEquals(200, root.getLayoutParams().width);
    }

    @Test
    public void chosenCameraFiresInstantThenDelayCode() throws Exception {
        start();
        choose(0);
        assertEquals("canon", activity.activeCam);
        touchShutter();
        // At progress 0 the shutter is in instant mode: canon's instant code goes out unscaled at
        // 32600 Hz, and the log line under "shutter" carries mode=instant.
        assertEquals("32600 [16, 239, 16]", ir.next());
        assertTrue(ShadowLog.getLogsForTag("shutter").get(0).msg.contains("mode=instant"));
        // Releasing at 40 snaps the slider to 50, delay mode, so the next touch sends canon's
        // delay code.
        assertEquals(50, releaseSlider(40).getProgress());
        touchShutter();
        assertEquals("32600 [16, 175, 16]", ir.next());
    }

    @Test
    public void cameraWithoutDelayWarnsAndFiresInstantCode() throws Exception {
        start();
        // Camera 1 has no delay code, so releasing in delay range warns with errNoDelay and the
        // shot falls back to the instant code.
        choose(1);
        releaseSlider(60);
        assertEquals(string(R.string.errNoDelay), ShadowToast.getTextOfLatestToast());
        touchShutter();
        assertEquals("38400 [77, 1069, 15, 61, 16, 137, 15]", ir.next());
    }

    @Test
    public void noCameraChosenSendsNothing() throws Exception {
        start();
        touchShutter();
        assertEquals(string(R.string.errNoSel), ShadowToast.getTextOfLatestToast());
        // A 300 ms poll that returns null shows nothing was sent, without waiting the default 5
        // seconds.
        assertNull(ir.next(300));
    }

    @Test
    public void voiceShotNeedsTheUpgradeAndStaysUnpaid() {
        // Ownership in Store is static, so each voice test sets FULL_VERSION itself.
        Store.setOwnedForTest(MainActivity.FULL_VERSION, false);
        addRecognizer();
        start();
        choose(0);
        assertEquals(100, releaseSlider(90).getProgress());
        touchShutter();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.upgradeTitle), shadowOf(dialog).getTitle());
        // The neutral button starts the purchase. Store.purchase returns false, so errPurchase
        // appears and isUpgraded stays false.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(string(R.string.errPurchase), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isUpgraded());
    }

    @Test
    public void spokenKeywordFiresDelayedVoiceShot() throws Exception {
        Store.setOwnedForTest(MainActivity.FULL_VERSION, true);
        // commit() writes at once, so the fragment reads voiceDelay=true when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("voiceDelay", true).commit();
        addRecognizer();
        start();
        choose(0);
        releaseSlider(100);
        touchShutter();
        shadowOf(ShutterFragment.instance.speechRecognizer).triggerOnReadyForSpeech(new Bundle());
        idle();
        // The ready prompt shows the default keyword in upper case.
        assertEquals("Say \"CHEESE\"", ShadowToast.getTextOfLatestToast());
        // A result list that contains the keyword anywhere fires the shot. With voiceDelay set,
        // the delay code goes out instead of the instant one.
        hear("hello", "cheese");
        assertEquals("32600 [16, 175, 16]", ir.next());
    }

    @Test
    public void voiceErrorsShowTheirMessages() throws Exception {
        Store.setOwnedForTest(MainActivity.FULL_VERSION, true);
        addRecognizer();
        start();
        choose(0);
        releaseSlider(100);
        touchShutter();
        // Results without the keyword give errVceWordNotFnd, and ERROR_AUDIO gives errVceGeneral
        // formatted with the error number.
        hear("hello");
        assertEquals(string(R.string.errVceWordNotFnd), ShadowToast.getTextOfLatestToast());
        shadowOf(ShutterFragment.instance.speechRecognizer).triggerOnError(SpeechRecognizer.ERROR_AUDIO);
        idle();
        assertEquals(String.format(string(R.string.errVceGeneral), SpeechRecognizer.ERROR_AUDIO), ShadowToast.getTextOfLatestToast());
        shadowOf(ShutterFragment.instance.speechRecognizer).triggerOnReadyForSpeech(new Bundle());
        idle();
        Toast prompt = ShadowToast.getLatestToast();
        // A speech timeout cancels the ready prompt toast and reports the keyword as not found.
        shadowOf(ShutterFragment.instance.speechRecognizer).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        idle();
        assertTrue(shadowOf(prompt).isCancelled());
        assertEquals(string(R.string.errVceWordNotFnd), ShadowToast.getTextOfLatestToast());
        // With no active network, ERROR_NETWORK shows an errVceNoConn alert rather than a toast.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(ShutterFragment.instance.speechRecognizer).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        idle();
        assertEquals(string(R.string.errVceNoConn), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A keywords value of just "," yields no keyword, so the touch shows errNoKeyword and
        // nothing is sent.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("voiceKeywords", ",").commit();
        touchShutter();
        assertEquals(string(R.string.errNoKeyword), ShadowToast.getTextOfLatestToast());
        assertNull(ir.next(300));
    }

    @Test
    public void voiceModeWithoutRecognizerShowsErrNoVce() {
        start();
        choose(0);
        releaseSlider(100);
        touchShutter();
        assertEquals(string(R.string.errNoVce), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSetTheVoiceKeywordsAndDelay() {
        start();
        shadowOf(activity).clickMenuItem(R.id.settings);
        idle();
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        EditTextPreference keywords = (EditTextPreference) settings.findPreference("voiceKeywords");
        assertEquals(string(R.string.keywordsDef), keywords.getText());
        keywords.setText("Go, Snap");
        ((CheckBoxPreference) settings.findPreference("voiceDelay")).setChecked(true);
        activity.getFragmentManager().popBackStackImmediate();
        // The keyword is the first comma-separated entry in upper case: "Go, Snap" gives "GO".
        assertEquals("GO", ShutterFragment.instance.getKeyword());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("voiceDelay", false));
    }

    /**
     * Each refreshAppState call counts one shot. The helper returns the rate dialog fragment if
     * one is showing, otherwise null.
     */
    private RateAppDialog shots(int count) {
        for (int i = 0; i < count; i++) {
            ShutterFragment.instance.refreshAppState();
            idle();
        }
        return (RateAppDialog) activity.getFragmentManager().findFragmentByTag("rate");
    }

    /**
     * The button comes from the live AlertDialog, so the fragment's onClick runs as it would on a
     * real tap.
     */
    private void click(RateAppDialog dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void rateOpensTheStorePageAndEndsPrompts() {
        start();
        // Nine shots show nothing; the tenth reaches 10 % 10 == 0 and prompts.
        assertNull(shots(RateAppDialog.PROMPT_EVERY - 1));
        click(shots(1), DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.eltavel.shutterbot", intent.getDataString());
        // Rating set DONE, so reaching 20 shows nothing.
        assertNull(shots(RateAppDialog.PROMPT_EVERY));
    }

    @Test
    public void laterAsksAgainAndNeverEndsPrompts() {
        start();
        // Later leaves the count at 10, so nine more shots (19) show nothing and the twentieth
        // prompts. Never then keeps 30 from prompting.
        click(shots(RateAppDialog.PROMPT_EVERY), DialogInterface.BUTTON_NEUTRAL);
        assertNull(shots(RateAppDialog.PROMPT_EVERY - 1));
        click(shots(1), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shots(RateAppDialog.PROMPT_EVERY));
    }
}
