/*
 * Base activity that fixes the startup order for subclasses: switch the locale to
 * BaseConfig.language, check the ROM type, call getLayout, bind views with ButterKnife, then call
 * setTitleBar and inits. Around that order it offers startActivity overloads that play the enter
 * animation and pass one value under a fixed key. It also provides finish helpers with exit or
 * enter animations, a single replaceable progress dialog, status-bar tint and full-screen toggles,
 * and keyboard hiding on touches the views do not consume.
 */
package com.lantelio.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.dialog.CustomProgressDialog;
import com.lantelio.pet.tool.SystemBarTintManager;
import com.lantelio.pet.utils.KeyboardUtils;
import com.lantelio.pet.utils.RomUtils;
import com.lantelio.pet.utils.StaticUtils;

/**
 * All classes of the base class
 */
public abstract class SuperBaseActivity extends FragmentActivity {

    /**
     * Called before ButterKnife.bind, so the views to be bound must exist once it returns;
     * mContext is still unset at this point.
     */
    protected abstract void getLayout();
    /**
     * Runs last, after binding and setTitleBar, so bound views can be used here.
     */
    protected abstract void inits();

    /**
     * Replaced on each showProgress call; the previous instance is cancelled first.
     */
    protected CustomProgressDialog progressDialog;

    //抽象方法，需要子类实现
    protected abstract void setTitleBar();

    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is switched before getLayout, so resources loaded during layout use the
        // chosen language.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        RomUtils.getLightStatausBarAvailableRomType();
        getLayout();
        mContext = this;
        // 初始化注解
        ButterKnife.bind(this);


        setTitleBar();
        inits();
    }

    //进入有动画
    protected void startActivity(Class<?> cla) {
        Intent intent = new Intent();
        intent.setClass(this, cla);
        startActivity(intent);
        StaticUtils.enterAnimation(this);
    }

    protected void defaultFinish() {
        // Calls the framework finish directly, bypassing any subclass override of finish, then
        // plays the exit animation.
        super.finish();
        StaticUtils.exitAnimation(this);
    }


    //带bundle跳转
    public void startActivity(Class<?> cla, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        StaticUtils.enterAnimation(this);
    }

    //按action和uri跳转
    protected void startActivity(String category, String pn) {

        Uri uri = Uri.parse(pn);
        // The first argument is used as the intent action, and pn is parsed into the data URI.
        Intent intent = new Intent(category, uri);
        startActivity(intent);
        StaticUtils.enterAnimation(this);
    }

    protected void startActivity(Class<?> cla, int para) {
        Intent intent = new Intent();
        // Each single-value overload uses its own extra key: "id" for int, "flag" for boolean and
        // "string" for String.
        intent.putExtra("id", para);
        intent.setClass(this, cla);
        startActivity(intent);
        StaticUtils.enterAnimation(this);
    }

    protected void startActivity(Class<?> cla, boolean para) {
        Intent intent = new Intent();
        intent.putExtra("flag", para);
        intent.setClass(this, cla);
        startActivity(intent);
        StaticUtils.enterAnimation(this);
    }

    protected void startActivity(Class<?> cla, String para) {
        Intent intent = new Intent();
        intent.putExtra("string", para);
        intent.setClass(this, cla);
        startActivity(intent);
        StaticUtils.enterAnimation(this);
    }

    //设置后退界面的透明度
    public void backgroundAlpha(float bgAlpha) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the window alpha, e.g. 0.5 for half transparency, while dimming is enabled.
        lp.alpha = bgAlpha;
        // everything behind this window will be dimmed.
        getWindow().setAttributes(lp);
    }

    /**
     * set status bar color
     *
     * @param activity context
     * @param resColor color
     */
    protected void setTint(Activity activity, @ColorRes int resColor) {
        // Below KitKat the status bar stays as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintColor(activity.getResources().getColor(resColor));
    }

    protected String getText(TextView et) {
        if (et == null) {
            return "";
        }
        return et.getText().toString();
    }

    public void showProgress() {
        if (progressDialog != null) {
            // Only one progress dialog is kept: the previous one is cancelled before a new one is
            // shown.
            progressDialog.cancel();
        }
        progressDialog = new CustomProgressDialog(SuperBaseActivity.this);
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The framework back handling already finishes; this call repeats finish and plays the
        // exit animation.
        onDefaultFinish();

    }

    public void onDefaultFinish() {
        onDefaultFinish(0);
    }

    public void onDefaultFinish(int type) {
        finish();
        // 0 plays the exit animation; any other value plays the enter animation.
        if (type == 0) {
            StaticUtils.exitAnimation(this);
        } else {
            StaticUtils.enterAnimation(this);
        }


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches no child view consumed reach here; KeyboardUtils gets the event before the
        // default handling.
        KeyboardUtils.clickBlankArea2HideSoftInput0(mContext, event);
        return super.onTouchEvent(event);
    }

    /**
     * Full screen immer
     *
     * @param act
     */
    protected void setFullScreen(Activity act){
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Cancel full screen immer
     *
     * @param act
     */
    protected void cancelFullScreen(Activity act){
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
