/*
 * Shows discovered devices in a BaseQuickAdapter list with each device's name and an icon fetched
 * through Glide. It uses the same category-to-fallback-image mapping and the same sized-URL
 * loading as the add-network list. The constructor's font color argument is not stored.
 */
package com.lantelio.pet.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.AutoFundDeviceBean;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.WebDataUtils;

import java.util.ArrayList;

public class AutoDiscoveryItemAdapter extends BaseQuickAdapter<AutoFundDeviceBean, BaseViewHolder> {

    public AutoDiscoveryItemAdapter(int layoutResId, ArrayList<AutoFundDeviceBean> data,String fontColor) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, AutoFundDeviceBean item) {
        if (item==null) {
            return;
        }
        //根据不同的品类进行添加不同的图标
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);

        // Category only chooses the fallback image for a failed load. Categories 1 and 8 share the
        // same image, and any unlisted category uses the category 3 image.
        switch (item.getCategory()) {
            case 1:
                loadImg(viewHolder, item, R.mipmap.add_fresco_ultra);
                break;
            case 2:
                loadImg(viewHolder, item, R.mipmap.add_mini_fresco);
                break;
            case 3:
                loadImg(viewHolder, item, R.mipmap.add_fresco_pro);
                break;
            case 4:
                loadImg(viewHolder, item, R.mipmap.add_feeder);
                break;
            case 5:
                loadImg(viewHolder, item, R.mipmap.add_feeder_ipc);
                break;
            case 6:
                loadImg(viewHolder, item, R.mipmap.add_feeder_airmaster);
                break;
            case 7:
                loadImg(viewHolder, item, R.mipmap.add_funny_cat_pro);
                break;
            case 8:
                loadImg(viewHolder, item,  R.mipmap.add_fresco_ultra);
                break;
            default:
                loadImg(viewHolder, item, R.mipmap.add_fresco_pro);
                break;
        }
        tv_name.setText(item.getName());

    }

    /**
     * Appends the WebDataUtils.limitedImageSize suffix, built from the x90 dimension cut to an
     * int, to the device image URL. On failure Glide puts errorImg into iv_icon.
     */
    private void loadImg(BaseViewHolder viewHolder, AutoFundDeviceBean item, int errorImg) {
        Glide.with(MyApplication.getInstance()).
                load(item.getImageUrl() + WebDataUtils.limitedImageSize((int) MyApplication.getInstance().getResources().getDimension(R.dimen.x90), (int) MyApplication.getInstance().getResources().getDimension(R.dimen.x90))).
                error(errorImg).
                into((ImageView) viewHolder.getView(R.id.iv_icon));
    }
}
