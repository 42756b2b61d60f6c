package com.lantelio.pet.activity.add_net_steps;

import android.os.Bundle;
import android.view.View;

import com.lantelio.pet.R;

/**
 * AP 配网 Wi-Fi step: shows the Wi-Fi step of the add steps (step 2 for type 6, else 3). There is
 * no activator in this build, so the screen ends here.
 */
public class APAddDevice4StepActivity extends AddDevices1StepActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStep = getWifiStep();
        findViewById(R.id.next_tv).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        }
    }
}
