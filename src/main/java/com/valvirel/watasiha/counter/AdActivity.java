/*
 * Supplies the ad unit id from string resources to the shared ad screen.
 */
package com.valvirel.watasiha.counter;

public class AdActivity extends com.valvirel.watasiha.mylibrary.AdActivity {
    @Override
    protected String getAdUnitId() {
        return getString(R.string.ad_unit_id);
    }
}
