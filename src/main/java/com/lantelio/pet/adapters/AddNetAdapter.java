/*
 * Shows one row per device in a BaseQuickAdapter list. Each row shows the device name and an icon
 * fetched with Glide from the device's image URL. The device category picks the local image Glide
 * shows if that fetch fails. The font color passed to the constructor is kept in a field, but
 * binding does not read it.
 */
package com.lantelio.pet.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.WebDataUtils;

import java.util.ArrayList;

public class AddNetAdapter extends BaseQuickAdapter<BaseAppBean.DevBean, BaseViewHolder> {

    public AddNetAdapter(int layoutResId, ArrayList<BaseAppBean.DevBean> data,String fontColor) {
        super(layoutResId, data);
        this.fontColor = fontColor;
    }

    private String fontColor;

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, BaseAppBean.DevBean item) {
        if (item==null) {
            return;
        }
        //根据不同的品类进行添加不同的图标
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);


        // The category only picks the image shown when loading fails. Categories 1 and 8 share the
        // same image, and any category outside 1 to 8 falls back to the category 3 image.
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

        tv_name.setText(item.getDevice_name());

    }

    /**
     * The URL is the device image URL with the result of WebDataUtils.limitedImageSize appended,
     * built from the x90 dimension for both width and height, with the float dimension cut to an
     * int. errorImg is a drawable resource id that Glide shows in iv_icon if this load fails.
     */
    private void loadImg(BaseViewHolder viewHolder, BaseAppBean.DevBean item, int errorImg) {
        Glide.with(MyApplication.getInstance()).
                load(item.getImage_url() + WebDataUtils.limitedImageSize((int) MyApplication.getInstance().getResources().getDimension(R.dimen.x90), (int) MyApplication.getInstance().getResources().getDimension(R.dimen.x90))).
                error(errorImg).
                into((ImageView) viewHolder.getView(R.id.iv_icon));
    }
}
