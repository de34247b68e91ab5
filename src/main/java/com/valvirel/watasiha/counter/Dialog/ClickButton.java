/*
 * ConfirmationDialog calls yes() from its OK button and no() from its cancel button.
 */
package com.valvirel.watasiha.counter.Dialog;

public interface ClickButton {
    void yes();
    void no();
}
