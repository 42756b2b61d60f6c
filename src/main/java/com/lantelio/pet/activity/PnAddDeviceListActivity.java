/*
 * Shows the manual product list from the parent activity, plus Tuya BLE devices that are unbound
 * and found by one five-second scan. The scan only runs when Bluetooth is already on. Each
 * accepted scan result is added at the same index to two lists: the raw scan bean and a display
 * bean with a category, default name and image. A vertical list shows one line per device, and a
 * horizontal row repeats their images. Tapping a line uses both lists at that index to start
 * pairing, by single BLE or by Wi-Fi.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.bean.AutoFundDeviceBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.add_net_steps.ManualAddDeviceListActivity;
import com.lantelio.pet.activity.add_net_steps.MultiBleModeAddDevicesActivity;
import com.lantelio.pet.activity.ble.AddBleTuYaDevicesActivity;
import com.lantelio.pet.adapters.AutoDiscoveryItemAdapter;
import com.lantelio.pet.adapters.BleItemAdapter;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.ServiceUtils;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备: the product list of ManualAddDeviceListActivity, above it the unbound Tuya BLE
 * devices found nearby (their images in a row, then one line each). A found device opens its
 * pairing flow as the home screen's discovery dialog does.
 */
public class PnAddDeviceListActivity extends ManualAddDeviceListActivity {

    /**
     * Raw scan results, index-aligned with mFoundList; the click handler depends on that
     * alignment.
     */
    private final List<ScanDeviceBean> mScanBeans = new ArrayList<>();
    private final ArrayList<AutoFundDeviceBean> mFoundList = new ArrayList<>();
    private AutoDiscoveryItemAdapter mFoundAdapter;
    private BleItemAdapter mImagesAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pn_add_device_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing null as the third argument gives the adapter no extra listener; clicks come only
        // through setOnItemClickListener below.
        mFoundAdapter = new AutoDiscoveryItemAdapter(R.layout.activity_manual_add_device_list_item, mFoundList, null);
        mFoundAdapter.setOnItemClickListener((a, view, position) -> toPair(mScanBeans.get(position), mFoundList.get(position).getCategory()));
        RecyclerView foundRv = findViewById(R.id.found_rv);
        foundRv.setLayoutManager(new LinearLayoutManager(this));
        foundRv.setAdapter(mFoundAdapter);
        mImagesAdapter = new BleItemAdapter(R.layout.ble_found_item, new ArrayList<>());
        RecyclerView imagesRv = findViewById(R.id.found_images_rv);
        imagesRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imagesRv.setAdapter(mImagesAdapter);
        // No scan and no prompt when Bluetooth is off, so the found lists then stay empty.
        if (TuyaHomeSdk.getBleOperator().isBluetoothOpened()) {
            scan();
        }
    }

    private void scan() {
        TuyaHomeSdk.getBleOperator().startLeScan(5000, ScanType.SINGLE, bean -> {
            // Results can arrive after the activity starts finishing; those are dropped so the
            // adapters are not touched.
            if (bean == null || bean.getIsbind() || isFinishing()) {
                return;
            }
            int category = DeviceUtil.getTuyaDeviceType(bean.getProductId());
            // Category 0 means DeviceUtil gave no type for the product ID. On this flavor in the
            // Korea region, category 21 is also left out.
            if (category == 0 || (FlavorUtils.isLantelio() && AppConfig.sIsKoreaRegion && category == 21)) {
                return;
            }
            // The scan can report one device several times; a repeated UUID is ignored so each
            // device shows once.
            for (ScanDeviceBean found : mScanBeans) {
                if (found.getUuid().equals(bean.getUuid())) {
                    return;
                }
            }
            mScanBeans.add(bean);
            mFoundList.add(new AutoFundDeviceBean(category, DeviceUtil.getTuyaDeviceDefaultName(category), DeviceUtil.getTuyaDeviceDefaultImage(category)));
            mFoundAdapter.notifyDataSetChanged();
            // The image row gets its own copy of the list, so later additions to mFoundList do not
            // change its data until the next setNewData.
            mImagesAdapter.setNewData(new ArrayList<>(mFoundList));
        });
    }

    private void toPair(ScanDeviceBean bean, int category) {
        Intent intent = new Intent();
        // Single-BLE devices go to AddBleTuYaDevicesActivity with only the category. Wi-Fi-capable
        // ones go to MultiBleModeAddDevicesActivity with the scan fields.
        if (bean.getConfigType().equals("config_type_single")) {
            intent.putExtra("category", category);
            intent.setClass(this, AddBleTuYaDevicesActivity.class);
        } else if (bean.getConfigType().equals("config_type_wifi")) {
            // Requests the product's pairing steps before the pairing screen opens;
            // BaseConfig.DEVICE_TYPE is set globally for the screens that follow.
            ServiceUtils.getAddNetStep(bean.getProductId());
            BaseConfig.DEVICE_TYPE = category;
            intent.setClass(this, MultiBleModeAddDevicesActivity.class);
            intent.putExtra("uuid", bean.getUuid());
            intent.putExtra("productId", bean.getProductId());
            intent.putExtra("address", bean.getAddress());
            intent.putExtra("deviceType", bean.getDeviceType());
        } else {
            // Other config types open nothing.
            return;
        }
        startActivity(intent);
    }
}
