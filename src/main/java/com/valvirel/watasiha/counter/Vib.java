/*
 * Plays short one-shot vibrations through the system Vibrator: a 200 ms pulse for plus and a 400
 * ms pulse for minus.
 */
package com.valvirel.watasiha.counter;

import android.content.Context;
import android.os.Vibrator;

public class Vib {

    private Vibrator vibrator;
    /**
     * The pattern alternates off and on times in ms: a 0 ms wait, then the vibration.
     */
    private long[] plus_pattern = { 0, 200 }; // ブブッ
    private long[] minus_pattern = { 0, 400 }; // ボボッ

    public Vib(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void executePulsPattern() {
        execute(plus_pattern);
    }

    public void executeMinusPattern() {
        execute(minus_pattern);
    }

    private void execute(long[] pattern) {
        // -1 plays the pattern once with no repeat.
        vibrator.vibrate(pattern, -1);
    }

    public void cancel() {
        vibrator.cancel();
    }
}
