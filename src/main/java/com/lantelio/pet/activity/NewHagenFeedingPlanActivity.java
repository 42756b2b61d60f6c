/*
 * Edits one feeding plan and saves it back into a device's whole plan list. Each plan is a hex
 * string: two digits of day bits, then two each for hour, minute and portions. The days come from
 * seven toggles. Time and portions come back from NewHagenAddFeedingActivity as a new "planValue".
 * That activity receives every plan, converted to portions and minute of the day, so it can
 * compare them. Save joins every plan's value in list order into one string and publishes it on dp
 * "1". The screen closes only once the device accepts it.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One plan of the FIRST HAGEN plan list: its days, and its time and portions, which
 * NewHagenAddFeedingActivity picks and returns as "planValue". Extras: "devId", "allPlanList",
 * and for an existing plan "position" and "planValue". Save rewrites dp "1" with the whole list.
 */
public class NewHagenFeedingPlanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Toggle ids in day order, so index i of this array matches index i of mWeekArr.
     */
    private static final int[] WEEK_IDS = {R.id.week_1_tb, R.id.week_2_tb, R.id.week_3_tb, R.id.week_4_tb,
            R.id.week_5_tb, R.id.week_6_tb, R.id.week_7_tb};

    private ITuyaDevice mTuyaDevice;
    private String mDevId;
    private ArrayList<FeedPlanBean> mAllPlanList;
    /**
     * Index of the edited plan in mAllPlanList, or -1 when the plan is new; publishPlan treats any
     * index outside the list as new.
     */
    private int mPosition;
    /**
     * Hex value of the plan being edited, null until one is passed in or picked. Its first two
     * digits are rebuilt from the toggles on save.
     */
    private String mPlanValue;
    /**
     * "1" = the plan runs that day, index 0 = Monday (as NewFeedPlanItemAdapter shows it).
     */
    private String[] mWeekArr = {"1", "1", "1", "1", "1", "1", "1"};
    private TextView mTimeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_new_hagen_feeding_plan);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mDevId = getIntent().getStringExtra("devId");
        mAllPlanList = (ArrayList<FeedPlanBean>) getIntent().getSerializableExtra("allPlanList");
        mPosition = getIntent().getIntExtra("position", -1);
        mPlanValue = getIntent().getStringExtra("planValue");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        if (mPlanValue != null) {
            // Parses the first two hex digits as the day bits and lets StaticUtils.getBinaryArr
            // spread that bit string over the day array; without a plan every day stays on.
            mWeekArr = StaticUtils.getBinaryArr(Integer.toBinaryString(StaticUtils.parseInt(mPlanValue.substring(0, 2), 16)));
        }
        ((TextView) findViewById(R.id.title_center_tv)).setText(R.string._add_feeder_plan);
        mTimeTv = findViewById(R.id.time_tv);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.time_rl).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        for (int i = 0; i < 7; i++) {
            ToggleButton toggleButton = findViewById(WEEK_IDS[i]);
            toggleButton.setChecked(mWeekArr[i].equals("1"));
            toggleButton.setOnClickListener(this);
        }
        // Runs after mTimeTv is found, since showPlan writes to it.
        showPlan();
    }

    private void showPlan() {
        if (mPlanValue == null) {
            mTimeTv.setText("--:--");
            return;
        }
        // Digits 2–3 are the hour and 4–5 the minute; for example "081E" gives hour 8 and minute
        // 30. These become a minute of the day, and digits 6–7 are the portions.
        int time = CommonUtils.getMinutes(StaticUtils.parseInt(mPlanValue.substring(2, 4), 16), StaticUtils.parseInt(mPlanValue.substring(4, 6), 16));
        mTimeTv.setText(CommonUtils.int2Str(time) + "  " + StaticUtils.parseInt(mPlanValue.substring(6, 8), 16) + " " + getString(R.string._portion));
    }

    /**
     * The plans as NewHagenAddFeedingActivity compares them: portions and minute of the day.
     */
    private FeedPlanBean toTimeBean(String value) {
        // Uses the same digit positions as showPlan, so both read one plan layout.
        return new FeedPlanBean(StaticUtils.parseInt(value.substring(6, 8), 16),
                CommonUtils.getMinutes(StaticUtils.parseInt(value.substring(2, 4), 16), StaticUtils.parseInt(value.substring(4, 6), 16)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_iv) {
            finish();
        } else if (id == R.id.time_rl) {
            // Every plan, including the one being edited, goes to the picker as a time bean. For
            // an existing plan, "index" and its own bean are sent as well.
            ArrayList<FeedPlanBean> planList = new ArrayList<>();
            for (FeedPlanBean bean : mAllPlanList) {
                planList.add(toTimeBean(bean.getPlanDpValue()));
            }
            Intent intent = new Intent(this, NewHagenAddFeedingActivity.class);
            intent.putExtra("devId", mDevId);
            intent.putExtra("weekArr", mWeekArr);
            intent.putExtra("planList", planList);
            if (mPlanValue != null && mPosition >= 0) {
                intent.putExtra("index", mPosition);
                intent.putExtra("feedPlanBean", (Parcelable) toTimeBean(mPlanValue));
            }
            // Request 1 pairs with result code 2 in onActivityResult.
            startActivityForResult(intent, 1);
        } else if (id == R.id.save_btn) {
            if (mPlanValue == null) {
                // With no time chosen yet, Save opens the time picker instead of publishing.
                onClick(findViewById(R.id.time_rl));
                return;
            }
            publishPlan();
        } else {
            // Any other click is a day toggle. By the time onClick runs, the ToggleButton has
            // already flipped its checked state.
            for (int i = 0; i < 7; i++) {
                if (WEEK_IDS[i] == id) {
                    updateWeek(i, (ToggleButton) v);
                }
            }
        }
    }

    /**
     * At least one day stays on: unchecking the last one is undone.
     */
    private void updateWeek(int index, ToggleButton toggleButton) {
        // Counts days still on in mWeekArr, which does not yet reflect this click. With only
        // Monday on, unchecking Monday finds onDays 1 and re-checks the toggle.
        int onDays = 0;
        for (String s : mWeekArr) {
            if (s.equals("1")) {
                onDays++;
            }
        }
        if (!toggleButton.isChecked() && onDays == 1) {
            toggleButton.setChecked(true);
            return;
        }
        mWeekArr[index] = toggleButton.isChecked() ? "1" : "0";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2 && data != null) {
            // Replaces the whole plan value, including its day digits; those are overwritten from
            // the toggles when the plan is saved.
            mPlanValue = data.getStringExtra("planValue");
            showPlan();
        }
    }

    /**
     * The list goes out in its order with this plan replaced (or appended when new); the days are
     * taken from the toggles.
     */
    private void publishPlan() {
        // The toggles are joined into a binary string, read base 2, and written as hex through
        // StaticUtils.analyzeData. The picked value's digits from index 2 on are appended.
        String value = StaticUtils.analyzeData(Integer.toHexString(StaticUtils.parseInt(StaticUtils.array2Str(mWeekArr), 2))) + mPlanValue.substring(2);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mAllPlanList.size(); i++) {
            sb.append(i == mPosition ? value : mAllPlanList.get(i).getPlanDpValue());
        }
        // When the position is -1 or past the end, no entry was replaced in the loop, so the plan
        // is added after the others.
        if (mPosition < 0 || mPosition >= mAllPlanList.size()) {
            sb.append(value);
        }
        Tip.showLoadDialog(this);
        Map<String, Object> dps = new HashMap<>();
        dps.put("1", sb.toString());
        // Errors leave the screen open with the message shown; only success closes it.
        mTuyaDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                Toast.makeText(NewHagenFeedingPlanActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the device instance created in onCreate.
        mTuyaDevice.onDestroy();
    }
}
