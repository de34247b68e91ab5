/*
 * Styles a title TextView the same way in every overload: the title drawable as background, 30 dip
 * text, and the given text. The Dialog overloads first look up the view with id title in that
 * dialog.
 */
package com.valvirel.watasiha.counter.Dialog;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.valvirel.watasiha.counter.R;

public class Title {
    static void set(Activity activity, Dialog dialog, int textId) {
        TextView title = dialog.findViewById(R.id.title);
        title.setBackgroundResource(R.drawable.title);
        // Dip units scale with screen density, not with the user's font size setting as sp would.
        title.setTextSize(COMPLEX_UNIT_DIP, 30.0f);
        title.setText(activity.getString(textId));
    }

    static void set(Activity activity, Dialog dialog, int textId, String text) {
        TextView title = dialog.findViewById(R.id.title);
        title.setBackgroundResource(R.drawable.title);
        title.setTextSize(COMPLEX_UNIT_DIP, 30.0f);
        // The given text goes on the first line and the resource string on the second.
        title.setText(text + "\n" + activity.getString(textId));
    }

    static void set(Dialog dialog, String text) {
        TextView title = dialog.findViewById(R.id.title);
        title.setBackgroundResource(R.drawable.title);
        title.setTextSize(COMPLEX_UNIT_DIP, 30.0f);
        title.setText(text);
    }

    /**
     * Styles a TextView the caller already has, such as one built in code without a layout.
     */
    static void set(Activity activity, TextView title, String text) {
        title.setBackgroundResource(R.drawable.title);
        title.setTextSize(COMPLEX_UNIT_DIP, 30.0f);
        title.setText(text);
    }

    static void set(Activity activity, TextView title, int textId) {
        title.setBackgroundResource(R.drawable.title);
        title.setTextSize(COMPLEX_UNIT_DIP, 30.0f);
        title.setText(activity.getString(textId));
    }
}
