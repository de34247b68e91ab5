/*
 * Connects an EditText to UndoRedoSubject, observed by UndoRedoObserver, which hands out undo and
 * redo ImageViews that act on the text and are tinted through a SRC_ATOP color filter. LTGRAY
 * means the action has steps to apply and BLACK means it has none.
 */
package com.valvirel.watasiha.mylibrary.UndoRedo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UndoRedoTest {
    private EditText editText;
    private UndoRedoObserver observer;
    private ImageView undo;
    private ImageView redo;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        observer = new UndoRedoObserver(new UndoRedoSubject(editText));
        undo = observer.getUndoButton(activity);
        redo = observer.getRedoButton(activity);
    }

    private String text() {
        return editText.getText().toString();
    }

    private static void assertTint(int color, ImageView button) {
        // PorterDuffColorFilter is compared with equals, so the exact color and mode must match.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
    }

    @Test
    public void undoAndRedoEditsWithButtonsTintedByState() {
        assertTint(Color.BLACK, undo);
        assertTint(Color.BLACK, redo);
        // setText and the replace each count as one step, so two undos lead back to the empty
        // text.
        editText.setText("hello");
        editText.getText().replace(0, 1, "J");
        assertEquals("Jello", text());
        assertTint(Color.LTGRAY, undo);
        assertTint(Color.BLACK, redo);

        undo.performClick();
        assertEquals("hello", text());
        assertTint(Color.LTGRAY, redo);
        undo.performClick();
        assertEquals("", text());
        assertTint(Color.BLACK, undo);
        // A third undo with nothing left changes nothing.
        undo.performClick();
        assertEquals("", text());

        redo.performClick();
        redo.performClick();
        assertEquals("Jello", text());
        // Redo restores the selection as well as the text, placing the cursor after the
        // replacement.
        assertEquals(1, editText.getSelectionEnd()); // after the replaced "J"
        assertTint(Color.BLACK, redo);
        assertTint(Color.LTGRAY, undo);
    }

    @Test
    public void newEditDropsRedoOnly30StepsAreKeptAndSessionClears() {
        for (int i = 0; i < 35; i++) editText.append("x");
        for (int i = 0; i < 40; i++) undo.performClick();
        // Only the last 30 of 35 single-character edits are kept, so 40 undos stop at 35 - 30 = 5
        // characters.
        assertEquals("xxxxx", text());

        editText.append("y");
        // A new edit after undoing drops the redo history, so redo turns BLACK.
        assertTint(Color.BLACK, redo);
        redo.performClick();
        assertEquals("xxxxxy", text());
        undo.performClick();
        assertEquals("xxxxx", text());

        // startSession clears both histories, so the undo and redo below change nothing.
        observer.startSession();
        assertTint(Color.BLACK, undo);
        assertTint(Color.BLACK, redo);
        undo.performClick();
        redo.performClick();
        assertEquals("xxxxx", text());
    }
}
