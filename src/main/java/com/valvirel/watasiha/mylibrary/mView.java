/*
 * Static helpers that build and adjust Android views: layout and list factories, an EditText
 * length limit with a live counter, colored text, dialog width, soft keyboard control and a styled
 * toast. The methods share no state, and each acts only on the objects passed to it.
 */
package com.valvirel.watasiha.mylibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class mView {

    /**
     * Does nothing when the activity has no support action bar.
     */
    public static void hideActionBar(AppCompatActivity activity){
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null) actionBar.hide();
    }

    /**
     * Fills the parent's width, wraps its content height and stretches every column to share that
     * width.
     */
    public static TableLayout makeTableLayout(Context context){
        TableLayout res = new TableLayout(context);
        res.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        res.setStretchAllColumns(true);
        return res;
    }

    /**
     * orientation takes LinearLayout.HORIZONTAL or LinearLayout.VERTICAL; unlike
     * makeVerticalLinearLayout, this sets no layout params.
     */
    public static LinearLayout makeLinearLayout(Context context,int orientation){
        LinearLayout res = new LinearLayout(context);
        res.setOrientation(orientation);
        return res;
    }

    public static LinearLayout makeVerticalLinearLayout(Context context){
        LinearLayout res = new LinearLayout(context);
        res.setOrientation(LinearLayout.VERTICAL);
        res.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return res;
    }

    /**
     * Each row is inflated from layout_id, whose root must be a TextView for the ArrayAdapter to
     * fill it. Text filtering is enabled, so typed characters can narrow the rows through the
     * adapter's filter.
     */
    public static ListView makeListView(Context context,int layout_id,List list){
        ListView res = new ListView(context);

        res.setAdapter(new ArrayAdapter<String>(context,layout_id,list){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return (TextView) super.getView(position, convertView, parent);
            }
        });
        res.setTextFilterEnabled(true);
        return res;
    }

    /**
     * setFilters replaces any filters already on the EditText with the length limit. The counter
     * shows length/max, such as "12/40", but it is written only after the first change, so tv
     * keeps its own text until then.
     */
    public static void setMaxLength(final EditText editText,final int max,final TextView tv){
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                int count = string.length();
                tv.setText(count + "/" + max);
            }
        });
    }

    /**
     * Replaces the view's text with string and colors the characters from start up to, but not
     * including, end; start and end must lie within string.
     */
    public static void addColor(TextView view,String string,int start,int end, int color){
        Spannable spannableString = new SpannableString(string);
        // 指定範囲の文字色を変更する
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // TextViewに設定する
        view.setText(spannableString);
    }

    /**
     * mag is a fraction of the screen width in pixels, and the result is truncated, so 1080 px at
     * 0.9 gives 972. The window's attributes are read, changed and written back so that its other
     * settings stay as they were.
     */
    public static void setDialogWidth(Dialog dialog,double mag){
        double display_width = dialog.getContext().getResources().getDisplayMetrics().widthPixels * mag;
        int width = (int)display_width;

        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        if( dialogParams != null ) {
            dialogParams.width = width;
            dialog.getWindow().setAttributes(dialogParams);
        }
    }

    public static void setDialogWidthFull(Dialog dialog)
    {
        setDialogWidth(dialog,1);
    }

    public static void showSoftKeyBoard(EditText editText){
        // フォーカスセット
        editText.requestFocus();
        // キーボードを表示
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput leaves a keyboard that is already shown as it is.
        if(inputMethodManager != null) inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Clears focus first, then hides the keyboard tied to the EditText's window token.
     */
    public static void hideSoftKeyBoard(EditText editText){
        editText.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Builds a toast with a custom view, light gray text on black, shown for the short duration.
     */
    public static void showToast(Context context,String message){
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setBackgroundColor(Color.BLACK);
        textView.setTextColor(Color.LTGRAY);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
