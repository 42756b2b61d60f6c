/*
 * Shows a login screen and a register screen as two tabs over one container. onCreate binds the
 * views and adopts any fragments the fragment manager restored, then opens the login tab. Taps on
 * the two header rows go to setChooseItem, which hides every known fragment and adds the chosen
 * one on its first use or shows it after that. The whichX and defaultEmail extras are read once in
 * onCreate and copied into the login fragment's arguments each time that tab is chosen. Activity
 * results go to the login fragment's Facebook and Twitter clients so a sign-in started there can
 * complete.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.FacebookSdk;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.R;
import com.lantelio.pet.fragment.LoginFragment;
import com.lantelio.pet.fragment.NewRegisterFragment;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.ImmersionTools;
import com.lantelio.pet.utils.StatusBarUtil;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Set by ButterKnife.bind in onCreate and used in onDestroy to null every bound view field.
     */
    private Unbinder mBind;
    @BindView(R.id.login_logo)
    ImageView mLoginLogo;
    @BindView(R.id.login_tv)
    TextView mLoginTv;
    @BindView(R.id.login_choose_iv)
    ImageView mLoginChooseIv;
    @BindView(R.id.registered_tv)
    TextView mRegisteredTv;
    @BindView(R.id.registered_choose_iv)
    ImageView mRegisteredChooseIv;
    @BindView(R.id.login_register_ll)
    LinearLayout mLoginRegisterLl;
    @BindView(R.id.login_frag)
    RelativeLayout mLoginFrag;
    @BindView(R.id.login_rl)
    RelativeLayout mLoginRl;
    @BindView(R.id.register_rl)
    RelativeLayout mRegisterRl;


    /**
     * Replaced on each setChooseItem call, because a FragmentTransaction can be committed only
     * once.
     */
    private FragmentTransaction mTransaction;


    /**
     * Stays null until setChooseItem creates it or onCreate finds a restored instance; the null
     * checks in setChooseItem and hideFragment depend on this.
     */
    private LoginFragment mLoginFragment;
    private NewRegisterFragment mNewRegisterFragment;
    /**
     * Either extra may be null if the caller did not set it; both are forwarded unchanged under
     * the keys whichXX and defaultEmail.
     */
    private String mWhich;
    private String mDefaultEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // The language switch runs before setContentView so the layout is inflated with the chosen
        // locale's strings.
        LanguageManager.languageSwitch(this, BaseConfig.language);

        setContentView(R.layout.activity_login);

        //上个页面传递进来的
        mWhich = getIntent().getStringExtra("whichX");
        mDefaultEmail = getIntent().getStringExtra("defaultEmail");


        new ImmersionTools().setImmersion(this);


        // Must come after setContentView, because the generated binder searches the window's
        // views; the view fields are null before this line.
        mBind = ButterKnife.bind(this);

        // Fragments restored by the fragment manager are picked up again instead of being re-added.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginFragment) {
                mLoginFragment = (LoginFragment) fragment;
            } else if (fragment instanceof NewRegisterFragment) {
                mNewRegisterFragment = (NewRegisterFragment) fragment;
            }
        }

        //默认登录Fragment
        setChooseItem(0);


        // The Hagen flavor colours the labels by hand, with textColor on the selected tab and
        // white on the other; onClick swaps them to match each tab change.
        if (FlavorUtils.isHagen()) {
            mLoginTv.setTextColor(getResources().getColor(R.color.textColor));
            mRegisteredTv.setTextColor(getResources().getColor(R.color.white));
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set again on every resume; each call replaces the previous listener.
        initListener();

        // Stores the current version code under appVersion each time the screen comes to the
        // foreground.
        Preferences.setParam(this, "appVersion", CommonUtils.getVersionCode(this));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
    }

    private void initListener() {
        mLoginRl.setOnClickListener(this);
        mRegisterRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_rl:
                if (FlavorUtils.isHagen()) {
                    mLoginTv.setTextColor(getResources().getColor(R.color.textColor));
                    mRegisteredTv.setTextColor(getResources().getColor(R.color.white));
                }
                // Index 0 is login and 1 is register; setChooseItem ignores any other value.
                setChooseItem(0);
                break;
            case R.id.register_rl:
                if (FlavorUtils.isHagen()) {
                    mLoginTv.setTextColor(getResources().getColor(R.color.white));
                    mRegisteredTv.setTextColor(getResources().getColor(R.color.textColor));
                }
                setChooseItem(1);
                break;
        }

    }

    /**
     * 切换登录/注册页面
     *
     * @param index 0 登录 1 注册
     */
    public void setChooseItem(int index) {
        //开启FragmentManager事务
        mTransaction = getSupportFragmentManager().beginTransaction();

        // Both indicators become INVISIBLE, which keeps their layout space, before the selected
        // one is made VISIBLE.
        clearChoose();

        //隐藏所有Fragment
        hideFragment(mTransaction);

        // A new Bundle is built on each call, but only the login branch attaches it.
        Bundle bundle = new Bundle();
        bundle.putString("whichXX", mWhich);
        bundle.putString("defaultEmail", mDefaultEmail);

        switch (index) {
            case 0:
                mLoginChooseIv.setVisibility(View.VISIBLE);
                // The first visit adds the fragment to login_frag and later visits only show it,
                // so its views survive tab switches. Example: login, register, login adds
                // LoginFragment, then adds NewRegisterFragment, then shows LoginFragment again.
                if (mLoginFragment == null) {
                    mLoginFragment = new LoginFragment();
                    mTransaction.add(R.id.login_frag, mLoginFragment);
                } else {
                    mTransaction.show(mLoginFragment);
                }

                // Arguments are set before commit, so they are in place when the transaction runs.
                mLoginFragment.setArguments(bundle);
                mTransaction.commit();
                break;

            case 1:
                mRegisteredChooseIv.setVisibility(View.VISIBLE);
                if (mNewRegisterFragment == null) {
                    mNewRegisterFragment = new NewRegisterFragment();
                    mTransaction.add(R.id.login_frag, mNewRegisterFragment);
                } else {
                    mTransaction.show(mNewRegisterFragment);
                }
                mTransaction.commit();
                break;
        }
    }

    //隐藏所有fragment
    private void hideFragment(FragmentTransaction transaction) {
        // The null checks let this run before either fragment exists, which is the case on the
        // first setChooseItem call.
        if (mLoginFragment != null) {
            transaction.hide(mLoginFragment);
        }

        if (mNewRegisterFragment != null) {
            transaction.hide(mNewRegisterFragment);
        }

    }


    //清空选择
    private void clearChoose() {
        mLoginChooseIv.setVisibility(View.INVISIBLE);
        mRegisteredChooseIv.setVisibility(View.INVISIBLE);

    }

    /**
     * Returns null until setChooseItem(0) has run or onCreate adopted a restored login fragment.
     */
    public LoginFragment getLoginFragment() {
        return mLoginFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each SDK client receives every result so it can match its own request code. The base
        // call comes last so the fragments still get their own results.
        if (mLoginFragment.getCallbackManager() != null) {
            mLoginFragment.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }

        if (mLoginFragment.getTwitterAuthClient() != null) {
            mLoginFragment.getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //设置字体大小不随系统设置变化而变化
    @Override
    public Resources getResources() {//是为了app中 文字大小不随系统设置而改变
        // The scale is forced back to 1.0 on each lookup, and updateConfiguration runs only when
        // it differs. Example: a system scale of 1.3 is rewritten to 1.0, while 1.0 is returned as
        // it is.
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }
}
