/*
 * Shows a list of TuYaDeviceBean devices as swipeable RecyclerView rows, one row per device.
 * setDatas stores the device list and a map from device id to a boolean, and updateRedDot replaces
 * only that map; both then trigger a full rebind. onBindViewHolder sets each row's online state,
 * status text, red dot, image and, for device types 1, 8, 16 and 18, a UV countdown read from the
 * device's dps map. Row taps and the two swipe-menu buttons are passed to the ItemTouchListener
 * given to the constructor. The fields mPower and mUvRunTime are shared by all rows and rewritten
 * during each bind, so they only hold meaning inside the bind that set them.
 */
package com.lantelio.pet.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.github.glomadrian.grav.GravView;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.port.ItemTouchListener;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.WebDataUtils;
import com.lantelio.pet.view.SwipeItemLayout;

import java.util.List;
import java.util.Map;

public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.DevicesViewHolder> {
    /**
     * Used to inflate rows and to look up strings and colours; the image loads use the application
     * instance instead.
     */
    private    Activity                     mContext;
    /**
     * The list as passed to setDatas, kept by reference rather than copied; null or empty means no
     * rows are shown.
     */
    private List<TuYaDeviceBean> datas;
    private ItemTouchListener mItemTouchListener;
    private    Map<String, Object>          mDps;
    /**
     * Power state of the row being bound, set from the dps map during the online branch of
     * onBindViewHolder. The type 8 and 18 countdown branches read it later in the same bind.
     */
    boolean mPower;
    /**
     * Remaining or elapsed UV run time, in seconds, of the row being bound; each countdown branch
     * overwrites it before using it.
     */
    private int                             mUvRunTime;
    /**
     * Maps a device id to whether that row shows the red dot. The same map object that was passed
     * in is stored, so clearRedDot empties the caller's map as well.
     */
    private    Map<String, Boolean>         mDevMaps;
    /**
     * Hex colour strings for the row background and text, parsed again on every bind and when a
     * countdown ends.
     */
    private String mBackColor;
    private String mFontColor;

    public DeviceInfoAdapter(ItemTouchListener itemTouchListener, Activity context, String backColor, String fongColor) {
        mItemTouchListener = itemTouchListener;
        mContext = context;
        mBackColor = backColor;
        mFontColor = fongColor;
        // Server colours that Color.parseColor refuses give way to the default ones.
        try {
            // Both values are checked in one try, so a single bad value replaces both with the
            // defaults. Later parseColor calls on these fields depend on this check having passed.
            Color.parseColor(mBackColor);
            Color.parseColor(mFontColor);
        } catch (RuntimeException e) {
            mBackColor = "#ffffff";
            mFontColor = "#7E7E7E";
        }
    }

    /**
     * Empties the map in place rather than replacing it, then rebinds every row; with an empty map
     * every row falls into the catch branch below and hides its dot.
     */
    public void clearRedDot() {
        if (mDevMaps != null) {
            mDevMaps.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public DevicesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建ViewHolder
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_device_item, parent, false);
        // The view is inflated with attachToRoot false because RecyclerView attaches rows itself.
        DevicesViewHolder viewHolder = new DevicesViewHolder(view);
        //返回ViewHolder
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DevicesViewHolder holder, final int position) {
        // Any exception in this block stops the bind at that point, and the outer catch swallows
        // it. The views not reached keep what the recycled holder last showed.
        try {
            // Guards against a bind arriving after the list was cleared or was never set;
            // getItemCount already reports zero for null.
            if (datas == null || datas.size() == 0) {
                return;
            }
            // The dps values read below come from this bean, either through this reference or by
            // fetching the same position again.
            final TuYaDeviceBean bean = datas.get(position);    // 根据位置得到对应的数据
            // Hidden by default on every bind; only the type 9 branch can show it again.
            holder.mFloatingFrameIv.setVisibility(View.INVISIBLE);
            /**------------------------------------  设备在线状态  ----------------------------------*/
            boolean isOnline = bean.isOnline();
            // Colours are reset on every bind because the UV countdown branches replace the name
            // colour and the background.
            holder.mDeviceItemNameTv.setTextColor(Color.parseColor(mFontColor));
            // The line text colour is reset here as well, so the configured font colour is back
            // before any type branch runs.
            holder.mDeviceItemLineTv.setTextColor(Color.parseColor(mFontColor));
            holder.mItemsRl.setBackgroundColor(Color.parseColor(mBackColor));
            // The share badge is set before the online check, so offline rows show it too.
            holder.mShareDevShowIv.setVisibility(bean.isShare() ? View.VISIBLE : View.INVISIBLE);
            if (isOnline) {
                holder.mShareDevShowIv.setVisibility(bean.isShare() ? View.VISIBLE : View.INVISIBLE);
                if (bean.getDeviceType() == 17) {
                    holder.mDeviceItemLineTv.setText(mContext.getString(R.string.device_line_off));
                    holder.mDeviceIv.setAlpha(180);
                    holder.mDeviceItemLineTv.setAlpha(0.5f);
                    holder.mDeviceItemNameTv.setAlpha(0.5f);
                }
                // Sets full opacity again, undoing the dimming a recycled holder may still have
                // from an offline device.
                holder.mDeviceItemLineTv.setText(mContext.getString(R.string.device_line));
                holder.mDeviceIv.setAlpha(255);
                holder.mDeviceItemLineTv.setAlpha(1f);
                holder.mDeviceItemNameTv.setAlpha(1f);
                // Only these types replace the online text with working or stopped, based on a
                // power dp; every other type keeps the plain online text.
                if (bean.getDeviceType() == 3 || bean.getDeviceType() == 1 || bean.getDeviceType() == 8 || bean.getDeviceType() == 2 || bean.getDeviceType() == 15 || bean.getDeviceType() == 16 || bean.getDeviceType() == 18) {

                    if (bean.getDeviceType() == 2) {
                        // The power dp key depends on the type: "101" for types 2, 3 and 1 (the
                        // last via the else branch), and "1" for 8, 15, 16 and 18. A missing
                        // or non-boolean value reads as off.
                        mPower = Boolean.TRUE.equals(bean.getDps().get("101"));

                    } else if (bean.getDeviceType() == 8) {
                        mPower = Boolean.TRUE.equals(bean.getDps().get("1"));
                        // Type 8 also changes the countdown caption to match the power state.
                        holder.mUvCountdownTv.setText(mPower ? R.string._uv_working_hint : R.string._uv_off_working_hint);


                    } else if (bean.getDeviceType() == 15) {
                        mPower = Boolean.TRUE.equals(bean.getDps().get("1"));
                    } else if (bean.getDeviceType() == 16) {
                        mPower = Boolean.TRUE.equals(bean.getDps().get("1"));
                        // Type 16 always shows the working caption, whatever its power value.
                        holder.mUvCountdownTv.setText(R.string._uv_working_hint);


                    } else if (bean.getDeviceType() == 18) {
                        mPower = Boolean.TRUE.equals(bean.getDps().get("1"));
                    } else {
                        mPower = Boolean.TRUE.equals(bean.getDps().get("101"));
                    }
                    // Example: a type 8 device whose dps hold "1" -> true shows the working text;
                    // if "1" is missing, the text is stopped.
                    holder.mDeviceItemLineTv.setText(mContext.getString(mPower ? R.string.is_working : R.string.is_stoping));

                }
            } else {
                // Offline rows are dimmed: the image to alpha 180 on the 0-255 scale and both
                // texts to half opacity.
                holder.mDeviceItemLineTv.setText(mContext.getString(R.string.device_line_off));
                holder.mDeviceIv.setAlpha(180);
                holder.mDeviceItemLineTv.setAlpha(0.5f);
                holder.mDeviceItemNameTv.setAlpha(0.5f);
            }
            /**------------------------------------ 红点 ----------------------------------*/
            boolean hasNewVersion = false;
            try {
                // get returns a Boolean that is unboxed into the primitive. A device absent from
                // the map, or a null map, throws here, and the catch hides the dot, so
                // hasNewVersion stays false for the click listeners.
                hasNewVersion = mDevMaps.get(bean.getDevId());
                // The dot is removed from layout (GONE) rather than made INVISIBLE, so it leaves
                // no space when hidden.
                holder.mRedDotIv.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                holder.mRedDotIv.setVisibility(View.GONE);
            }
            /**------------------------------------ 设备名字 ----------------------------------*/
            holder.mDeviceItemNameTv.setText(bean.getName());
            /**------------------------------------ 设备类型 & 图片 ----------------------------------*/
            if (bean.getDeviceType() == 3 || bean.getDeviceType() == 15){
                // Every branch below sets the same group of views: setting button, countdown
                // panel, status line, wave view, delete label and image. Only the UV branches may
                // show the countdown and the wave instead of the status line.
                holder.mSettingTv.setVisibility(View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                // The resource id passed as the last argument is not what is displayed; loadImg
                // builds its URL from the device type.
                loadImg(holder, bean, R.mipmap.add_fresco_pro);
            }
            else if (bean.getDeviceType() == 4){
                holder.mSettingTv.setVisibility(View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_feeder);
            }
            else if (bean.getDeviceType() == 10 || bean.getDeviceType() == 14){
                holder.mSettingTv.setVisibility(View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_feeder);
            }else if (bean.getDeviceType() == 1) {
                // UV device with a 180-second cycle; dp "109" holds the seconds already run.
                holder.mSettingTv.setVisibility(View.VISIBLE);
                // A missing run-time dp returns from the whole bind. The row then gets no image,
                // but its click listeners are still set for this device.
                if (!datas.get(position).getDps().containsKey("109")) {
                    setOnClickListenner(holder, position, bean, isOnline, hasNewVersion);
                    return;
                }
                // The cast unboxes an Integer; any other type throws, and the outer catch ends the
                // bind here.
                mUvRunTime = (int) datas.get(position).getDps().get("109");
                // Counts down what is left of 180 seconds, in milliseconds. Example: dp "109" = 60
                // gives (180 - 60) * 1000 = 120000 ms, two minutes.
                long countdownTime = (180 - mUvRunTime) * 1000L;
                // A run time of zero means no cycle is in progress, so the row keeps its normal
                // status line.
                if (mUvRunTime * 1000 != 0 && isOnline) {
                    holder.mUvCountdownBg.setVisibility(View.VISIBLE);
                    holder.mDeviceItemLineLl.setVisibility(View.GONE);
                    holder.mCountDown.start(countdownTime);
                    holder.mGrav.setVisibility(View.VISIBLE);
                    // White name text and a wave-coloured background mark a running cycle; the
                    // countdown's end listener and the next bind restore the configured colours.
                    holder.mDeviceItemNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    // The background colour depends on the build flavour reported by
                    // FlavorUtils.isHagen().
                    holder.mItemsRl.setBackgroundResource(FlavorUtils.isHagen() ? R.color.hagen_main_bg : R.color.shen_blue_wave);
                } else {
                    holder.mGrav.setVisibility(View.GONE);
                    holder.mUvCountdownBg.setVisibility(View.GONE);
                    holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                }

                // Running UV rows use their own share badge view, next to the countdown panel.
                holder.mUvShareDevShowIv.setVisibility(bean.isShare() ? View.VISIBLE : View.INVISIBLE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_fresco_ultra);
            }else if(bean.getDeviceType() == 16){
                // Same pattern as type 1, but dp "15" holds the seconds run and dp "14" holds a
                // Boolean running flag.
                holder.mSettingTv.setVisibility(View.VISIBLE);
                // Without dp "15", the bind ends here with listeners set but no image loaded, as
                // in the type 1 branch.
                if (!datas.get(position).getDps().containsKey("15")) {
                    setOnClickListenner(holder, position, bean, isOnline, hasNewVersion);
                    return;
                }
                mUvRunTime = (int) datas.get(position).getDps().get("15");
                // Cast to Boolean, not unboxed yet; the unboxing in the condition below throws if
                // dp "14" is missing, and the outer catch then ends the bind.
                Boolean mIsRunning =  (Boolean)datas.get(position).getDps().get("14");
                long countdownTime = (180 - mUvRunTime) * 1000L;
                // All three must hold: the running flag, a nonzero run time and the device being
                // online.
                if (mIsRunning && mUvRunTime * 1000 != 0 && isOnline) {
                    holder.mUvCountdownBg.setVisibility(View.VISIBLE);
                    holder.mDeviceItemLineLl.setVisibility(View.GONE);
                    holder.mCountDown.start(countdownTime);
                    holder.mGrav.setVisibility(View.VISIBLE);
                    holder.mDeviceItemNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.mItemsRl.setBackgroundResource(FlavorUtils.isHagen() ? R.color.hagen_main_bg : R.color.shen_blue_wave);
                } else {
                    holder.mGrav.setVisibility(View.GONE);
                    holder.mUvCountdownBg.setVisibility(View.GONE);
                    holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                }

                holder.mUvShareDevShowIv.setVisibility(bean.isShare() ? View.VISIBLE : View.INVISIBLE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_fresco_ultra);
            }else if (bean.getDeviceType() == 18){
                // A one-hour cycle: dp "15" holds the seconds run, dp "14" the running flag, and
                // dp "9" a string that must equal "1".
                holder.mSettingTv.setVisibility(View.VISIBLE);
                if (!datas.get(position).getDps().containsKey("15")) {
                    setOnClickListenner(holder, position, bean, isOnline, hasNewVersion);
                    return;
                }
                mUvRunTime = (int) datas.get(position).getDps().get("15");
                Boolean mIsRunning =  (Boolean)datas.get(position).getDps().get("14");
                String mIsUvUsed = (String)datas.get(position).getDps().get("9");
                // Example: dp "15" = 600 gives (3600 - 600) * 1000 = 3000000 ms, fifty minutes
                // left.
                long countdownTime = (3600 - mUvRunTime) * 1000L;
                // mPower is the value read from dp "1" earlier in this bind while online. When
                // offline, the isOnline test fails anyway, but mIsRunning is unboxed first and
                // mIsUvUsed is only reached when everything before it is true.
                if (mIsRunning && mPower && mUvRunTime * 1000 != 0 && isOnline && mIsUvUsed.equals("1")) {
                    holder.mUvCountdownBg.setVisibility(View.VISIBLE);
                    holder.mDeviceItemLineLl.setVisibility(View.GONE);
                    holder.mCountDown.start(countdownTime);
                    holder.mGrav.setVisibility(View.VISIBLE);
                    holder.mDeviceItemNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.mItemsRl.setBackgroundResource(FlavorUtils.isHagen() ? R.color.hagen_main_bg : R.color.shen_blue_wave);
                } else {
                    holder.mGrav.setVisibility(View.GONE);
                    holder.mUvCountdownBg.setVisibility(View.GONE);
                    holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                }

                holder.mUvShareDevShowIv.setVisibility(bean.isShare() ? View.VISIBLE : View.INVISIBLE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_fresco_ultra);
            }
            else if (bean.getDeviceType() == 8) {
                // Here dp "11" holds the seconds remaining, not elapsed, so no subtraction from a
                // cycle length follows.
                holder.mSettingTv.setVisibility(View.VISIBLE);
                if (!datas.get(position).getDps().containsKey("11")) {
                    setOnClickListenner(holder, position, bean, isOnline, hasNewVersion);
                    return;
                }
                // The block below keeps a per-device end timestamp in the shared
                // AppConfig.sHagenUvTimeMap, so the countdown does not jump forward when the dp
                // reports more time than was expected.
                mUvRunTime = (int) datas.get(position).getDps().get("11");
                //计算结束时间
                if (AppConfig.sHagenUvTimeMap.containsKey(bean.getDevId())){
                    long endTime = AppConfig.sHagenUvTimeMap.get(bean.getDevId());
                    // End time implied by the current dp, in the same unit as the dp's seconds,
                    // because the two are added.
                    long endTimeTmp = mUvRunTime + StaticUtils.getTimestamp();
                    // Example: stored end 1000, now 900, dp 300 gives endTimeTmp 1200. Since 1000
                    // < 1200 and 1000 - 900 = 100 > 10, the run time becomes 100 and the stored
                    // end is kept.
                    if (endTime < endTimeTmp){
                        if (endTime - StaticUtils.getTimestamp() > 10){
                            mUvRunTime  = (int)(endTime - StaticUtils.getTimestamp());
                        }else {
                            AppConfig.sHagenUvTimeMap.put(bean.getDevId(), endTimeTmp);
                        }
                    }else {
                        // When the dp-based end is not later than the stored one, it is stored and
                        // the dp value is used.
                        AppConfig.sHagenUvTimeMap.put(bean.getDevId(), endTimeTmp);
                    }
                }else {
                    // First bind for this device: store when it should finish.
                    AppConfig.sHagenUvTimeMap.put(bean.getDevId(), mUvRunTime + StaticUtils.getTimestamp());
                }

                // Seconds to milliseconds for CountdownView.start; the product is computed in int
                // before widening to long.
                long countdownTime = mUvRunTime * 1000;


                if (mUvRunTime * 1000 != 0 && isOnline) {
                    holder.mUvCountdownBg.setVisibility(View.VISIBLE);
                    holder.mDeviceItemLineLl.setVisibility(View.GONE);
                    holder.mCountDown.start(countdownTime);
                    holder.mGrav.setVisibility(View.VISIBLE);
                    holder.mDeviceItemNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    if (FlavorUtils.isHagen()){
                        // In the Hagen flavour, both the background and the wave colour follow the
                        // power state read earlier in this bind.
                        holder.mItemsRl.setBackgroundResource(mPower ? R.color.hagen_main_bg : R.color.device_info_switch_off);
                        holder.mGrav.changeColor(mPower);
                    }else {
                        holder.mItemsRl.setBackgroundResource(R.color.shen_blue_wave);
                    }
                } else {
                    holder.mGrav.setVisibility(View.GONE);
                    holder.mUvCountdownBg.setVisibility(View.GONE);
                    holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                }
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_fresco_ultra);
                holder.mUvShareDevShowIv.setVisibility(bean.isShare() ? View.VISIBLE : View.INVISIBLE);
            }
            else if (bean.getDeviceType() == 5 || bean.getDeviceType() == 11 || bean.getDeviceType() == 24) {
                // Shared layout and image for types 5, 11 and 24.
                holder.mSettingTv.setVisibility(View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_feeder_ipc);
            }
            else if (bean.getDeviceType() == 2) {
                holder.mSettingTv.setVisibility(View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_mini_fresco);
            }
            else if (bean.getDeviceType() == 6) {
                holder.mSettingTv.setVisibility(View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_feeder_airmaster);
            }
            else if (bean.getDeviceType() == 7) {
                // For types 7 whose isCC2541Ble() is true, the setting button in the swipe menu is
                // hidden.
                holder.mSettingTv.setVisibility(bean.isCC2541Ble() ? View.GONE : View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_funny_cat_pro);
            }
            else if (bean.getDeviceType() == 9) {
                // Only type 9 reads dp "236", a boolean that shows the floating-frame icon hidden
                // at the start of the bind; a non-boolean value throws into the outer catch.
                if (datas.get(position).getDps().containsKey("236")) {
                    boolean floatingFrame = (boolean) datas.get(position).getDps().get("236");
                    holder.mFloatingFrameIv.setVisibility(floatingFrame ? View.VISIBLE : View.INVISIBLE);
                }
                holder.mSettingTv.setVisibility(View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_mini_fresco);
            } else if (bean.getDeviceType() == 12 || bean.getDeviceType() == 17) {
                holder.mSettingTv.setVisibility(View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_funny_cat_pro);
            } else if (bean.getDeviceType() == 19) {
                holder.mSettingTv.setVisibility(View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_funny_cat_pro);
            } else {
                // Any type not handled above gets the default row and the image for its type.
                holder.mSettingTv.setVisibility(View.VISIBLE);
                holder.mUvCountdownBg.setVisibility(View.GONE);
                holder.mDeviceItemLineLl.setVisibility(View.VISIBLE);
                holder.mGrav.setVisibility(View.GONE);
                holder.mDeleteTv.setText(mContext.getString(bean.isShare() ? R.string.removeshare : R.string.delete));
                loadImg(holder, bean, R.mipmap.add_fresco_pro);
            }
            /**------------------------------------ 设置侧滑菜单 ----------------------------------*/
            setOnClickListenner(holder, position, bean, isOnline, hasNewVersion);
        } catch (Exception e) {
        }

    }

    //设置监听
    private void setOnClickListenner(DevicesViewHolder holder, final int position, final TuYaDeviceBean bean, final boolean state, final boolean hasNewVersion) {
        // With a null listener, no listeners are attached, and a recycled holder keeps those from
        // its earlier bind.
        if (mItemTouchListener != null) {
            //item 点击事件
            holder.mItemsRl.setOnClickListener(view ->
                    mItemTouchListener.onItemClick(state, position, bean, hasNewVersion)
            );

            //DEL 侧滑删除设备
            holder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete or remove-share choice goes to the listener with only the bean;
                    // the swipe menu is then closed.
                    mItemTouchListener.onRightMenu2Click(bean);
                    holder.mSwipeLayout.close();
                }
            });

            //SETTING 侧滑设备设置
            holder.mSettingTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gets the position, online state and bean captured when this row was bound,
                    // not read again at click time.
                    mItemTouchListener.onRightMenuClick(position, state, bean);
                    holder.mSwipeLayout.close();
                }
            });
        }
    }


    /**
     * 给装备对应的默认图标
     *
     * @param holder
     * @param bean
     * @param id
     */
    private void loadImg(final DevicesViewHolder holder, final TuYaDeviceBean bean, int id) {
        // Glide is bound to the application rather than the Activity, so the request does not
        // follow the Activity's lifecycle. The URL is the default image for the device type plus a
        // size suffix built from the x100 dimension, used for both width and height.
        Glide.with(MyApplication.getInstance())
                .load(DeviceUtil.getTuyaDeviceDefaultImage(bean.getDeviceType()) + WebDataUtils.limitedImageSize((int) MyApplication.getInstance().getResources().getDimension(R.dimen.x100), (int) MyApplication.getInstance().getResources().getDimension(R.dimen.x100)))
                .into(holder.mDeviceIv);
    }

    //返回Item的数量
    @Override
    public int getItemCount() {
        // A null list counts as an empty list, so a RecyclerView with no data shows no rows.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Both the list and the map are stored by reference, and every row is rebound.
     */
    public void setDatas(List<TuYaDeviceBean> data, Map<String, Boolean> devMaps) {
        this.datas = data;
        this.mDevMaps = devMaps;
        notifyDataSetChanged();
    }

    /**
     * Only the red-dot map changes; the device list stays, and all rows are rebound to show the
     * new dots.
     */
    public void updateRedDot(Map<String, Boolean> devMaps) {
        this.mDevMaps = devMaps;
        notifyDataSetChanged();
    }

    public class DevicesViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so the click listeners can close the swipe menu after a menu button is tapped.
         */
        public  final SwipeItemLayout mSwipeLayout;
        private final RelativeLayout   mItemsRl;
        private final TextView         mDeviceItemNameTv;
        private final TextView         mDeviceItemLineTv;
        private final ImageView        mDeviceIv;
        private final TextView         mSettingTv;
        private final TextView         mDeleteTv;
        private final ImageView        mRedDotIv;
        /**
         * Wave view shown only while a UV countdown runs; its colour can follow the power state in
         * the type 8 branch.
         */
        private final GravView         mGrav;
        private final CountdownView mCountDown;
        /**
         * Panel holding the countdown, its caption and the UV share badge; shown in place of
         * mDeviceItemLineLl while a cycle runs.
         */
        private final LinearLayout             mUvCountdownBg;

        private final ImageView mShareDevShowIv;
        private final ImageView mUvShareDevShowIv;
        private final LinearLayout mDeviceItemLineLl;
        private final ImageView mFloatingFrameIv;
        private final TextView mUvCountdownTv;

        public DevicesViewHolder(View itemView) {
            super(itemView);
            mSettingTv = itemView.findViewById(R.id.setting_tv);
            mDeleteTv = itemView.findViewById(R.id.delete_tv);

            mItemsRl = itemView.findViewById(R.id.items_rl);
            mDeviceItemNameTv = itemView.findViewById(R.id.device_item_name_tv);
            mDeviceItemLineTv = itemView.findViewById(R.id.device_item_line_tv);
            mDeviceIv = itemView.findViewById(R.id.device_iv);
            this.mSwipeLayout = (SwipeItemLayout) itemView.findViewById(R.id.swipe_layout);

            mRedDotIv = itemView.findViewById(R.id.red_dot_iv);
            mGrav = itemView.findViewById(R.id.grav);
            mCountDown = itemView.findViewById(R.id.uv_countdown);
            mUvCountdownBg = itemView.findViewById(R.id.uv_countdown_ll);
            mShareDevShowIv = itemView.findViewById(R.id.share_dev_show_iv);
            mUvShareDevShowIv = itemView.findViewById(R.id.uv_share_dev_show_iv);
            mDeviceItemLineLl = itemView.findViewById(R.id.device_item_line_ll);
            mFloatingFrameIv = itemView.findViewById(R.id.floating_frame_iv);
            mUvCountdownTv = itemView.findViewById(R.id.uv_countdown_tv);
            // Registered once per holder, so it also fires for whichever device the holder shows
            // when a countdown reaches zero.
            mCountDown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // Returns the row to its idle look: countdown and wave hidden, status line
                    // shown, and the configured colours applied as at the start of
                    // onBindViewHolder. The final setBackgroundColor replaces the resource set
                    // just before.
                    mItemsRl.setBackgroundResource(R.color.itemBackgroundColor);
                    mUvCountdownBg.setVisibility(View.GONE);
                    mDeviceItemLineLl.setVisibility(View.VISIBLE);
                    mGrav.setVisibility(View.GONE);
                    mDeviceItemNameTv.setTextColor(Color.parseColor(mFontColor));
                    mDeviceItemLineTv.setTextColor(Color.parseColor(mFontColor));
                    mItemsRl.setBackgroundColor(Color.parseColor(mBackColor));
                }
            });

        }
    }
}
