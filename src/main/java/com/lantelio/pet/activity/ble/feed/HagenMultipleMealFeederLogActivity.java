package com.lantelio.pet.activity.ble.feed;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.HagenMultipleMealFeederLogItemAdapter;

import java.util.List;

/**
 * Feeding history of the Hagen 6-meal feeder, as its info screen hands it over ("historyList").
 */
public class HagenMultipleMealFeederLogActivity extends MultipleMealFeederLogActivity {

    @Override
    protected RecyclerView.Adapter<?> getAdapter(List<FeedLogBean> historyList) {
        HagenMultipleMealFeederLogItemAdapter adapter = new HagenMultipleMealFeederLogItemAdapter(R.layout.hagen_meal_feeder_log_item, null);
        adapter.setNewData(historyList);
        return adapter;
    }
}
