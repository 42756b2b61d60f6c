/*
 * Shows an empty list at first and fills it only when an EventBus reply arrives; nothing is read
 * from the device here. If no screen answers code 10008, the list stays empty. Each reply replaces
 * the adapter data on the main thread.
 */
package com.lantelio.pet.activity.ble.air;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.bean.EventBusMessage;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.AirLogItemAdapter;
import com.lantelio.pet.utils.EventBusUtils;
import com.lantelio.pet.utils.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Log of the BLE deodoriser (extra "devId"): asks the info screen for its records with EventBus
 * 10008 and lists the timestamps it answers with 10009.
 */
public class BleAirLogActivity extends AppCompatActivity {

    private AirLogItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_ble_air_log);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AirLogItemAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // Registering before the post means an answer posted back at once is not missed.
        EventBusUtils.register(this);
        EventBusUtils.post(new EventBusMessage<>(10008, getIntent().getStringExtra("devId")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription so that later replies do not reach a destroyed screen.
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unchecked")
    public void onSubEventBus(EventBusMessage message) {
        // Other codes are ignored. The payload is cast without a check, so the sender must put a
        // List<Integer> under 10009.
        if (message.getCode() == 10009) {
            mAdapter.setdatas((List<Integer>) message.getData());
        }
    }
}
