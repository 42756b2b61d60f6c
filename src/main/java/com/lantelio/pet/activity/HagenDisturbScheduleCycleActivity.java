/*
 * Lets the user pick which days of a seven-day cycle are on, then hands the choice back to the
 * caller. The caller passes a seven-entry String array under "weekCycle". initData mirrors it onto
 * the seven toggles in mWeekLl, and each day click flips one entry through updateWeedCycle. The
 * title's right button returns the edited array with RESULT_OK under the same key. A toggle is
 * checked when its entry is "0", and toggles and entries are offset: child i shows entry i+1 and
 * the last child (6) shows entry 0.
 */
package com.lantelio.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.lantelio.pet.R;
import com.lantelio.pet.deletages.HagenDisturbScheduleCycleDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;

public class HagenDisturbScheduleCycleActivity extends ActivityPresenter<HagenDisturbScheduleCycleDelegate> implements View.OnClickListener {
    /**
     * Seven "0"/"1" flags shared by initData, updateWeedCycle and the result intent; replaced with
     * all "1" when the extra is missing or not exactly seven long.
     */
    private String[] mWeekCycleArr;

    @Override
    protected Class<HagenDisturbScheduleCycleDelegate> getDelegateClass() {
        return HagenDisturbScheduleCycleDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeekCycleArr = getIntent().getStringArrayExtra("weekCycle");
        // initData reads the toggle views through viewDelegate, so it runs only after
        // super.onCreate.
        initData();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this,  true, R.color.white);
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_iv) {
            finish();
        } else if (id == R.id.title_right_tv) {
            Intent intent = new Intent();
            intent.putExtra("weekCycle", mWeekCycleArr);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.week_7_tb) {
            // week_7_tb drives entry 0; every other week_N_tb drives entry N.
            updateWeedCycle(0);
        } else if (id == R.id.week_6_tb) {
            updateWeedCycle(6);
        } else if (id == R.id.week_5_tb) {
            updateWeedCycle(5);
        } else if (id == R.id.week_4_tb) {
            updateWeedCycle(4);
        } else if (id == R.id.week_3_tb) {
            updateWeedCycle(3);
        } else if (id == R.id.week_2_tb) {
            updateWeedCycle(2);
        } else if (id == R.id.week_1_tb) {
            updateWeedCycle(1);
        }
    }

    private void initData() {
        if (mWeekCycleArr == null || mWeekCycleArr.length != 7) {
            mWeekCycleArr = new String[]{"1", "1", "1", "1", "1", "1", "1"};
        }

        for (int i = 0; i < 7; i++) {
            // Child i shows entry i+1 and child 6 wraps round to entry 0, e.g. entries
            // {"0","1","1","1","1","1","1"} leave only the last toggle checked.
            ToggleButton toggleButton = (ToggleButton) viewDelegate.mWeekLl.getChildAt(i);
            if (i == 6) {
                toggleButton.setChecked(mWeekCycleArr[0].equals("0"));
            } else {
                toggleButton.setChecked(mWeekCycleArr[i + 1].equals("0"));
            }
        }
    }

    private void updateWeedCycle(int index) {

        if (index >= mWeekCycleArr.length) {
            return;
        }

        // Inverse of the mapping in initData: index 3 reaches child 2, index 0 reaches child 6.
        ToggleButton toggleButton = (ToggleButton) viewDelegate.mWeekLl.getChildAt(index == 0 ? 6 : index - 1);

        // Counts entries still set to "1". A ToggleButton has already flipped by the time onClick
        // runs, so isChecked true means this click would turn the entry to "0"; if only one "1" is
        // left, the toggle is reverted and the array left alone, so this click can't clear the
        // last "1".
        byte flagCount = 0;
        for (String i : mWeekCycleArr) {
            if (StaticUtils.parseInt(i) == 1) {
                flagCount++;
            }
        }
        if (toggleButton != null && toggleButton.isChecked() && flagCount == 1) {
            toggleButton.setChecked(false);
            Tip.closeLoadDialog();
            return;
        }

        // Flips the entry; any value other than "0" becomes "0".
        mWeekCycleArr[index] = mWeekCycleArr[index].equals("0") ? "1" : "0";
    }
}
