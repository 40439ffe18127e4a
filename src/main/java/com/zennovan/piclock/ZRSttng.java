/*
 * Settings screen built from the prfsstng preference XML; returning to it after it was stopped
 * goes through the PIN screen first.
 */
package com.zennovan.piclock;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zennovan.piclocker.R;

/**
 * Settings from R.xml.prfsstng: the two delete confirmations and the entry that opens
 * ZRChangePActivity.
 */
public class ZRSttng extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prfsstng);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent = new Intent(this, ZRCredtn.class);
        // As in ZRP, ClassName passes this screen's class name on to ZRCredtn.
        intent.putExtra("ClassName", "com.zennovan.piclock.ZRSttng");
        startActivity(intent);
    }
}
