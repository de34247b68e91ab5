/*
 * Holds one recorded text edit as its position plus the text before and after it, and recycles
 * these objects through one static pool that every observer shares. getInstance pops a pooled
 * object and overwrites its fields, or builds a new one when the pool is empty.
 */
package com.valvirel.watasiha.mylibrary.UndoRedo;

import com.valvirel.watasiha.mylibrary.mUtil;

import java.util.Stack;

class UndoRedoCommand {
    private static final Stack<UndoRedoCommand> pool = new Stack<>();
    // コマンドオブジェクトにテキストが編集された位置、編集前のテキストと、編集後のテキストのみを持たせる
    int index;
    String afterReplacement;
    String beforeReplacement;
    private UndoRedoCommand(int index, String beforeReplacement,String afterReplacement){
        this.index = index;
        this.beforeReplacement = beforeReplacement;
        this.afterReplacement = afterReplacement;
    }

    @Override
    public String toString(){
        return this.index + "," + mUtil.convertToUnicode(beforeReplacement)+ "," + mUtil.convertToUnicode(afterReplacement);
    }

    public static UndoRedoCommand getInstance(final int index, final String beforeReplacement,final String afterReplacement) {
        if (pool.size() == 0)return new UndoRedoCommand(index,beforeReplacement,afterReplacement);
        final UndoRedoCommand instance = pool.pop();
        instance.index = index;
        instance.afterReplacement = afterReplacement;
        instance.beforeReplacement = beforeReplacement;
        return instance;
    }

    /**
     * The strings are dropped before pooling, and a pooled command must not be used again, since a
     * later getInstance may hand out the same object with new values.
     */
    static void pushToPool(UndoRedoCommand instance) {
        instance.afterReplacement = null;
        instance.beforeReplacement = null;
        pool.push(instance);
    }
}
