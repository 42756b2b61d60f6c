/*
 * Keeps the flow of DoubleMealFeederLogActivity and swaps only its two hooks: its own layout, and
 * its own adapter filled with the list handed over.
 */
package com.lantelio.pet.activity.ble.feed;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.MultipleMealFeederLogItemAdapter;

import java.util.List;

/**
 * Feeding history of the multiple-meal feeder, as its info screen hands it over ("historyList").
 */
public class MultipleMealFeederLogActivity extends DoubleMealFeederLogActivity {

    /**
     * The parent's onCreate looks up title_left_iv and recycleview in this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_multiple_meal_feeder_log;
    }

    @Override
    protected RecyclerView.Adapter<?> getAdapter(List<FeedLogBean> historyList) {
        MultipleMealFeederLogItemAdapter adapter = new MultipleMealFeederLogItemAdapter(this);
        adapter.setdatas(historyList);
        return adapter;
    }
}
