package com.valvirel.watasiha.counter;

import android.content.Context;
import android.widget.TextView;

/**
 * The row view of the sort dialog's list: one counter's label and daily count.
 */
public class mTextView extends TextView {
    public mTextView(Context context) {
        super(context);
    }
}
