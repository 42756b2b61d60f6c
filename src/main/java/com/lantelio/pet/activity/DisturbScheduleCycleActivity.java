/*
 * Edits a seven-entry weekly repeat pattern of "0"/"1" strings received in the "weekCycle" extra.
 * initData normalizes the array and sets the seven toggles from it, and each day tap flips one
 * entry through updateWeedCycle. The right title button returns the edited array under the same
 * key with RESULT_OK, while the back icon finishes with no result.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.lantelio.pet.R;
import com.lantelio.pet.deletages.DisturbScheduleCycleDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;

public class DisturbScheduleCycleActivity extends ActivityPresenter<DisturbScheduleCycleDelegate> implements View.OnClickListener {

    /**
     * Shared by initData, updateWeedCycle and the result intent; replaced by a default when the
     * extra is missing or has the wrong length.
     */
    private String[] mWeekCycleArr;

    @Override
    protected Class<DisturbScheduleCycleDelegate> getDelegateClass() {
        return DisturbScheduleCycleDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the caller passes no extra; initData handles that case.
        mWeekCycleArr = getIntent().getStringArrayExtra("weekCycle");
        initData();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.week_7_tb);
        viewDelegate.setOnClickListener(this, R.id.week_6_tb);
        viewDelegate.setOnClickListener(this, R.id.week_5_tb);
        viewDelegate.setOnClickListener(this, R.id.week_4_tb);
        viewDelegate.setOnClickListener(this, R.id.week_3_tb);
        viewDelegate.setOnClickListener(this, R.id.week_2_tb);
        viewDelegate.setOnClickListener(this, R.id.week_1_tb);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.week_1_tb:
                updateWeedCycle(1);
                break;
            case R.id.week_2_tb:
                updateWeedCycle(2);
                break;
            case R.id.week_3_tb:
                updateWeedCycle(3);
                break;
            case R.id.week_4_tb:
                updateWeedCycle(4);
                break;
            case R.id.week_5_tb:
                updateWeedCycle(5);
                break;
            case R.id.week_6_tb:
                updateWeedCycle(6);
                break;
            case R.id.week_7_tb:
                // week_7_tb writes index 0 and week_1_tb to week_6_tb write indices 1 to 6.
                updateWeedCycle(0);
                break;
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                Intent intent = new Intent();
                // Returns the edited array, or the all-"1" default if it was never changed.
                intent.putExtra("weekCycle", mWeekCycleArr);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void initData() {
        // A null or wrong-length array falls back to all "1", so the seven-step loop below cannot
        // index out of range.
        if (mWeekCycleArr == null || mWeekCycleArr.length != 7) {
            mWeekCycleArr = new String[]{"1", "1", "1", "1", "1", "1", "1"};
        }

        // Child i mirrors entry i, and a toggle is checked exactly when its entry is "0".
        for (int i = 0; i < 7; i++) {
            ((ToggleButton) viewDelegate.mWeekLl.getChildAt(i)).setChecked(mWeekCycleArr[i].equals("0"));
        }
    }

    /**
     * 由 0~6 分别对应 周日~周六
     */
    private void updateWeedCycle(int index) {
        // Out-of-range indices are ignored.
        if (index>=mWeekCycleArr.length) {
            return;
        }
        ToggleButton button = (ToggleButton) viewDelegate.mWeekLl.getChildAt(index);
        // 至少保留一天为 "1"，否则撤销本次切换
        int selectCount = 0;
        // Counts the entries that StaticUtils.parseInt reads as 1.
        for (String day : mWeekCycleArr) {
            if (StaticUtils.parseInt(day) == 1) {
                selectCount += 1;
            }
        }
        // Example: for {"1","0","0","0","0","0","0"} the count is 1, so if the tapped button is
        // now checked, it is unchecked again and the array is left as it was.
        if (button!=null && button.isChecked() && selectCount == 1) {
            button.setChecked(false);
            Tip.closeLoadDialog();
            return;
        }
        // Example: with the all-"1" default, tapping week_3_tb turns index 3 into "0".
        mWeekCycleArr[index] = mWeekCycleArr[index].equals("0") ? "1" : "0";
    }

}
