/*
 * Receives speech recognizer callbacks and relays them to the shutter screen. Feedback goes
 * through the static ShutterFragment.uiHandler: what 0 carries the listening prompt, and what 1 an
 * error whose string resource is in arg1. Results are checked against the keywords on
 * ShutterFragment.instance, and a match fires the shutter as a voice shot.
 * ShutterFragment.onCreateView sets both statics before it creates this listener, so they are in
 * place before any callback.
 */
package com.eltavel.shutterbot;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

public class VoiceRecognitionListener  extends Fragment implements RecognitionListener {

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        //indicate we're waiting for keywords
        ShutterFragment.uiHandler.sendMessage(Message.obtain(null, 0, R.string.sayKeyword, 0));
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d("shutter", "vr speech started");
    }

    @Override
    public void onRmsChanged(float v) {
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onEndOfSpeech() {
        Log.d("shutter", "vr speech ended");
    }

    @Override
    public void onError(int error) {
        // Errors map to three messages: server and network failures; general failures, which also
        // pass the error code in arg2 for formatting; and no match or timeout. A busy recognizer
        // is stopped instead, and any other code is only logged.
        switch (error) {
            case SpeechRecognizer.ERROR_SERVER:
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                ShutterFragment.uiHandler.sendMessage(Message.obtain(null, 1, R.string.errVceServer, 0));
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
            case SpeechRecognizer.ERROR_AUDIO:
            case SpeechRecognizer.ERROR_CLIENT:
                ShutterFragment.uiHandler.sendMessage(Message.obtain(null, 1, R.string.errVceGeneral, error));
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                ShutterFragment.uiHandler.sendMessage(Message.obtain(null, 1, R.string.errVceWordNotFnd, 0));
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                //recognizer busy: stop the current session
                if (ShutterFragment.instance != null)
                    ShutterFragment.instance.speechRecognizer.stopListening();
                break;
        }
        Log.d("shutter", "vr error " + error);
    }

    @Override
    public void onEvent(int eventType, Bundle bundle) {
        Log.d("shutter", "onEvent " + eventType);
    }

    @Override
    public void onResults(Bundle bundle) {
        // Anything other than a keyword match, including a missing instance, reports that the word
        // was not found.
        if (ShutterFragment.instance != null && ShutterFragment.instance.matchesKeyword(bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)))
            ShutterFragment.instance.fireShutter(true);
        else
            ShutterFragment.uiHandler.sendMessage(Message.obtain(null, 1, R.string.errVceWordNotFnd, 0));
    }

    @Override
    public void onPartialResults(Bundle bundle) {
    }
}
