/*
 * Binds feeding history records to rows showing an icon, a portion count, a time and a status
 * label, choosing colours and text from the record's portion count and status code. A portion
 * count of zero, or one that fails to parse, marks the row as abnormal feeding whatever its
 * status. Otherwise the status is read through one of two tables, chosen by the isMiniDev flag
 * given at construction. For mini devices, codes 0 to 4 all read as executed; for other devices,
 * only 0 and 1 read as successful and 2 to 4 as abnormal. Code 5 means pending in both tables, and
 * any other code is abnormal.
 */
package com.lantelio.pet.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedHistoryTaskBean;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.StaticUtils;

import java.util.List;

public class MiniFdwDeviceInfoAdapter extends BaseQuickAdapter<FeedHistoryTaskBean, BaseViewHolder> {

    /**
     * The Activity passed in. It is used for string lookups and the pending-state colours, while
     * the other colours and the icons come from the application context.
     */
    private Context mContext;
    /**
     * Selects which status table convert applies; it is fixed for the adapter's lifetime.
     */
    private boolean isMiniDev;

    public MiniFdwDeviceInfoAdapter(int layoutResId, List<FeedHistoryTaskBean> data, Activity context, boolean isMiniDev) {
        super(layoutResId, data);
        this.mContext = context;
        this.isMiniDev = isMiniDev;
    }

    @Override
    public void setNewData(@Nullable List<FeedHistoryTaskBean> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedHistoryTaskBean item) {
        // A null record leaves the recycled row's views as they were.
        if(item == null){
            return;
        }
        TextView mFoodNameTv = helper.getView(R.id.food_name_tv);
        TextView mRightTv = helper.getView(R.id.ritht_tv);
        ImageView mIconIv = helper.getView(R.id.icon_iv);
        TextView mTimeTv = helper.getView(R.id.time_tv);
        // Stays 0 when parsing throws, which sends the row to the abnormal branch below.
        int foodNum = 0;

        try {
            foodNum = StaticUtils.parseInt(item.getNum());
        } catch (Exception ignored) {
        }
        mTimeTv.setText(item.getTime());
        // Example: a num of "3" shows 3, then a space, then the portion string.
        mFoodNameTv.setText(foodNum + " " + mContext.getResources().getString(R.string._portion));
        int status = item.getStatus();
        // Checked before status, so a zero-portion record shows as abnormal even with a success
        // code, and the return skips both status tables.
        if (foodNum == 0){
            //异常喂食状态
            mIconIv.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.icon_abnormal));
            mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
            mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
            mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
            mRightTv.setText(mContext.getResources().getText(R.string._Abnormal_feeding));
            return;
        }

        if (isMiniDev){
            // Each case sets the icon and all three text colours, because a recycled row keeps
            // whatever the previous record set. Example: status 3 shows the executed label here
            // but the abnormal label in the other table.
            switch (status) {
                case 0://喂食成功，喂食无结果
                case 1:
                case 2:
                case 3:
                case 4:
                    mIconIv.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_f_success));
                    mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.mainThemeColor));
                    mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setText(mContext.getResources().getText(R.string.executed));
                    break;
                case 5:  //喂食中
                    // Pending rows use black text for all three views, taken from the Activity's
                    // resources.
                    mIconIv.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_timing));
                    mFoodNameTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    mRightTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    mTimeTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    mRightTv.setText(mContext.getResources().getText(R.string._wait_pending));
                    break;
                // Codes outside 0 to 5, including negative ones, fall back to the abnormal look.
                default: //异常喂食状态
                    mIconIv.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.icon_abnormal));
                    mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
                    mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setText(mContext.getResources().getText(R.string._Abnormal_feeding));
                    break;
            }
        }else {

            // Example: status 1 gives the success icon, a theme-coloured label and the successful
            // feeding text; status 2 gives the abnormal icon with a red label.
            switch (status) {
                case 0://喂食成功，喂食无结果
                case 1:
                    mIconIv.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_f_success));
                    mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.mainThemeColor));
                    mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setText(mContext.getResources().getText(R.string._Successful_feeding));
                    break;
                case 2:
                case 3:
                case 4:
                    //喂食异常状态
                    mIconIv.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.icon_abnormal));
                    mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
                    mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setText(mContext.getResources().getText(R.string._Abnormal_feeding));
                    break;
                case 5:  //喂食中
                    mIconIv.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_timing));
                    mFoodNameTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    mRightTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    mTimeTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    mRightTv.setText(mContext.getResources().getText(R.string._wait_pending));
                    break;
                default: //异常喂食状态
                    mIconIv.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.icon_abnormal));
                    mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
                    mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setText(mContext.getResources().getText(R.string._Abnormal_feeding));
                    break;
            }

        }
    }
}
