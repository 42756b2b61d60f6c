/*
 * Binds do-not-disturb schedules into swipeable list rows. Each row shows a time range, the active
 * weekdays and a note on how many devices the schedule mutes. Callers refresh through
 * setNewData(data, isPlanOpen), which stores whether the plan is on before the rows rebind, so all
 * rows draw at full or half opacity. setShowDeleteItem turns row swiping off or on. A row's delete
 * action closes its swipe and passes the row position to the listener given to the constructor.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantelio.pet.R;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.view.SwipeItemLayout;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;

import java.util.ArrayList;
import java.util.List;

public class DisturbScheduleItemAdapter extends BaseQuickAdapter<DeviceAlarmNotDisturbVO, BaseViewHolder> {
    private Context mContext;


    /**
     * When true, convert turns off swiping on every row; it changes only through
     * setShowDeleteItem.
     */
    private boolean isShowDeleteIcon;

    private ItemTouchDeleteListener mItemTouchListener;
    /**
     * Changes only through setNewData(List, boolean); convert reads it to choose the row opacity.
     */
    private boolean isPlanOpen;

    public DisturbScheduleItemAdapter(int layoutResId, List<DeviceAlarmNotDisturbVO> data, Context context, ItemTouchDeleteListener listener) {
        super(layoutResId, data);
        this.mContext = context;
        this.mItemTouchListener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, DeviceAlarmNotDisturbVO viewVO) {
        if (viewVO == null) {
            return;
        }

        // Zero leaves the device note empty unless the schedule covers all devices.
        int devIdSum = getDevIdSum(viewVO.getDevIds());

        // StaticUtils.isTodayPlan(start, end) picks the wording before the end time: "the day" or
        // "the next day". In the note, the all-devices flag wins over the count.
        helper.setText(R.id.time_tv, viewVO.getStartTime() + " - "+ mContext.getString(StaticUtils.isTodayPlan(viewVO.getStartTime(),viewVO.getEndTime()) ? R.string.the_day : R.string.the_next_day) +" " + viewVO.getEndTime())
                .setText(R.id.loops_tv, getWeekCycleStr(viewVO.getLoops()))
                .setText(R.id.week_cycle_tv,viewVO.isAllDevIds() ? mContext.getString(R.string.all_devices_not_accept_alarms) : devIdSum == 0 ? "" : StaticUtils.stringFormat(mContext.getString(R.string.not_accept_alerts_tip),devIdSum));

        SwipeItemLayout itemLayout = helper.getView(R.id.swipe_layout);
        // A plan that is off draws every row at 0.5 alpha.
        itemLayout.setAlpha(isPlanOpen ? 1.f : 0.5f);
        itemLayout.setSwipeEnable(!isShowDeleteIcon);
        // The listener is set again on each bind, so a recycled view never keeps the old item's
        // click. The position is read at click time through helper.getPosition().
        helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemLayout.close();
                mItemTouchListener.onRightMenuClick(helper.getPosition());
            }
        });

    }

    public void setShowDeleteItem(boolean isShowDeleteIcon){
        this.isShowDeleteIcon = isShowDeleteIcon;
        // A full rebind lets every visible row pick up the new swipe state.
        notifyDataSetChanged();

    }


    /**
     * Walks a seven-character 0/1 string and looks up each '1' at index i in
     * Constants.WEEK_SUN_TO_STA[i]. Each name is followed by a space. For example, "1000001" gives
     * the names at index 0 and 6, with a trailing space. "1111111" gives the every-day string
     * instead. An empty string, or any other length, returns "".
     */
    public String getWeekCycleStr(String loops){
        String weekCycle = "";

        if(!TextUtils.isEmpty(loops) && loops.length() == 7){
            if(loops.equals("1111111")){
                weekCycle = mContext.getString(R.string.every_day);
            } else {
                StringBuffer weekCycleSb = new StringBuffer();
                String psub = null;
                for(int i = 0 ;i < loops.length(); i++){
                    psub = loops.substring(i,i + 1);
                    if(psub.equals("1")){
                        weekCycleSb.append(mContext.getString(Constants.WEEK_SUN_TO_STA[i]) +" ");
                    }
                }
                weekCycle = weekCycleSb.toString();

            }
        }
        return weekCycle;
    }

    /**
     * Parses a JSON array of strings with Gson and returns its length. Empty input, or JSON that
     * parses to null, counts as 0.
     */
    private int getDevIdSum(String json){
        if (TextUtils.isEmpty(json)){
            return  0;
        }

        Gson gson = new Gson() ;
        ArrayList<String> admins = gson.fromJson(json, new TypeToken<List<String>>(){}.getType()) ;
        return admins != null ? admins.size() : 0;
    }

    /**
     * The flag is stored before super.setNewData, so the rebind it triggers already uses the new
     * opacity.
     */
    public void setNewData(List<DeviceAlarmNotDisturbVO> data, boolean isPlanOpen) {
        this.isPlanOpen = isPlanOpen;
        super.setNewData(data);
    }
}
