/*
 * Shows a toy's current and newest firmware version and, on request, updates its firmware over the
 * air. getVersion reads the version characteristic, shows the decoded version and passes the raw
 * hex to the version server; the upgrade button appears only when the server's version is
 * numerically higher. An upgrade runs as a chain of callbacks: download the file, write its
 * header, then write one numbered block at a time, with each block started from the previous
 * block's success callback. After the last block, getVersion runs again. Any download or write
 * failure shows the failure text and the button again.
 */
package com.lantelio.pet.activity.ble.funny;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dorbero.ble.BleUtil;
import com.dorbero.ble.listener.VersionListener;
import com.dorbero.ble.version.NetUtil;
import com.dorbero.ble.version.VersionBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;

import java.util.Arrays;

/**
 * 固件升级 of a Smart Dot (CC2541) toy ("mac", "devName"; "upgradeUrl" is the server's file):
 * reads the device's firmware version from fff1 and asks the version server for the newest, as
 * the home list does. The update downloads the file and writes it over the air (OAD service:
 * the 16-byte image header on ffc1, then numbered 16-byte blocks on ffc2), then reads the version
 * again.
 */
public class BleUpdateDeviceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The OAD service and its two characteristics: the image header goes to the identify
     * characteristic and the numbered blocks to the block characteristic. BLOCK_SIZE is both the
     * header length and the most image bytes carried by one block.
     */
    private static final String OAD_SERVICE = "f000ffc0-0451-4000-b000-000000000000";
    private static final String OAD_IMAGE_IDENTIFY = "f000ffc1-0451-4000-b000-000000000000";
    private static final String OAD_IMAGE_BLOCK = "f000ffc2-0451-4000-b000-000000000000";
    private static final int BLOCK_SIZE = 16;

    private TextView mVersionTv, mNewVersionTv, mStatusTv, mUpgradeTv;
    /**
     * Looked up in the shared map by the "mac" extra; it stays null when that MAC is not in the
     * map, and getVersion then returns without reading.
     */
    private BleDevice mBleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_ble_update_device);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getIntent().getStringExtra("devName"));
        mVersionTv = findViewById(R.id.version_tv);
        mNewVersionTv = findViewById(R.id.new_version_tv);
        mStatusTv = findViewById(R.id.status_tv);
        mUpgradeTv = findViewById(R.id.upgrade_tv);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        mUpgradeTv.setOnClickListener(this);
        mBleDevice = AppConfig.sBleDeviceMap.get(getIntent().getStringExtra("mac"));
        getVersion();
    }

    private void getVersion() {
        if (mBleDevice == null) {
            return;
        }
        BleUtil.getInstance().read(mBleDevice, "0000fff1-0000-1000-8000-00805f9b34fb", new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                // The same hex string is sent to the version server below. For example, bytes 0x01
                // and 0x05 decode to (1 * 100 + 5) / 100 = 1.05.
                String hex = HexUtil.formatHexString(data);
                // Bytes 11 and 12 hold the version: (b11 * 100 + b12) / 100.
                float version = (StaticUtils.parseInt(TextUtils.substring(hex, 22, 24), 16) * 100 +
                        StaticUtils.parseInt(TextUtils.substring(hex, 24, 26), 16)) / 100f;
                mVersionTv.setText(getString(R.string.update_device_current_version, String.valueOf(version)));
                BleUtil.getInstance().questVersion(hex, new VersionListener() {
                    @Override
                    public void success(VersionBean versionBean) {
                        if (versionBean == null) return;
                        // Compares as floats: with the device at 1.05, a server version "1.06"
                        // shows the update text and button, while "1.05" hides the button and
                        // shows the latest-version text.
                        boolean newer = Float.parseFloat(versionBean.getVersion()) > version;
                        runOnUiThread(() -> {
                            mNewVersionTv.setText(getString(R.string.update_device_new_version, versionBean.getVersion()));
                            mStatusTv.setText(newer ? R.string.Update_Available : R.string.update_device_latest);
                            mUpgradeTv.setVisibility(newer ? View.VISIBLE : View.GONE);
                        });
                    }

                    @Override
                    public void fail() {
                    }
                });
            }

            @Override
            public void onReadFailure(BleException exception) {
            }
        });
    }

    private void upgrade() {
        // Hidden while the upgrade runs so it cannot be started twice; failed() shows it again for
        // a retry.
        mUpgradeTv.setVisibility(View.GONE);
        NetUtil.download(getIntent().getStringExtra("upgradeUrl"), new NetUtil.OnDownloadListener() {
            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadSuccess(byte[] bytes) {
                runOnUiThread(() -> write(bytes));
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(() -> failed());
            }
        });
    }

    private void write(byte[] image) {
        // Arrays.copyOf takes the first 16 bytes as the header, zero-padding an image shorter than
        // that. Block writing starts only after the header write succeeds.
        BleManager.getInstance().write(mBleDevice, OAD_SERVICE, OAD_IMAGE_IDENTIFY, Arrays.copyOf(image, BLOCK_SIZE), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                writeBlock(image, 0);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                failed();
            }
        });
    }

    private void writeBlock(byte[] image, int index) {
        int from = index * BLOCK_SIZE;
        // Past the last byte the image is complete, and reading the version again shows the
        // firmware the device now reports.
        if (from >= image.length) {
            getVersion();
            return;
        }
        // A block is a 2-byte little-endian index followed by up to 16 image bytes. Block 0 starts
        // at offset 0, so the header bytes are sent again. For a 100-byte image, index 6 starts at
        // 96 and makes a block of 2 + 4 = 6 bytes; index 300 is written as 0x2C, 0x01.
        byte[] block = new byte[2 + Math.min(BLOCK_SIZE, image.length - from)];
        block[0] = (byte) index;
        block[1] = (byte) (index >> 8);
        System.arraycopy(image, from, block, 2, block.length - 2);
        BleManager.getInstance().write(mBleDevice, OAD_SERVICE, OAD_IMAGE_BLOCK, block, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // Percent of image bytes written so far. For a 100-byte image, index 1 gives (16 +
                // 16) * 100 / 100 = 32, and the last block gives 100.
                mStatusTv.setText(getString(R.string.update_device_progress, (from + block.length - 2) * 100 / image.length));
                // Recursing from the success callback keeps only one block write in flight, in
                // index order.
                writeBlock(image, index + 1);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                failed();
            }
        });
    }

    private void failed() {
        mStatusTv.setText(R.string.update_device_failed);
        mUpgradeTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        } else if (v.getId() == R.id.upgrade_tv) {
            upgrade();
        }
    }
}
