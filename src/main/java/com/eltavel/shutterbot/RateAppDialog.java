/*
 * Keeps a shot count and a done flag in the default shared preferences and shows a rating dialog.
 * incrementShutterCount and shouldPrompt are static, so a caller can count each shot and test for
 * a prompt without creating a dialog. newInstance stores the prompted flag in the fragment
 * arguments, so the flag survives recreation. onClick records the answer.
 */
package com.eltavel.shutterbot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Asks for a rating on every PROMPT_EVERY-th shot that went out, until the user rates or picks
 * Never. Later only closes the dialog, so the next prompt comes after as many shots again.
 */
public class RateAppDialog extends DialogFragment implements DialogInterface.OnClickListener {
    static final int PROMPT_EVERY = 10;
    /**
     * Preference keys shared by the counter, the prompt check and onClick.
     */
    private static final String COUNT = "shutterCount";
    private static final String DONE = "rateDone";

    static RateAppDialog newInstance(boolean prompted) {
        RateAppDialog dialog = new RateAppDialog();
        Bundle args = new Bundle();
        args.putBoolean("prompted", prompted);
        dialog.setArguments(args);
        return dialog;
    }

    public static void incrementShutterCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes to disk later but updates the in-memory value at once, so a shouldPrompt
        // call right after sees the new count.
        prefs.edit().putInt(COUNT, prefs.getInt(COUNT, 0) + 1).apply();
    }

    public static boolean shouldPrompt(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefs.getInt(COUNT, 0);
        // With PROMPT_EVERY at 10, counts 10, 20 and 30 prompt, while 0 and 15 do not. Once DONE
        // is set, no count prompts.
        return !prefs.getBoolean(DONE, false) && count > 0 && count % PROMPT_EVERY == 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.rateTitle);
        builder.setMessage(R.string.rateMessage);
        builder.setPositiveButton(R.string.rateNow, this);
        // Without the prompted flag only the rate button is added, so the user can rate or dismiss
        // the dialog.
        if (getArguments().getBoolean("prompted")) {
            builder.setNeutralButton(R.string.rateLater, this);
            builder.setNegativeButton(R.string.rateNever, this);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Later leaves both keys as they are, so the next prompt waits for the next multiple of
        // PROMPT_EVERY.
        if (which == DialogInterface.BUTTON_NEUTRAL)
            return;
        // Rate and Never both set DONE before the store page is started.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(DONE, true).apply();
        if (which == DialogInterface.BUTTON_POSITIVE)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
    }
}
