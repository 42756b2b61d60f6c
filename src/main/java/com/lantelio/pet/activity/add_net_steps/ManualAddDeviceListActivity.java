/*
 * Lists the addable products from BaseConfig.sBaseAppBean. A tap starts the add-step download for
 * the product's first pid, sets the device type and opens AddDevices1StepActivity. The list is
 * copied once in onCreate, so later changes to the config are not shown.
 */
package com.lantelio.pet.activity.add_net_steps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.AddNetAdapter;
import com.lantelio.pet.utils.ServiceUtils;
import com.lantelio.pet.utils.StatusBarUtil;

import java.util.ArrayList;

/**
 * 手动添加设备: the addable products of the app config. A product loads its add steps (by its
 * first pid), sets BaseConfig.DEVICE_TYPE and opens the first step.
 */
public class ManualAddDeviceListActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        // A subclass may override getLayoutId; its layout must have title_left_iv and product_rv,
        // since both are looked up here.
        setContentView(getLayoutId());
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        findViewById(R.id.title_left_iv).setOnClickListener(this);

        ArrayList<BaseAppBean.DevBean> products = new ArrayList<>();
        // Each level is null-checked; a missing config gives an empty list rather than a crash.
        if (BaseConfig.sBaseAppBean != null && BaseConfig.sBaseAppBean.getDevice_add_list() != null
                && BaseConfig.sBaseAppBean.getDevice_add_list().getList() != null) {
            products.addAll(BaseConfig.sBaseAppBean.getDevice_add_list().getList());
        }
        AddNetAdapter adapter = new AddNetAdapter(R.layout.activity_manual_add_device_list_item, products, null);
        // The position indexes the same list the adapter shows.
        adapter.setOnItemClickListener((a, view, position) -> toAddSteps(products.get(position)));
        RecyclerView productRv = findViewById(R.id.product_rv);
        productRv.setLayoutManager(new LinearLayoutManager(this));
        productRv.setAdapter(adapter);
    }

    protected int getLayoutId() {
        return R.layout.activity_manual_add_device_list;
    }

    private void toAddSteps(BaseAppBean.DevBean product) {
        // A product without pids ignores the tap.
        if (product.getPids() == null || product.getPids().isEmpty()) {
            return;
        }
        // This only starts the download; the steps screen opens at once and shows the steps when
        // they arrive.
        ServiceUtils.getAddNetStep(product.getPids().get(0));
        // Set before the steps screen opens, because getWifiStep reads it there; category 6 puts
        // the Wi-Fi step at 2, any other at 3.
        BaseConfig.DEVICE_TYPE = product.getCategory();
        startActivity(new Intent(this, AddDevices1StepActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        }
    }
}
