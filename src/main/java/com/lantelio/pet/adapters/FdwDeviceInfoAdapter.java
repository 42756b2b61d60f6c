/*
 * Renders feeding history tasks as rows with an icon, a portion count, a time and a colored result
 * label. convert first parses the portion count. A count of zero, including one that failed to
 * parse, forces the abnormal style whatever the status. Otherwise the status picks success (0 and
 * 1), abnormal (2 to 4 and any unlisted value) or pending (5). Strings come from the constructor's
 * Context, while most colors and drawables come from the MyApplication instance.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedHistoryTaskBean;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.StaticUtils;

import java.util.List;

/**
 *   设备详情
 */
public class FdwDeviceInfoAdapter extends BaseQuickAdapter<FeedHistoryTaskBean, BaseViewHolder> {
    /**
     * Supplies the portion, result and pending strings, and the black color in the pending case.
     */
    private Context mContext;

    public FdwDeviceInfoAdapter(int layoutResId, List<FeedHistoryTaskBean> data,Context context) {
        super(layoutResId, data);
        mContext = context;
    }


    /**
     * Passes straight to the base implementation with no added behavior.
     */
    @Override
    public void setNewData(List<FeedHistoryTaskBean> data) {
        super.setNewData(data);
    }


    @Override
    protected void convert(BaseViewHolder helper, FeedHistoryTaskBean item) {
        if (item == null) {
            return;
        }

        TextView foodNameTv = helper.getView(R.id.food_name_tv);
        TextView rightTv = helper.getView(R.id.ritht_tv);
        ImageView imageView = helper.getView(R.id.icon_iv);
        TextView timeTv = helper.getView(R.id.time_tv);
        // Stays 0 when parsing throws, which sends the row into the abnormal branch below. For
        // example, a non-numeric num such as "abc" ends up styled as an abnormal feeding.
        int feedNUm = 0;
        try {
            feedNUm = StaticUtils.parseInt(item.getNum());
        }catch (Exception e){

        }
        timeTv.setText(item.getTime());
        // Shows the count and the portion string, for example "3 " followed by that string.
        foodNameTv.setText(feedNUm+" "+mContext.getResources().getString(R.string._portion));
        // Zero portions is styled as a failed feeding without looking at the status.
        if (feedNUm == 0){
            imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.icon_abnormal));
            foodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
            rightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
            timeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
            rightTv.setText(mContext.getResources().getText(R.string._Abnormal_feeding));
        }else{
            // Reached only for non-zero counts. The status code chooses icon, label and colors.
            switch (item.getStatus()){
                case 0://正常
                case 1://正常
                    imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_f_success));
                    foodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    rightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.mainThemeColor));
                    timeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    rightTv.setText(mContext.getResources().getText(R.string._Successful_feeding));
                    break;

                case 2://异常
                case 3://异常
                case 4://异常
                    imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.icon_abnormal));
                    foodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    rightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
                    timeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    rightTv.setText(mContext.getResources().getText(R.string._Abnormal_feeding));
                    break;

                // Pending is the only case that turns all three texts black; the other cases use
                // textColor with a theme or red label.
                case 5://等待执行
                    imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_timing));
                    foodNameTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    rightTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    timeTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    rightTv.setText(mContext.getResources().getText(R.string._wait_pending));
                    break;

                // Unlisted status codes get the same style as abnormal.
                default:
                    imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.icon_abnormal));
                    foodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    rightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
                    timeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    rightTv.setText(mContext.getResources().getText(R.string._Abnormal_feeding));
                    break;
            }
        }

    }
}
