/*
 * Runs on a background thread to send one IR code through the fragment's transmitter. After a
 * successful send it posts refreshAppState through the fragment's handler, so that follow-up runs
 * on the handler's thread; an empty code is skipped entirely.
 */
package com.eltavel.shutterbot;

public class CodeSender implements Runnable {
    final ShutterFragment fragment;
    String code;

    public CodeSender(ShutterFragment frag, String newCode) {
        fragment = frag;
        code = newCode;
    }

    @Override
    public void run() {
        if (!code.isEmpty()) {
            if (fragment.transmitter.transmit(code)) {
                fragment.handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                fragment.refreshAppState();
                            }
                        });
            }
        }
    }
}
