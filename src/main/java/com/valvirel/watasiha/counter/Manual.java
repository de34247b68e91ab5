/*
 * Shows the manual layout with the Up arrow in its action bar. Choosing Up starts the main screen;
 * every other item goes to the default handling.
 */
package com.valvirel.watasiha.counter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Shows the manual text. Up returns to the main screen.
 */
public class Manual extends AdActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes the activities above an existing main screen in the task, so Up
            // does not stack a new main screen above this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
