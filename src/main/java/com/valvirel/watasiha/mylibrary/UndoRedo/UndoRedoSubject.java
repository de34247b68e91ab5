/*
 * Records each change to one EditText as an UndoRedoCommand and applies commands back to that
 * text. The three TextWatcher callbacks run in order for every change: the first saves the
 * replaced text, the second saves the start and the inserted length, and the third cuts the
 * inserted text from the result. When that text differs from the saved one, the third callback
 * hands a command to the observer. undo and redo detach the watcher while they rewrite the text,
 * so their own changes are not recorded.
 */
package com.valvirel.watasiha.mylibrary.UndoRedo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class UndoRedoSubject implements TextWatcher{
    private UndoRedoObserver observer;
    private int index = 0;
    private int count = 0;
    private String beforeReplacement = "";
    private EditText editText;
    public UndoRedoSubject(EditText editText){
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    // オブザーバを登録する
    void registerObserver(final UndoRedoObserver observer) {
        this.observer = observer;
    }

    // 撤回時にオンテキストチェンジイベントが呼び出されるのを防ぐ
    private void removeListener(){
        editText.removeTextChangedListener(this);
    }

    // 元に戻す
    void undo(final UndoRedoCommand command) {
        removeListener();
        replace(command.index,command.afterReplacement,command.beforeReplacement);
        editText.addTextChangedListener(this);
    }

    // 再実行
    void redo(final UndoRedoCommand command) {
        removeListener();
        replace(command.index,command.beforeReplacement,command.afterReplacement);
        editText.addTextChangedListener(this);
    }
    /**
     * Swaps beforeReplacement at index for afterReplacement and puts the caret after the inserted
     * text. For example, undoing an X typed into "abc" at 2 gives pre "ab", post "c", text "abc"
     * and caret 2. index plus beforeReplacement.length() must lie within the current text, or
     * substring throws.
     */
    private void replace(int index,String beforeReplacement,String afterReplacement){
        final String text = editText.getText().toString();
        final String pre = text.substring(0, index);
        final String post = text.substring(index + beforeReplacement.length());
        final String newText = pre + afterReplacement + post;
        editText.setText(newText);
        editText.requestFocus();
        editText.setSelection(pre.length() + afterReplacement.length());
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 処理する文字数
        // start ここから開始
        // count startからここまで(count個の文字)
        this.beforeReplacement = s.toString().substring(start,start + count);
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 編集された位置と文字数を記録
        this.index = start;
        this.count = count;
    }
    @Override
    public void afterTextChanged(Editable s) {
        // 編集後のテキスト(s)から編集された位置と文字数をもとに編集後の文字列を抜きとる
        final String after = s.toString().substring(this.index,this.index + this.count);
        // 編集前後の文字列が変わっていたらpushする
        if(!after.equals(beforeReplacement)) {
            // Typing X at position 2 in "abc" records index 2, before "" and after "X"; replacing
            // a character with the same character records nothing.
            final UndoRedoCommand command = UndoRedoCommand.getInstance(this.index,this.beforeReplacement,after);
            observer.push(command);
        }
    }
}
