package com.lantelio.pet.deletages;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Heating plan list of the sofa bed, an empty hint and the add button (add_iv).
 */
public class SofaBenPlanDelegate extends AppDelegate {
    public TextView mEmptyTipTv;
    public RecyclerView mRecycleview;

    @Override
    public void initWidget() {
        super.initWidget();
        mEmptyTipTv = get(R.id.empty_tip_tv);
        mRecycleview = get(R.id.recycleview);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_sofa_ben_plan;
    }
}
