/*
 * Shows feeding history tasks as rows with time, portion count, icon and a coloured status label.
 * The portion count is checked first: a count of zero, or one that cannot be parsed, marks the row
 * abnormal whatever its status. Otherwise the status code chooses the look, and the isMiniDev flag
 * given at construction changes how codes 0 to 4 are labelled. Code 5 reads as pending, and any
 * code outside 0 to 5 reads as abnormal.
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

public class IpcFdwDeviceInfoAdapter extends BaseQuickAdapter<FeedHistoryTaskBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Fixed for the adapter's lifetime; convert reads it to pick the labels for status codes 0 to
     * 4.
     */
    private boolean isMiniDev;

    public IpcFdwDeviceInfoAdapter(int layoutResId, @Nullable List<FeedHistoryTaskBean> data, Activity mContext, boolean isMiniDev) {
        super(layoutResId, data);
        this.mContext = mContext;
        this.isMiniDev = isMiniDev;
    }

    @Override
    public void setNewData(@Nullable List<FeedHistoryTaskBean> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedHistoryTaskBean info) {

        if (info == null) return;

        TextView mFoodNameTv = helper.getView(R.id.food_name_tv);
        TextView mRightTv = helper.getView(R.id.ritht_tv);
        ImageView mTitleImg = helper.getView(R.id.icon_iv);
        TextView mTimeTv = helper.getView(R.id.time_tv);


        // Stays 0 if parsing throws, so an unreadable count falls into the abnormal branch below.
        int num = 0;
        try {

            num = StaticUtils.parseInt(info.getNum());
        } catch (Exception e) {

        }
        mTimeTv.setText(info.getTime());
        // The concatenated string is never null, so the text is always the count, a space and the
        // portion label; for example, 3 gives "3 " followed by the label.
        mFoodNameTv.setText(num + " " + mContext.getResources().getText(R.string._portion) == null ? "" : num + " " + mContext.getResources().getString(R.string._portion));
        // A zero count overrides the status: the row gets the abnormal icon and red label, and the
        // switch is skipped.
        if (num == 0) {
            mTitleImg.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.icon_abnormal));
            mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
            mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
            mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
            mRightTv.setText(mContext.getResources().getText(R.string._Abnormal_feeding));
            return;
        }

        // Mini 设备状态 0~4 均显示为已执行
        switch (info.getStatus()) {

            // Codes 0 and 1 use the success icon and theme colour on both device kinds; only the
            // label text differs.
            case 0:
            case 1:
                if (isMiniDev) {
                    mTitleImg.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_f_success));
                    mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.mainThemeColor));
                    mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setText(mContext.getResources().getText(R.string.executed));
                } else {
                    mTitleImg.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_f_success));
                    mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.mainThemeColor));
                    mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setText(mContext.getResources().getText(R.string._Successful_feeding));
                }

                break;

            // For codes 2 to 4, ordinary devices show a failure with red text, while mini devices
            // get the same look as a success.
            case 2:
            case 3:
            case 4:
                if (!isMiniDev) {
                    mTitleImg.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.icon_abnormal));
                    mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
                    mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setText(mContext.getResources().getText(R.string._Abnormal_feeding));
                } else {
                    mTitleImg.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_f_success));
                    mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.mainThemeColor));
                    mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                    mRightTv.setText(mContext.getResources().getText(R.string.executed));
                }
                break;

            // A pending task uses the timing icon and black text in all three views, with colours
            // taken from the adapter's context rather than the application.
            case 5:
                mTitleImg.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_timing));
                mFoodNameTv.setTextColor(mContext.getResources().getColor(R.color.black));
                mRightTv.setTextColor(mContext.getResources().getColor(R.color.black));
                mTimeTv.setTextColor(mContext.getResources().getColor(R.color.black));
                mRightTv.setText(mContext.getResources().getText(R.string._wait_pending));

                break;
            // Unknown status codes fall back to the abnormal icon and red label.
            default:
                mTitleImg.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.icon_abnormal));
                mFoodNameTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                mRightTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.red));
                mTimeTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textColor));
                mRightTv.setText(mContext.getResources().getText(R.string._Abnormal_feeding));
                break;
        }
    }

}
