/*
 * Screen for editing app-wide preferences held in static fields, mostly on CounterView and the
 * rest on this class. onCreate sets each checkbox and radio group from the current static values
 * before attaching listeners. After that, each user change writes its field at once, and other
 * screens see it the next time they read it. onPause passes the values to
 * myDatabase.updateSettings each time the screen leaves the foreground. The action bar offers up
 * navigation to MainActivity and links to the record and manual screens.
 */
package com.valvirel.watasiha.counter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.valvirel.watasiha.counter.database.myDatabase;
import com.valvirel.watasiha.mylibrary.ReviewingDialog;

public class Setting extends AdActivity {
    /**
     * Share format that MyMenu reads when sharing; it is DATE until changed here.
     */
    public static ShareType shareType = ShareType.DATE;
    /**
     * Whether deleting history asks for confirmation; toggled by the
     * need_delete_history_confirmation checkbox.
     */
    public static boolean isConfirmDeleteHistory = false;

    @Override
    public void onPause() {
        super.onPause();
        myDatabase.getInstance(this).updateSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CheckBox Vibration = findViewById(R.id.vib);
        CheckBox Sound = findViewById(R.id.sound);
        CheckBox DisplayCount = findViewById(R.id.count);
        CheckBox DisplayTotal = findViewById(R.id.total);
        CheckBox DisplayLast_modified = findViewById(R.id.last_modified);
        CheckBox need_delete_history_confirmation = findViewById(R.id.need_delete_history_confirmation);

        // Initial states are set before the listeners are attached, so this setup doesn't write
        // back into the static fields.
        Vibration.setChecked(CounterView.isVibrate);
        Sound.setChecked(CounterView.isPlaySound);
        DisplayCount.setChecked(CounterView.isShowCount);
        DisplayTotal.setChecked(CounterView.isShowTotal);
        DisplayLast_modified.setChecked(CounterView.isShowLastModified);
        need_delete_history_confirmation.setChecked(isConfirmDeleteHistory);

        Vibration.setOnCheckedChangeListener((compoundButton, b) -> CounterView.isVibrate = b);
        Sound.setOnCheckedChangeListener((compoundButton, b) -> CounterView.isPlaySound = b);
        DisplayCount.setOnCheckedChangeListener((compoundButton, b) -> CounterView.isShowCount = b);
        DisplayTotal.setOnCheckedChangeListener((compoundButton, b) -> CounterView.isShowTotal = b);
        DisplayLast_modified.setOnCheckedChangeListener((compoundButton, b) -> CounterView.isShowLastModified = b);
        need_delete_history_confirmation.setOnCheckedChangeListener((compoundButton, b) -> Setting.isConfirmDeleteHistory = b);

        RadioGroup leftButtonGroup = findViewById(R.id.leftButtonGroup);
        // Checks the radio button matching the current left-button mode; the three cases match the
        // three modes the listener below can set.
        switch (CounterView.leftButtonType) {
            case MINUS:
                leftButtonGroup.check(R.id.leftButtonMinus);
                break;
            case HISTORY:
                leftButtonGroup.check(R.id.leftButtonHistory);
                break;
            case MINUS_AND_HISTORY:
                leftButtonGroup.check(R.id.leftButtonMinusAndHistory);
                break;
        }
        leftButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.leftButtonMinus) {
                    CounterView.leftButtonType = CounterView.LeftButtonType.MINUS;
                } else if (checkedId == R.id.leftButtonHistory) {
                    CounterView.leftButtonType = CounterView.LeftButtonType.HISTORY;
                } else if (checkedId == R.id.leftButtonMinusAndHistory) {
                    CounterView.leftButtonType = CounterView.LeftButtonType.MINUS_AND_HISTORY;
                }
            }
        });

        RadioGroup shareTypeGroup = findViewById(R.id.share_type);
        // Selects the radio button whose view id is stored on the current ShareType, so the enum
        // and the layout ids must stay matched.
        shareTypeGroup.check(shareType.getId());
        // Each radio id maps to one ShareType; an id that matches none leaves shareType unchanged.
        shareTypeGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            if (id == R.id.share_date) {
                shareType = ShareType.DATE;
            } else if (id == R.id.share_hour) {
                shareType = ShareType.HOUR;
            } else if (id == R.id.share_second) {
                shareType = ShareType.SECOND;
            } else if (id == R.id.share_all_data) {
                shareType = ShareType.ALLDATA;
            } else if (id == R.id.share_all_data_utc_ms) {
                shareType = ShareType.ALLDATA_UTC_MS;
            }
        });

        // Runs after the view is set up; ReviewingDialog decides whether a dialog appears.
        new ReviewingDialog().showIfMeetCondition(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity in the task and closes the activities
            // above it, instead of stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.action_show_record) {
            Intent intent = new Intent(this, ShowRecord.class);
            startActivity(intent);
        } else if (id == R.id.action_show_manual) {
            Intent intent = new Intent(this, Manual.class);
            startActivity(intent);
        } else {
            // Items not handled here go to the default handling, whose result is returned in place
            // of true.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
