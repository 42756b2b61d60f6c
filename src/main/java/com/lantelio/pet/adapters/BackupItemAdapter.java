/*
 * Lists saved backup networks by SSID, one text view per row, with a missing SSID shown blank.
 */
package com.lantelio.pet.adapters;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.BackupBean;

import java.util.List;

public class BackupItemAdapter extends BaseQuickAdapter<BackupBean, BaseViewHolder> {

    public BackupItemAdapter(int layoutResId, @Nullable List<BackupBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void setNewData(@Nullable List<BackupBean> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder help, BackupBean item) {
        // An empty or null SSID is written as an empty string, so a reused row never keeps a
        // previous SSID.
        help.setText(R.id.name_tv, TextUtils.isEmpty(item.getSsid()) ? "" : item.getSsid());
    }
}
