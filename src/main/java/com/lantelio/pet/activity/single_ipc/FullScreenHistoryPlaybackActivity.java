package com.lantelio.pet.activity.single_ipc;

import android.os.Bundle;

import com.lantelio.pet.R;

/**
 * Event clip of the landscape feeders (types 20 and 24): HistoryPlaybackActivity with the same
 * extras, started in full screen.
 */
public class FullScreenHistoryPlaybackActivity extends HistoryPlaybackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ver_zoom_iv).performClick();
    }
}
