/*
 * Builds one counter row in code and forwards its touches to MainController. A row has a left
 * button area, chosen by the static leftButtonType, and a vertical text column holding elapsed
 * time, label, count and a sub line. Taps and long presses send the row's current position in its
 * parent to the controller rather than a stored index. Static flags, typically changed from
 * settings, decide which text is shown each time setCount or setText runs. Sizes are computed once
 * from MainActivity.dispWidth when the class first loads, so that width must already be set.
 */
package com.valvirel.watasiha.counter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.mylibrary.Time;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CounterView {
    private static final int paddingSize = 10;
    /**
     * With dispWidth 1080 the button is 162 px wide, the count text (1080-162)/7 = 131 px and the
     * label 65 px.
     */
    private static final int minusButtonWidth = (int) (MainActivity.dispWidth * 0.15);
    private static final int countTextSize = (MainActivity.dispWidth - minusButtonWidth) / 7;
    private static final int labelTextSize = countTextSize / 2;
    private static final LinearLayout.LayoutParams lpWM = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
    /**
     * The zero height is paired with weight 1 in the stacked layout, so the two buttons split the
     * column height evenly; this instance is shared by all rows.
     */
    private static final LinearLayout.LayoutParams lpW0 = new LinearLayout.LayoutParams(WRAP_CONTENT, 0);
    private static final ViewGroup.LayoutParams lpMW = new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
    private static final ViewGroup.LayoutParams lpMM = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);

    /**
     * Read only in createLeftButton, so a change affects only rows built afterwards.
     */
    public static LeftButtonType leftButtonType = LeftButtonType.MINUS_AND_HISTORY;
    public static boolean isShowCount;
    public static boolean isShowLastModified;
    public static boolean isShowTotal = true;
    public static boolean isPlaySound = true;
    public static boolean isVibrate;
    private final LinearLayout root;
    private final LinearLayout texts;
    private final TextView labelView;
    private final TextView countView;
    private final TextView subTextView;
    private final MainController mainController;
    private final ViewGroup parentView;
    private final ElapsedView elapsedView;

    CounterView(Activity activity, ViewGroup parentView, final MainController mainController) {
        this.mainController = mainController;
        this.parentView = parentView;
        countView = createTextView(activity, countTextSize);
        labelView = createTextView(activity, labelTextSize);
        subTextView = createTextView(activity, 0);

        labelView.setEllipsize(TextUtils.TruncateAt.END);
        elapsedView = new ElapsedView(activity);

        texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setLayoutParams(lpMW);

        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setLayoutParams(lpMW);
        root.setBackgroundColor(Color.BLACK);
        root.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

        texts.addView(elapsedView);
        texts.addView(labelView);
        texts.addView(countView);
        texts.addView(subTextView);

        // The button area goes first so it sits on the left of the text column.
        root.addView(createLeftButton(activity));
        root.addView(texts);

        setListener();
    }

    private View createLeftButton(Activity activity) {
        View leftButton = null;
        // MINUS and HISTORY give the same two actions with tap and long press swapped; the stacked
        // layout shows history above minus and has no long-press actions.
        switch (leftButtonType) {
            case MINUS: {
                Button minus = createMinusButton(activity, lpWM);
                leftButton = minus;
                minus.setOnClickListener(view -> mainController.decreaseCount(getIndex(), false));
                minus.setOnLongClickListener(view -> {
                    mainController.showHistory(getIndex());
                    return true;
                });
                break;
            }
            case HISTORY: {
                Button history = createHistoryButton(activity, lpWM);
                leftButton = history;
                history.setOnClickListener(view -> mainController.showHistory(getIndex()));
                history.setOnLongClickListener(view -> {
                    mainController.decreaseCount(getIndex(), false);
                    return true;
                });
                break;
            }
            case MINUS_AND_HISTORY: {
                LinearLayout minusAndHistory = new LinearLayout(activity);
                minusAndHistory.setOrientation(LinearLayout.VERTICAL);
                minusAndHistory.setLayoutParams(lpWM);
                lpW0.weight = 1.0f;
                Button history = createHistoryButton(activity, lpW0);
                Button minus = createMinusButton(activity, lpW0);
                minusAndHistory.addView(history);
                minusAndHistory.addView(minus);
                minus.setOnClickListener(view -> mainController.decreaseCount(getIndex(), false));
                history.setOnClickListener(view -> mainController.showHistory(getIndex()));
                leftButton = minusAndHistory;
                break;
            }
        }
        return leftButton;
    }

    private Button createHistoryButton(Activity activity, ViewGroup.LayoutParams lp) {
        Button history = new Button(activity);
        history.setText(R.string.history);
        history.setLayoutParams(lp);
        history.setTextColor(Color.WHITE);
        history.setBackgroundColor(Color.DKGRAY);
        history.setGravity(Gravity.CENTER);
        history.setWidth(minusButtonWidth);
        return history;
    }

    private Button createMinusButton(Activity activity, ViewGroup.LayoutParams lp) {
        Button minus = new Button(activity);
        minus.setText("-");
        minus.setTextSize(30f);
        minus.setLayoutParams(lp);
        minus.setTextColor(Color.WHITE);
        minus.setBackgroundColor(Color.GRAY);
        minus.setGravity(Gravity.CENTER);
        minus.setWidth(minusButtonWidth);
        return minus;
    }

    public LinearLayout getRootView() {
        return root;
    }

    public void setColor(int textColor, int backColor) {
        setColor(textColor, backColor, countView);
        setColor(textColor, backColor, labelView);
        setColor(textColor, backColor, subTextView);
        elapsedView.setColor(textColor, backColor);
    }

    private void setColor(int textColor, int backColor, TextView textView) {
        textView.setTextColor(textColor);
        textView.setBackgroundColor(backColor);
    }

    private int getIndex() {
        // Looked up on every event so the index follows rows that were moved or removed;
        // indexOfChild gives -1 once the row is detached.
        return parentView.indexOfChild(root);
    }

    private TextView createTextView(Context context, int textSize) {
        TextView textView = new TextView(context);
        // A size of 0, used for the sub line, keeps the default text size; other sizes are in
        // pixels.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        textView.setLayoutParams(lpMM);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public static int getPaddingSize() {
        return paddingSize;
    }

    public static int getLabelTextSize() {
        return labelTextSize;
    }

    void setHeight(int height) {
        countView.setHeight(height);
    }

    private void setListener() {
        // A tap on the text column selects the row in multi-choice mode and otherwise increments
        // the count.
        texts.setOnClickListener(view -> {
            if (CounterViewManager.multiChoiceMode) {
                mainController.tapCounterInMultiChoiceMode(getIndex());
            } else {
                mainController.increaseCount(getIndex());
            }
        });
        texts.setOnLongClickListener(view -> {
            mainController.showCounterMenu(getIndex());
            return true;
        });
    }

    void setFrameColor(int color) {
        root.setBackgroundColor(color);
    }

    void showMaxMin(int max, int min) {
        // Appends to the current sub line, so it must follow setCount with total and timestamp,
        // which resets that text; repeated calls otherwise add more lines.
        subTextView.append("\nMax: " + max + "  Min: " + min);
    }

    void setLabel(String label) {
        labelView.setText(label);
    }

    void setCount(int count) {
        // When the count is hidden the old text is left in place, not cleared.
        if (isShowCount) {
            countView.setText(count + "");
        }
    }

    void setCount(int count, long total, long timestamp) {
        setCount(count);
        subTextView.setText(getSubText(total, timestamp));
        // The elapsed display restarts from the new timestamp on each update.
        elapsedView.start(timestamp);
    }

    void setText(String label, int count, long total, long timestamp) {
        setLabel(label);
        setCount(count, total, timestamp);
    }

    private String getSubText(long total, long timestamp) {
        // With both flags on and a total of 42 the result is the formatted date, a space, then
        // "Total:42" and two spaces; with both off it is empty.
        StringBuilder text = new StringBuilder();
        Context context = root.getContext();
        if (isShowLastModified) {
            text.append(Time.formatDateTime(context, timestamp));
            text.append(" ");
        }
        if (isShowTotal) {
            text.append(context.getString(R.string.total) + ":" + total);
            text.append("  ");
        }
        return text.toString();
    }

    /**
     * Each left-button layout carries the integer used to store it in the database.
     */
    public enum LeftButtonType {
        MINUS(0),
        HISTORY(1),
        MINUS_AND_HISTORY(2);

        private int valueForDB;

        LeftButtonType(int valueForDB) {
            this.valueForDB = valueForDB;
        }

        public int getValueForDB() {
            return valueForDB;
        }

        /**
         * Any stored value other than 0 or 1, for example 7, maps to MINUS_AND_HISTORY; it is an
         * instance method, so it needs an existing constant to call it.
         */
        public LeftButtonType toType(int valueForDB) {
            if (valueForDB == 0) {
                return MINUS;
            } else if (valueForDB == 1) {
                return HISTORY;
            } else {
                return MINUS_AND_HISTORY;
            }
        }
    }
}
