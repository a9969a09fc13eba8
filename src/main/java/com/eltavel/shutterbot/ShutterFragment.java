/*
 * Main shutter screen: it builds the view, wires the mode slider and shutter button, and picks and
 * opens an IR transmitter. It creates a speech recognizer only when an activity can handle
 * recognition. A shutter touch calls triggerShutter, which either fires directly or starts
 * recognition. Recognition results come back through VoiceRecognitionListener, which calls
 * fireShutter(true) on the static instance. fireShutter picks the command's code and hands it to
 * CodeSender on a new thread.
 */
package com.eltavel.shutterbot;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShutterFragment extends Fragment {
    /**
     * Set to the fragment whose view was created most recently; VoiceRecognitionListener reads it
     * to call back into the fragment.
     */
    public static ShutterFragment instance = null;

    /**
     * Created on the thread running onCreateView, so CodeSender can post work from its background
     * thread back to it.
     */
    Handler handler;
    /**
     * Receives the prompt and error messages that VoiceRecognitionListener sends, so they are
     * shown on this handler's thread.
     */
    static Handler uiHandler;

    /**
     * Null when the device has no vibrator, so each use checks for null first.
     */
    Vibrator vibrator;

    /**
     * Null when no back end could be initialised; triggerShutter then shows the no-IR alert
     * instead of sending.
     */
    IrTransmitter transmitter;

    ShutterMode mode = ShutterMode.Single;

    //keyword prompt toast, cancelled when recognition ends
    Toast toast = null;

    //speech recognizer
    SpeechRecognizer speechRecognizer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        instance = this;

        View rootView = inflater.inflate(
                R.layout.fragment_main, container, false);

        // Posted so scaling runs after the first layout pass, when the root view's height is
        // known.
        rootView.post(new LayoutScaler(this, rootView));

        mode = ShutterMode.Single;

        SeekBar seekBar = (SeekBar)rootView.findViewById(R.id.seekBarSlider);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        final ImageButton shutterButton = (ImageButton)rootView.findViewById(R.id.imageButtonShutter);
        shutterButton.setOnTouchListener(new ShutterTouchListener(this));

        handler = new Handler();

        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    String keyword = getKeyword();
                    toast = Toast.makeText(getActivity(), String.format(getResources().getString(msg.arg1), keyword), Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (msg.what == 1) {
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                    // The server error shows a dialog when the network is unavailable and a plain
                    // toast otherwise; the general error formats the recognizer error code from
                    // arg2 into its message.
                    switch (msg.arg1) {
                        case R.string.errVceServer:
                            if (!AppHelper.getInstance().isNetworkAvailable()) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle(R.string.errVceServer);
                                alertDialogBuilder.setMessage(R.string.errVceNoConn);
                                alertDialogBuilder.setNeutralButton(R.string.ok, null);
                                alertDialogBuilder.show();
                            } else
                                Toast.makeText(getActivity(), getResources().getString(msg.arg1), Toast.LENGTH_SHORT).show();
                            break;
                        case R.string.errVceGeneral:
                            Toast.makeText(getActivity(), String.format(getResources().getString(msg.arg1), msg.arg2), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getActivity(), getResources().getString(msg.arg1), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        };

        vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && !vibrator.hasVibrator())
            vibrator = null;

        Intent speechRecognizerOperational = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(speechRecognizerOperational, 0);
        // The recognizer is created only when some activity handles speech recognition; otherwise
        // speechRecognizer stays null and voice mode reports that recognition is unavailable.
        if (activities.size() != 0) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
            speechRecognizer.setRecognitionListener(new VoiceRecognitionListener());
        }

        transmitter = IrDrivers.getIrTransmitter(getActivity().getApplicationContext());
        // If no back end initialises, the alert is shown now and transmitter is cleared, so later
        // shutter presses show the same alert.
        if (transmitter != null && transmitter.init(getActivity()))
            transmitter.open();
        else {
            //throw up an alert
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(R.string.errDevice);
            alertDialogBuilder.setMessage(R.string.errNoIR);
            alertDialogBuilder.setNeutralButton(R.string.ok, null);
            alertDialogBuilder.show();
            transmitter = null;
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The recognizer is created with each view, so it is released with it.
        if (speechRecognizer != null)
            speechRecognizer.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause and reopening on resume keep the transmitter open only while the
        // fragment is in the foreground.
        if (transmitter != null && transmitter.isOpen())
            transmitter.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (transmitter != null && !transmitter.isOpen())
            transmitter.open();
    }

    /**
     * Called on each touch-down of the shutter button. The checks run in order: a transmitter
     * exists, then a camera is selected; voice mode then starts recognition, while the other modes
     * fire at once.
     */
    void triggerShutter() {
        if (transmitter == null) {
            //throw up an alert
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(R.string.errDevice);
            alertDialogBuilder.setMessage(R.string.errNoIR);
            alertDialogBuilder.setNeutralButton(R.string.ok, null);
            alertDialogBuilder.show();
        } else {
            if (MainActivity.getInstance().activeCam.isEmpty())
                Toast.makeText(getActivity(), getResources().getString(R.string.errNoSel), Toast.LENGTH_SHORT).show();
            else {
                if (mode == ShutterMode.Voice)
                    startVoiceRecognition();
                else
                    fireShutter(false);
            }
        }
    }

    /**
     * vce is true when the shot comes from a recognised keyword. Voice shots use the delay code
     * only when the voiceDelay preference is on and the camera has one; manual shots use it only
     * in delay mode with a non-empty code; otherwise the instant code is sent. Nothing is sent
     * when no command is stored for the active camera.
     */
    void fireShutter(boolean vce) {
        MainActivity activity = (MainActivity)getActivity();
        IrCommand row = activity.camDb.getCommand(activity.activeCam);
        if (row != null) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("camera", activity.activeCam);
            String code;
            if (vce) {
                boolean longDelay = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("voiceDelay", false);
                eventParams.put("mode", "voice");
                code = (longDelay && !row.delayCode.isEmpty()) ? row.delayCode : row.instantCode;
            }
            else {
                if (ShutterMode.Delay == mode && !row.delayCode.isEmpty()) {
                    code = row.delayCode;
                    eventParams.put("mode", "delay");
                } else {
                    code = row.instantCode;
                    eventParams.put("mode", "instant");
                }
            }

            AppHelper.logEvent("shutter", eventParams);

            //send the IR code
            new Thread(new CodeSender(this, code)).start();
            //shake the phone
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (vibrator != null)
                                vibrator.vibrate(20);
                        }
                    }
            ).start();
        }
    }

    /**
     * Keywords from preferences are stripped of spaces, upper-cased and split on commas. A result
     * counts only when it equals a whole keyword, ignoring case. For example, "cheese, go" becomes
     * CHEESE and GO, so the result "go" matches but "go now" does not.
     */
    boolean matchesKeyword(ArrayList<String> results) {
        String keywords = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("voiceKeywords", getResources().getString(R.string.keywordsDef));
        keywords = keywords.replace(" ", "").toUpperCase();
        String[] keywordArray = keywords.split(",");
        if (keywordArray.length == 0)
            return false;
        for (String keyword : keywordArray) {
            for (String result : results)
                if (result.equalsIgnoreCase(keyword))
                    return true;
        }
        return false;
    }

    /**
     * Runs after each successful send: it counts the shot and asks the activity to show the rating
     * dialog when RateAppDialog says it is time.
     */
    void refreshAppState() {
        MainActivity activity = (MainActivity)getActivity();
        RateAppDialog.incrementShutterCount(activity);
        if (RateAppDialog.shouldPrompt(activity))
            MainActivity.getInstance().showRateDialog(true);
    }

    /**
     * Guards run in order: a recognizer must exist, the app must be upgraded (otherwise a dialog
     * offers the upgrade), and a keyword must be configured. Up to 10 results are requested so
     * that matchesKeyword has several candidates to compare.
     */
    void startVoiceRecognition() {
        if (speechRecognizer == null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.errNoVce), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MainActivity.getInstance().isUpgraded()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(R.string.upgradeTitle);
            alertDialogBuilder.setMessage(R.string.upgradePrompt);
            alertDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.getInstance().upgradeFull();
                }
            });
            alertDialogBuilder.show();
            return;
        }
        if (getKeyword().isEmpty()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.errNoKeyword), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        speechRecognizer.startListening(intent);
    }

    /**
     * Returns the first keyword after the same normalisation matchesKeyword applies, upper-cased
     * and without spaces; it fills the prompt text and shows whether a keyword is set.
     */
    String getKeyword() {
        String keywords = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("voiceKeywords", getResources().getString(R.string.keywordsDef));
        keywords = keywords.replace(" ", "").toUpperCase();
        String[] keywordArray = keywords.split(",");
        if (keywordArray.length == 0)
            return "";
        return keywordArray[0];
    }

}
