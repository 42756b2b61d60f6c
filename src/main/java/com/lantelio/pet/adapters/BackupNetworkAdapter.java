/*
 * Lists backup networks by SSID in swipeable rows whose revealed delete button reports the row
 * position to an ItemTouchDeleteListener. The adapter reads no other state, so removing the item
 * is left to that listener.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.BackupBean;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.view.SwipeItemLayout;

import java.util.List;

public class BackupNetworkAdapter extends BaseQuickAdapter<BackupBean, BaseViewHolder> {

    private ItemTouchDeleteListener mItemTouchListener;

    public BackupNetworkAdapter(int layoutResId, @Nullable List<BackupBean> data, Context mContext, ItemTouchDeleteListener touchDeleteListener) {
        super(layoutResId, data);
        // mContext here is the BaseQuickAdapter field, set from the constructor argument.
        this.mContext = mContext;
        this.mItemTouchListener = touchDeleteListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, BackupBean item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.ssid_tv, TextUtils.isEmpty(item.getSsid()) ? "" : item.getSsid());
        SwipeItemLayout swipeItemLayout = helper.getView(R.id.swipe_layout);
        // A new click listener is attached on every bind, replacing the one from the row's
        // previous item.
        helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swiped row first, so the row does not stay open when the view is
                // reused after the deletion.
                swipeItemLayout.close();
                // Reads the position at click time rather than capturing it at bind time, so the
                // listener reports the row's current place.
                mItemTouchListener.onRightMenuClick(helper.getPosition());
            }
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean select, int position);
    }
}
