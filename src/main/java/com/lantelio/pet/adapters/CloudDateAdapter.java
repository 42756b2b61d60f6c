/*
 * Binds date strings into a list in which one row, tracked by index in item, is drawn at 16sp in
 * black and every other row at 12sp in gray. Loading new data moves the highlight to the last
 * date, and setItem can move it elsewhere. Taps on the date text are delivered as child clicks.
 */
package com.lantelio.pet.adapters;

import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.pet.R;

import java.util.List;

public class CloudDateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int item;


    public CloudDateAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }


    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    @Override
    public void setNewData(@Nullable List<String> data) {
        super.setNewData(data);
        // Puts the highlight on the last row, so seven dates give index 6.
        this.item = data.size()-1;
    }

    @Override
    protected void convert(BaseViewHolder helper, String dateStr) {
        Log.e("convert","    item:"+getItem()+"   position:"+helper.getAdapterPosition());
        TextView mTimeTv = helper.getView(R.id.date_tv);
        // Compares against the layout position, so the highlight follows the rows' order on
        // screen.
        if(getItem() == helper.getLayoutPosition()){
            mTimeTv.setTextSize(16);
            mTimeTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }else {
            mTimeTv.setTextSize(12);
            mTimeTv.setTextColor(ContextCompat.getColor(mContext, R.color.textGray));
        }
        mTimeTv.setTextSize(getItem() == helper.getLayoutPosition()? 16 : 12);
        mTimeTv.setText(dateStr);
        // 在 Adapter 中实现子 view 的点击事件，设置对应的子 view id
        helper.addOnClickListener(R.id.date_tv);
    }
}
