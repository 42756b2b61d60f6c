/*
 * Builds a tick map for the shared device list and hands the ticked device ids back when the
 * title's right button is tapped. The map's keys are positions in AppConfig.sTuyaDevList. The
 * adapter gets the same map and reports changes back through onMoreItemClick. The confirm step
 * walks the list by position. So the map, the adapter and the result all depend on that list
 * keeping its order while the screen is open.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.ManyShareDevListAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择免打扰设备: ticks the devices of the "devIds" JSON list (all of them with "allDevIds") and
 * returns the ticked ones as "chooseDevIds" (JSON list) with "allDevIds" when every device is
 * ticked.
 */
public class ChooseDisturbDeviceListActivity extends AppCompatActivity implements View.OnClickListener, ManyShareDevListAdapter.CallBack {

    private List<TuYaDeviceBean> mDeviceBeans;
    /**
     * Maps a position in mDeviceBeans to its ticked state. It is filled in onCreate and may be
     * swapped for the adapter's map in onMoreItemClick.
     */
    private HashMap<Integer, Boolean> mCheckStatue = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_choose_disturb_device_list);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.title_right_tv).setOnClickListener(this);

        // With no "allDevIds" extra every device starts ticked, because the default is true.
        boolean allDevIds = getIntent().getBooleanExtra("allDevIds", true);
        String devIds = getIntent().getStringExtra("devIds");
        // A missing or empty "devIds" gives an empty list, so only allDevIds can tick a device.
        // For example, allDevIds false with devIds ["a"] ticks just the device whose id is a.
        List<String> chosen = TextUtils.isEmpty(devIds) ? new ArrayList<>()
                : new Gson().<List<String>>fromJson(devIds, new TypeToken<List<String>>() {
        }.getType());
        mDeviceBeans = AppConfig.sTuyaDevList;
        for (int i = 0; i < mDeviceBeans.size(); i++) {
            mCheckStatue.put(i, allDevIds || chosen.contains(mDeviceBeans.get(i).getDevId()));
        }
        ManyShareDevListAdapter adapter = new ManyShareDevListAdapter(mDeviceBeans, mCheckStatue);
        adapter.setIsShow(true);
        adapter.setCallBackListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onMoreItemClick(HashMap<Integer, Boolean> checkStatue) {
        // Keeps the adapter's map, so the confirm step reads the latest ticks.
        mCheckStatue = checkStatue;
    }

    @Override
    public void onSingleItemClick(TuYaDeviceBean beans) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                List<String> devIds = new ArrayList<>();
                for (int i = 0; i < mDeviceBeans.size(); i++) {
                    if (mCheckStatue.get(i)) {
                        devIds.add(mDeviceBeans.get(i).getDevId());
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("chooseDevIds", new Gson().toJson(devIds));
                // True only when the ticked count equals the list size. With an empty device list
                // both are zero, so it is true with an empty id list.
                intent.putExtra("allDevIds", devIds.size() == mDeviceBeans.size());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
