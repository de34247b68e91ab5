package com.valvirel.watasiha.counter;

import java.util.List;

/**
 * Controls and implements View of MVC
 * @see MainController
 * @see MainModel
 */
public interface MainView {

    /**
     * init creates and draws Views on the screen.
     */
    void init();

    /**
     * Called with the position of the tapped counter while in multi-choice mode.
     */
    void tapCounterInMultiChoiceMode(int position);

    /**
     * Show the History of the counter. Called from {@link MainController#showHistory(int)}
     * View History
     * @param position index of counterDataList
     * @param label of the counter.
     * @param textColor ARGB color value of text color.
     * @param bgColor ARGB color value of background color.
     * @param countTimestampPairs List of pairs of a count (change) and the timestamp when it happened.
     */
    void showHistoryDialog(int position, String label, int textColor, int bgColor, List<CountTimestampPair> countTimestampPairs);

    /**
     * Shown only when today's count is above zero and confirmation is on in Setting. Nothing has
     * been deleted yet.
     */
    public void showDecrementConfirmation(int position, String counterLabel);

    void showCounterMenu(int position, String label, int selectedTextColor, int selectedBgColor);
}
