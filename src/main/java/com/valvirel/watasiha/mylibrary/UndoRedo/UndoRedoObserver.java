/*
 * Keeps two bounded histories of text edits for one UndoRedoSubject and shows them as undo and
 * redo image buttons. The subject feeds each new edit through push(command), which empties the
 * redo history and trims the undo history. A button click moves the top command from one stack to
 * the other and asks the subject to apply it. Apart from button creation, only the private push
 * and pop helpers change the tint, so any other route that fills or empties a stack would leave a
 * stale color.
 */
package com.valvirel.watasiha.mylibrary.UndoRedo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.valvirel.watasiha.mylibrary.R;
import com.valvirel.watasiha.mylibrary.mUtil;

import java.util.Stack;

public class UndoRedoObserver {
    private ImageView undo_button;
    private ImageView redo_button;
    /**
     * Maximum undo depth: with 30 commands stored, the 31st edit makes the size 31, and the oldest
     * command at the bottom of the stack is pooled, leaving 30.
     */
    private final int limit = 30;
    private UndoRedoSubject subject;
    private Stack<UndoRedoCommand> toBeRedo = new Stack<UndoRedoCommand>();
    private Stack<UndoRedoCommand> toBeUndo = new Stack<UndoRedoCommand>();
    /**
     * Registers itself with the subject while it is built, so it must exist before the first edit
     * the subject records.
     */
    public UndoRedoObserver(UndoRedoSubject subject) {
        setSubject(subject);
    }

    // オブザーバオブジェクトにサブジェクトを設定してオブザーバーを登録したい
    private void setSubject(final UndoRedoSubject subject) {
        this.subject = subject;
        subject.registerObserver(this);
    }
    /**
     * Creates the button once per observer and returns that same view on later calls, ignoring the
     * context passed then.
     */
    public ImageView getUndoButton(Context context){
        if(this.undo_button == null){
            this.undo_button = new ImageView(context);
            this.undo_button.setImageResource(R.drawable.ic_undo);
            // Edits may have come before the button, so the tint follows the stack as it is now.
            if (toBeUndo.isEmpty()) setEmptyColor(this.undo_button); else setNotEmptyColor(this.undo_button);
            this.undo_button.setPadding(30,0,30,0);
            this.undo_button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    undo();
                }
            });
        }
        return this.undo_button;
    }

    public ImageView getRedoButton(Context context){
        if(this.redo_button == null){
            this.redo_button = new ImageView(context);
            this.redo_button.setImageResource(R.drawable.ic_redo);
            if (toBeRedo.isEmpty()) setEmptyColor(this.redo_button); else setNotEmptyColor(this.redo_button);
            this.redo_button.setPadding(30,0,30,0);
            this.redo_button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    redo();
                }
            });
        }
        return this.redo_button;
    }

    /**
     * Order matters here: the subject applies the reverse edit with its watcher removed, so no new
     * command is pushed and the redo stack is not cleared before this command lands on it.
     */
    private void undo() {
        // 試行するもの(undo or redo)があるときのみundo or redo処理を行う
        if (toBeUndo.size() > 0) {
            // toBeUndoのtopをとりだし、toBeRedoにも加える
            final UndoRedoCommand command = pop(toBeUndo);
            subject.undo(command);
            push(toBeRedo,command);
        }
    }

    private void redo() {
        // 試行するもの(undo or redo)があるときのみundo or redo処理を行う
        if (toBeRedo.size() > 0) {
            // toBeRedoのtopをとりだし、toBeUndoにも加える
            final UndoRedoCommand command = pop(toBeRedo);
            subject.redo(command);
            push(toBeUndo, command);
        }
    }

    // サブジェクトから編集をイベントとして受け取りコマンドを流し込む
    void push(UndoRedoCommand command){
        // A fresh edit makes the redo history unreachable, so those commands go back to the pool
        // before the new one is stacked.
        pushAllToPool(toBeRedo);
        push(toBeUndo, command);
        //toBeUndoのsizeが上限を超えたら一つ取り出して、プール(pushToPool)
        while (toBeUndo.size() > limit) UndoRedoCommand.pushToPool(toBeUndo.remove(0));
    }

    private void pushAllToPool(final Stack<UndoRedoCommand> stack) {
        while (!stack.isEmpty()) UndoRedoCommand.pushToPool(pop(stack));
    }

    /**
     * Discards both histories and returns their commands to the pool; the pops turn both buttons
     * black.
     */
    public void startSession() {
        pushAllToPool();
    }

    private void pushAllToPool() {
        pushAllToPool(toBeRedo);
        pushAllToPool(toBeUndo);
    }

    /**
     * Rebuilds commands from a string shaped prefix=entry;entry and splits each entry on commas.
     * The second field is parsed as the index, and the third and fourth, when present, are
     * restored with mUtil.convertToOiginal; missing ones become empty strings. Entries are pushed
     * from last to first, so for "p=A;B" B goes in first and A ends on top. A non-numeric index
     * field throws NumberFormatException, and a string without "=" pushes nothing.
     */
    private void push(Stack<UndoRedoCommand> stack,String string){
        // "="で区切ってindex=1要素を取得
        if(string.split("=").length > 1){
            String commandsString = string.split("=")[1];
            String[] commandStrings = commandsString.split(";");
            for(int i = commandStrings.length-1; i > -1; i--){
                String commandString = commandStrings[i];
                String[] fields = commandString.split(",");
                String before = "";
                String after = "";
                if(fields.length >= 3) before = mUtil.convertToOiginal(fields[2]);
                if(fields.length >= 4) after = mUtil.convertToOiginal(fields[3]);
                UndoRedoCommand command = UndoRedoCommand.getInstance(Integer.parseInt(fields[1]),before,after);
                push(stack,command);
            }
        }
    }

    /**
     * Tints the matching button light gray only when the stack goes from empty to one command,
     * since larger stacks already have that tint.
     */
    private void push(Stack<UndoRedoCommand> stack,UndoRedoCommand command){
        stack.push(command);
        if(stack.size() == 1) {
            if(stack == toBeUndo){
                if(this.undo_button != null) setNotEmptyColor(this.undo_button);
            }else{
                if(this.redo_button != null) setNotEmptyColor(this.redo_button);
            }
        }
    }

    // 中身がなくなったスタックに対してはarrowを黒にする
    private UndoRedoCommand pop(Stack<UndoRedoCommand> stack){
        // Throws EmptyStackException on an empty stack, so every caller checks the size first.
        // When the last command leaves, the matching button turns black; a button not yet created
        // is skipped inside setEmptyColor.
        final UndoRedoCommand command = stack.pop();
        if(stack.isEmpty()) {
            if (stack == toBeUndo) {
                setEmptyColor(undo_button);
            } else {
                setEmptyColor(redo_button);
            }
        }
        return command;
    }

    /**
     * Light gray marks a button that has something to apply, and black marks an empty history.
     */
    private void setNotEmptyColor(ImageView button){
        if(button != null) button.setColorFilter(Color.LTGRAY);
    }

    private void setEmptyColor(ImageView button){
        if(button != null) button.setColorFilter(Color.BLACK);
    }
}
