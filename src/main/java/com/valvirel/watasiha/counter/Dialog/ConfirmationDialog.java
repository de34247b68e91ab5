/*
 * Builds and shows a title-less confirmation dialog with a title line, an explanation and OK and
 * cancel buttons, and reports the user's choice through a ClickButton. The constructor only
 * creates the Dialog. show() builds a vertical layout from the stored strings each time it runs
 * and makes it the dialog's content. Either button calls its callback and then dismisses the
 * dialog.
 */
package com.valvirel.watasiha.counter.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.counter.R;
import com.valvirel.watasiha.mylibrary.mView;

public class ConfirmationDialog {

    String title;
    String explain;
    Activity activity;
    ClickButton clickButton;
    Dialog dialog;

    public ConfirmationDialog(Activity activity, String title, String explain, ClickButton clickButton) {
        this.title = title;
        this.explain = explain;
        this.activity = activity;
        this.clickButton = clickButton;
        dialog = new Dialog(activity);
        // Requested once, before any content: a request after setContentView throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void show() {

        // タイトル
        TextView titleView = new TextView(activity);
        Title.set(activity, titleView, title);

        // タイトル下のメインビュー設定（縦に置くレイアウト）
        final LinearLayout mainView = mView.makeLinearLayout(activity, LinearLayout.VERTICAL);

        TextView explainView = new TextView(activity);
        explainView.setText(explain);


        // The layout fills the dialog's content area, and its children stack top to bottom.
        mainView.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // OK,Cancel ボタンの設定
        final LinearLayout linearLayout =
                (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ok_cancel_button, mainView, false);
        // OKボタンを押した場合の処理
        linearLayout.findViewById(R.id.ok).setOnClickListener((v -> {
            // The callback runs before dismiss, so the dialog is still open while it runs, and a
            // callback that throws leaves the dialog open.
            clickButton.yes();
            dialog.dismiss();
        }));
        // キャンセルボクタンを押した場合の処理
        linearLayout.findViewById(R.id.cancel).setOnClickListener((v -> {
            clickButton.no();
            dialog.dismiss();
        }));

        // The order of the add calls is the order on screen: title, then explanation, then
        // buttons.
        mainView.addView(titleView);
        mainView.addView(explainView);
        mainView.addView(linearLayout);

        // ダイアログ表示
        dialog.setContentView(mainView);
        dialog.show();
    }
}
