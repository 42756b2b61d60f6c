/*
 * Template for the feeder log screens. onCreate sets the layout from getLayoutId, wires the back
 * arrow, and hands the intent's list to getAdapter. Subclasses change the layout and the adapter
 * by overriding those two hooks only.
 */
package com.lantelio.pet.activity.ble.feed;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.DoubleMealFeederLogItemAdapter;
import com.lantelio.pet.utils.StatusBarUtil;

import java.util.List;

/**
 * Feeding history of the double-meal feeder, as its info screen hands it over ("historyList");
 * MultipleMealFeederLogActivity shows the multiple-meal feeder's on its own layout and adapter.
 */
public class DoubleMealFeederLogActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(getLayoutId());
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is cast without a check from the serializable extra; a missing extra reaches
        // getAdapter as null.
        recyclerView.setAdapter(getAdapter((List<FeedLogBean>) getIntent().getSerializableExtra("historyList")));
    }

    /**
     * Overridden by subclasses. The layout must hold title_left_iv and recycleview, since onCreate
     * looks both up.
     */
    protected int getLayoutId() {
        return R.layout.activity_double_meal_feeder_log;
    }

    /**
     * Called once from onCreate; it returns the adapter already filled with the given list.
     */
    protected RecyclerView.Adapter<?> getAdapter(List<FeedLogBean> historyList) {
        DoubleMealFeederLogItemAdapter adapter = new DoubleMealFeederLogItemAdapter(this);
        adapter.setdatas(historyList);
        return adapter;
    }
}
