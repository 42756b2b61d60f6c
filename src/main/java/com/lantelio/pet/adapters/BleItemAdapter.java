/*
 * Shows device images in a list capped at five pictures. With exactly five devices all five images
 * show. With more, the row at position 5 shows the total count instead, and later rows are hidden
 * once that row has been bound. count and isShow carry this state between binds and are reset in
 * setNewData.
 */
package com.lantelio.pet.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.AutoFundDeviceBean;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;

import java.util.List;

public class BleItemAdapter extends BaseQuickAdapter<AutoFundDeviceBean, BaseViewHolder> {

    /**
     * The number of items in the last list passed to setNewData. It is shown as text in the
     * overflow row.
     */
    private int count;
    /**
     * Becomes false once the count row at position 5 is bound, which hides every later position.
     * setNewData sets it back to true.
     */
    private boolean isShow = true;

    public BleItemAdapter(int layoutResId, @Nullable List<AutoFundDeviceBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void setNewData(@Nullable List<AutoFundDeviceBean> data) {
        // data must be non-null here, because its size is read directly.
        super.setNewData(data);
        isShow = true;
        count = data.size();
    }

    @Override
    protected void convert(BaseViewHolder helper, AutoFundDeviceBean item) {
        // Both views are hidden for a null item, a missing image URL, or any row positioned after
        // the count badge.
        int position = helper.getPosition();
        if (item == null || TextUtils.isEmpty(item.getImageUrl()) || (!isShow && position > 5)) {
            helper.setGone(R.id.max_tv, false);
            helper.setGone(R.id.date_iv, false);
            return;
        }
        // With exactly five items no count row is needed, so each one shows its image.
        if (count == 5) {
            helper.setGone(R.id.max_tv, false);
            helper.setGone(R.id.date_iv, true);
            ImageView dateIv = helper.getView(R.id.date_iv);
            Glide.with(MyApplication.getInstance()).load(item.getImageUrl()).into(dateIv);
        } else {
            // With 8 items, positions 0 to 4 show images, position 5 shows "8", and positions 6
            // and 7 are hidden after position 5 is bound. With fewer than five items every row
            // takes the image branch.
            if (position >= 5) {
                helper.setText(R.id.max_tv, String.valueOf(count));
                helper.setGone(R.id.max_tv, true);
                helper.setGone(R.id.date_iv, false);
                isShow = false;
            } else {
                helper.setGone(R.id.max_tv, false);
                helper.setGone(R.id.date_iv, true);
                ImageView dateIv = helper.getView(R.id.date_iv);
                Glide.with(MyApplication.getInstance()).load(item.getImageUrl()).into(dateIv);
            }
        }
    }

}
