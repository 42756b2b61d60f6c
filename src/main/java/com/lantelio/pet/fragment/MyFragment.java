/*
 * Fills and runs the account and settings screen. Each resume reloads the stored user record and
 * shows the avatar, names, language, version and, for one flavor, a country code, while click
 * handlers open the account, language, notification, help, terms, sharing and update pages.
 * Tapping the avatar of a non-third-party user opens a full-screen popup. Its camera or album
 * choice first passes an EasyPermissions check (request code 4 or 3), then UTakePhoto crops and
 * compresses, and the first result path is uploaded through the Tuya user API and written back
 * into the stored record. Logging out goes through a confirmation dialog and the Tuya logout call,
 * then a teardown that clears stored credentials, third-party sessions and push registrations
 * before restarting at the login screen. The userInfo field, filled in onResume, is shared with
 * the click handlers, so the avatar and account rows do nothing while it is null.
 */
package com.lantelio.pet.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.AccountActivity;
import com.lantelio.pet.activity.DisturbScheduleActivity;
import com.lantelio.pet.activity.HelpAndFeedBackActivity;
import com.lantelio.pet.activity.LanguageChangeActivity;
import com.lantelio.pet.activity.LoginActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.TermsDetailedActivity;
import com.lantelio.pet.activity.shareDevice.ManyDeviceShareStatueActivity;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.deletages.MyFragmentDelegate;
import com.lantelio.pet.themvp.presenter.FragmentPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.DensityUtils;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.sl.utakephoto.manager.UTakePhoto;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Acts as the click listener for its own rows and as the EasyPermissions callback target, so
 * permission results come back through onPermissionsGranted and onPermissionsDenied carrying the
 * request code used when asking.
 */
public class MyFragment extends FragmentPresenter<MyFragmentDelegate> implements
        View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Stored login record read from preferences under mainLoginBean in onResume; it stays null
     * until then.
     */
    private UserInfo userInfo;
    /**
     * Avatar source chooser; a new one is built by each onPicpopup call and dismissed by cancel,
     * by its outer layout, or once a photo result arrives.
     */
    private PopupWindow mPopupWindow;
    /**
     * Application context taken in onCreate, so the Glide loads and preference writes that use it
     * hold the application rather than the hosting activity.
     */
    private Context mContext;
    /**
     * Set in bindEvenListener when the stored newest version number is higher than the installed
     * one; it gates the version row click.
     */
    private boolean isNeedUpdateApp;
    /**
     * Logout confirmation, rebuilt on each tap of the logout text and dismissed in onDestroy if
     * still showing.
     */
    private SimpleDialog mLogOutDialog;
    /**
     * This initial set is replaced in onCreate by a list chosen from the running API level, and
     * the camera request reads only the replaced value.
     */
    private String[] cameraPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected Class<MyFragmentDelegate> getDelegateClass() {
        return MyFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an attached activity at creation time.
        mContext = getActivity().getApplicationContext();
        // On API 33 and above the broad storage permissions are replaced by READ_MEDIA_IMAGES and
        // READ_MEDIA_VIDEO, so the camera path asks for media access plus CAMERA; older releases
        // ask for external storage read and write plus CAMERA.
        if (Build.VERSION.SDK_INT >= 33) {
            cameraPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.CAMERA};
        } else {
            cameraPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from here through setting the name, including one from a null record,
            // lands in the catch, which only resets the avatar to the default picture; the text
            // views keep whatever they showed before.
            userInfo = Preferences.getObject(MyApplication.getInstance(), "mainLoginBean", UserInfo.class);
            // Must follow the read above because it dereferences userInfo.
            addTirdUserIcon();
            // The same default picture covers error, null model and loading; the image is
            // center-cropped and then given corners with a 70dp radius.
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.profile_pic_none2x)
                    .fallback(R.mipmap.profile_pic_none2x)
                    .placeholder(R.mipmap.profile_pic_none2x)
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(DensityUtils.dp2px(mContext, 70f), 0));
            Glide.with(mContext)
                    .load(StaticUtils.getHeadPic())
                    .apply(options)
                    .into(viewDelegate.mUserIv);

            // Third-party accounts get an empty account name, while the email row always receives
            // the account string; addTirdUserIcon has already hidden that row for them.
            viewDelegate.mAccountUserName.setText(userInfo.isThirdLogin() ? "" : userInfo.getUserAccount());
            viewDelegate.mUserEmailTv.setText(userInfo.getUserAccount());

            String name = userInfo.getShowName().equals("") ? userInfo.getUserAccount().split("@")[0] :
                    userInfo.getShowName();
            viewDelegate.mUserNameTv.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
            viewDelegate.mUserIv.setImageResource(R.mipmap.profile_pic_none2x);
        }
        // Only language code 22 turns the three account text views right-to-left; every other code
        // sets left-to-right, so a language change undoes an earlier flip on the next resume.
        if (BaseConfig.language == 22) {
            viewDelegate.mUserEmailTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mAccountUserName.setTextDirection(View.TEXT_DIRECTION_RTL);
            viewDelegate.mUserNameTv.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            viewDelegate.mUserEmailTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mAccountUserName.setTextDirection(View.TEXT_DIRECTION_LTR);
            viewDelegate.mUserNameTv.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        // Codes 0 to 14 each map to one language label; any other code shows English, the same as
        // code 0.
        int language = BaseConfig.language;
        if (language == 0) {
            viewDelegate.mLanguageTv.setText(R.string.language_english);
        } else if (language == 1) {
            viewDelegate.mLanguageTv.setText(R.string.language_chinese_simple);
        } else if (language == 3) {
            viewDelegate.mLanguageTv.setText(R.string.language_japan);
        } else if (language == 2) {
            viewDelegate.mLanguageTv.setText(R.string.language_chinese_traditon);
        } else if (language == 4) {
            viewDelegate.mLanguageTv.setText(R.string.language_spanish);
        } else if (language == 5) {
            viewDelegate.mLanguageTv.setText(R.string.language_thailand);
        } else if (language == 6) {
            viewDelegate.mLanguageTv.setText(R.string.language_italian);
        } else if (language == 7) {
            viewDelegate.mLanguageTv.setText(R.string.language_russia);
        } else if (language == 8) {
            viewDelegate.mLanguageTv.setText(R.string.language_german);
        } else if (language == 9) {
            viewDelegate.mLanguageTv.setText(R.string.language_french);
        } else if (language == 10) {
            viewDelegate.mLanguageTv.setText(R.string.language_kr);
        }else if (language == 11) {
            viewDelegate.mLanguageTv.setText(R.string.language_nederlands);
        }else if (language == 12) {
            viewDelegate.mLanguageTv.setText(R.string.language_polski);
        }else if (language == 13) {
            viewDelegate.mLanguageTv.setText(R.string.language_pt);
        }else if (language == 14) {
            viewDelegate.mLanguageTv.setText(R.string.language_sr);
        } else {
            viewDelegate.mLanguageTv.setText(R.string.language_english);
        }
        // getVersion returns "" on failure, so the row then reads just "V".
        viewDelegate.mVersionTv.setText("V" + getVersion());

        // The country code row is filled only when FlavorUtils.isHagen() is true; otherwise the
        // view keeps its layout text.
        if(FlavorUtils.isHagen()){
            viewDelegate.mAccountAreaTv.setText(StaticUtils.getCountryCode());
        }
    }

    private void addTirdUserIcon() {
        // A third-party session hides the email and device-sharing rows and shows a provider badge
        // chosen from BaseConfig.THREE_LOGIN_MODE; a mode other than 1, 2 or 3 hides the badge as
        // well.
        if (userInfo.isThirdLogin()) {
            viewDelegate.mThreeLoginIv.setVisibility(View.VISIBLE);
            viewDelegate.mUserEmailTv.setVisibility(View.INVISIBLE);
            viewDelegate.mShareDevRl.setVisibility(View.GONE);
            //WeChat = 2, Facebook = 1, Twitter = 3,0:默认 自己的邮件
            switch (BaseConfig.THREE_LOGIN_MODE) {
                case 1:
                    viewDelegate.mThreeLoginIv.setImageResource(R.mipmap.icon_face_book);
                    break;
                case 2:
                    viewDelegate.mThreeLoginIv.setImageResource(R.mipmap.icon_we_chat);
                    break;
                case 3:
                    viewDelegate.mThreeLoginIv.setImageResource(R.mipmap.icon_twitter);
                    break;
                default:
                    viewDelegate.mThreeLoginIv.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            viewDelegate.mThreeLoginIv.setVisibility(View.INVISIBLE);
            viewDelegate.mUserEmailTv.setVisibility(View.VISIBLE);
        }
        // Rewritten under isThreeLogin on every resume, so the flag follows whichever record is
        // stored at that moment.
        Preferences.setParam(mContext, "isThreeLogin", userInfo.isThirdLogin());
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Ten views are routed to onClick; a new clickable view needs both a registration here and
        // a matching case there.
        viewDelegate.setOnClickListener(this,
                R.id.account_rl);
        viewDelegate.setOnClickListener(this, R.id.user_iv);
        viewDelegate.setOnClickListener(this, R.id.language_rl);
        viewDelegate.setOnClickListener(this, R.id.notification_rl);
        viewDelegate.setOnClickListener(this, R.id.help_rl);
        viewDelegate.setOnClickListener(this, R.id.log_out_tv);
        viewDelegate.setOnClickListener(this, R.id.agreement_rl);
        viewDelegate.setOnClickListener(this, R.id.policy_rl);
        viewDelegate.setOnClickListener(this, R.id.share_dev_rl);
        viewDelegate.setOnClickListener(this, R.id.version_rl);
        // Computed when listeners are bound rather than on each resume. If the installed version
        // parses to 11 and the stored newVersion to 12, isNeedUpdateApp becomes true and the red
        // dot shows. An exception leaves the flag false and the dot as it was.
        try {
            String verStr = CommonUtils.getVer(MyApplication.getInstance());
            int curver = StaticUtils.parseInt(verStr);
            int newver = StaticUtils.parseInt((String) Preferences.getParam(MyApplication.getInstance(), "newVersion", "0"));
            isNeedUpdateApp = newver > curver;
            viewDelegate.mRedDotIv.setVisibility(isNeedUpdateApp ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_iv:
                // Third-party users cannot change the avatar here, and a record that has not been
                // loaded blocks it too.
                if (userInfo != null && !userInfo.isThirdLogin()) {
                    onPicpopup();
                }
                break;
            case R.id.account_rl:
                // The account page receives the whole record plus its third-party flag as extras,
                // so it needs a loaded record.
                if (userInfo == null) return;
                Intent acountIntent = new Intent(getActivity(), AccountActivity.class);
                acountIntent.putExtra("userInfo", userInfo);
                acountIntent.putExtra("isThirdLogin", userInfo.isThirdLogin());
                startActivity(acountIntent);
                break;
            case R.id.notification_rl:
                Intent disturbIntent = new Intent(getActivity(), DisturbScheduleActivity.class);
                startActivity(disturbIntent);
                break;
            case R.id.language_rl:
                Intent intent = new Intent(getActivity(), LanguageChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.help_rl://帮助反馈
                // Help has three routes: a web guide for isHagen, the in-app help page for
                // isLantelio, and for any other flavor an email to the support address from the
                // app config, or the help page when that config is not loaded.
                if(FlavorUtils.isHagen()){
                    String url = "https://support.example/smart-items-user-guide/";
                    jumpUriToBrowser(url);
                }else if(FlavorUtils.isLantelio()){
                    Intent helpIntent = new Intent(getActivity(), HelpAndFeedBackActivity.class);
                    startActivity(helpIntent);
                }else{
                    if(BaseConfig.sBaseAppBean != null){
                        String email = BaseConfig.sBaseAppBean.getSupport_email();
                        sendMail(email);
                    }else{
                        Intent helpIntent = new Intent(getActivity(), HelpAndFeedBackActivity.class);
                        startActivity(helpIntent);
                    }
                }
                break;
            case R.id.log_out_tv:
                // Applies the saved language before the dialog text is read from resources.
                LanguageManager.languageSwitch(getActivity(), BaseConfig.language);
                mLogOutDialog = new SimpleDialog(getActivity(), getResources().getString(R.string.check_logout));
                mLogOutDialog.show();
                // logoutDialog reads mLogOutDialog, so the field must be assigned before the
                // buttons are wired; wiring right after show is enough because clicks arrive later
                // on the main thread.
                logoutDialog();
                break;
            case R.id.agreement_rl://用户协议
                // The number is passed to TermsDetailedActivity as the which extra.
                toDetailPage(0);
                break;
            case R.id.policy_rl://隐私政策
                toDetailPage(1);
                break;
            case R.id.share_dev_rl:
                // A failure to start the share page is swallowed without feedback.
                try {
                    Intent shareIntent = new Intent(getActivity(), ManyDeviceShareStatueActivity.class);
                    startActivity(shareIntent);
                } catch (Exception e) {
                }
                break;
            case R.id.version_rl:
                // The version row acts only in the Lantelio flavor, and only once bindEvenListener
                // has flagged an update.
                if (FlavorUtils.isLantelio() && isNeedUpdateApp) {
                    getUpdateVerInfo();
                }
                break;
        }
    }
    /**
     * Opens the URL with ACTION_VIEW; if starting the activity throws, for example when no app
     * handles the link, the exception is dropped and nothing visible happens.
     */
    private void jumpUriToBrowser(String url){
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        }catch (Exception e){

        }

    }

    /**
     * Shared by the camera and album paths; setFocusAlpha(false) is the only setting applied over
     * the builder defaults.
     */
    CompressConfig compressConfig = new CompressConfig.Builder()

            .setFocusAlpha(false)

            .create();

    /**
     * Both sources crop to a 1:1 square with a 100x100 output using the library's own crop screen.
     */
    CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(100).setOutputY(100).setWithOwnCrop(true).create();
    /**
     * Serves all four views of the avatar popup; request code 4 marks a camera request and 3 an
     * album request, matched later in onPermissionsGranted and onPermissionsDenied.
     */
    private View.OnClickListener pop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_photograph:
                    // The camera checks the API-level set chosen in onCreate, while the album
                    // checks only Constants.STORAGE_PERMISSION.
                    if (EasyPermissions.hasPermissions(MyApplication.getInstance(), cameraPermissions)) {
                        openCamera();
                    } else {
                        // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(MyFragment.this, 4, cameraPermissions)
                                .setRationale(getString(R.string.need_storage_permissions))
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.setting)
                                .setTheme(R.style.MyDialogStyle)
                                .build());
                    }
                    break;
                case R.id.tv_photo:
                    if (EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                        openAlbum();
                    } else {
                        // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(MyFragment.this, 3, Constants.STORAGE_PERMISSION)
                                .setRationale(getString(R.string.need_storage_permissions))
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.setting)
                                .setTheme(R.style.MyDialogStyle)
                                .build());
                    }
                    break;
                // Cancel and the popup's outer layout both just dismiss; the two photo choices
                // leave the popup open until an image comes back.
                case R.id.tv_cancle:
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
                case R.id.dialog_ll:
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    private void openCamera() {
        // Opens the camera, then crop and compression; only a non-empty result is used, and the
        // path of its first URI is treated as a file path. Cancel and failure do nothing, leaving
        // the popup open.
        UTakePhoto.with(this)
                .openCamera()
                .setCrop(cropOptions)
                .setCompressConfig(compressConfig)
                .build(new ITakePhotoResult() {
                    @Override
                    public void takeSuccess(List<Uri> images) {
                        if (images != null && images.size() > 0) {

                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                            uploadImage(images.get(0).getPath());

                        }
                    }

                    @Override
                    public void takeCancel() {
                    }

                    @Override
                    public void takeFailure(TakeException e) {

                    }
                });
    }

    private void openAlbum() {
        // Same flow as openCamera but picking from the album, with each outcome logged.
        UTakePhoto.with(this)
                .openAlbum()
                .setCrop(cropOptions)
                .setCompressConfig(compressConfig)
                .build(new ITakePhotoResult() {
                    @Override
                    public void takeSuccess(List<Uri> images) {
                        Log.e("MyFragment--openAlbum", "takeSuccess:" + (images == null ? "空的" : images));
                        if (images != null && images.size() > 0) {

                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                            uploadImage(images.get(0).getPath());

                        }
                    }

                    @Override
                    public void takeCancel() {
                        Log.e("MyFragment--openAlbum", "   takeCancel");

                    }

                    @Override
                    public void takeFailure(TakeException e) {
                        Log.e("MyFragment--openAlbum", "   takeFailure:" + e.toString());
                    }
                });
    }


    /**
     * 上传头像
     *
     * @param srcPath
     */
    public void uploadImage(final String srcPath) {
        Log.e("MyFragment--uploadImage", "srcPath:" + srcPath);
        // Upload starts only when the path names an existing file; otherwise the method returns
        // without any message.
        File f = new File(srcPath);
        Log.e("MyFragment--uploadImage", "file.exists:" + f.exists());
        if (f.exists()) {
            Tip.showLoadDialog(getActivity());
            // The loading dialog opened just above is closed in both callbacks.
            TuyaHomeSdk.getUserInstance().uploadUserAvatar(f, new IBooleanCallback() {
                @Override
                public void onSuccess() {
                    Tip.closeLoadDialog();
                    Tip.showToast(MyApplication.getInstance(), getResources().getString(R.string.change_success));
                    // On success the avatar is redrawn from the local file, not fetched back, and
                    // the mainLoginBean record is rewritten with the local path as its icon.
                    Glide.with(getActivity())
                            .load(srcPath)
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtils.dp2px(getActivity(), 70), 0)))
                            .into(viewDelegate.mUserIv);
                    userInfo.setUserIcon(srcPath);
                    //保存用户信息
                    Preferences.putObject(mContext, "mainLoginBean", userInfo);
                }

                @Override
                public void onError(String code, String error) {
                    Tip.closeLoadDialog();
                    // Shows the error text from the callback in a short toast.
                    new ToastUtil().Short(getActivity(), error).show();
                }
            });
        }
    }


    /**
     * Queries the DATA column for the URI and returns the first row's value; the cursor is closed
     * in finally whether or not the lookup throws.
     */
    private String getRealPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 登出APP
     */
    private void logoutApp() {
        // Both callbacks run exitSuccess, so local sign-out goes ahead even when the server logout
        // fails.
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                exitSuccess();
            }

            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                exitSuccess();
            }
        });

    }

    private void exitSuccess() {
        // Teardown order: clear the stored password and user record, end the Facebook login and
        // its access token, tear down the Tuya SDK, delete the FCM token, then remove the push
        // alias.
        Preferences.setParam(mContext, "psd", "");
        Preferences.putObject(mContext, "mainLoginBean", null);
        LoginManager.getInstance().logOut();
        AccessToken.setCurrentAccessToken(null);
        TuyaHomeSdk.onDestroy();
        try {
            // A deleteToken failure is only printed, so the rest of the teardown still runs.
            FirebaseMessaging.getInstance().deleteToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The push alias is removed only when one was recorded, and its callback only logs the
        // result.
        if(!TextUtils.isEmpty(MyApplication.getInstance().mTuyaAliasId)){
            PushAgent.getInstance(MyApplication.getInstance()).deleteAlias(MyApplication.getInstance().mTuyaAliasId, "TUYA_SMART", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    ILogger.d("isSuccess: "+isSuccess );
                }
            });
        }

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return to the
        // signed-in screens; the start is marked with whichX set to "logout".
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("whichX", "logout");
        startActivity(intent);
        getActivity().finish();
        // The loading dialog is closed last, after the activity has been asked to finish.
        Tip.closeLoadDialog();
    }

    private void logoutDialog() {
        // Confirm shows a loading dialog, starts logoutApp and closes the confirmation; cancel
        // only closes it.
        mLogOutDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mLogOutDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                Tip.showLoadDialog(getActivity());
                logoutApp();
                mLogOutDialog.dismiss();
            }
        });
    }

    /**
     * 获取软件版本号
     *
     * @return
     */
    private String getVersion() {
        // Returns the package's versionName, or "" when it is null or empty or when the lookup
        // throws.
        String versionName = "";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //----------start 头像弹窗------
    private void onPicpopup() {
        View view = getLayoutInflater().inflate(R.layout.customize_popupwindow, null);
        // Sized to the display first, then set to MATCH_PARENT both ways; the ColorDrawable
        // background together with setFocusable(true) lets the Back key dismiss the popup.
        mPopupWindow = new PopupWindow(view,
                getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight());
        mPopupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Wired after showing; every popup view shares the single pop listener.
        popupwindowSelectPhoto(view);
    }

    private void popupwindowSelectPhoto(View view) {
        TextView tv_photo = view.findViewById(R.id.tv_photo);
        TextView tv_photograph = view.findViewById(R.id.tv_photograph);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        LinearLayout dialog = view.findViewById(R.id.dialog_ll);
        tv_photo.setOnClickListener(pop);
        tv_photograph.setOnClickListener(pop);
        tv_cancle.setOnClickListener(pop);
        dialog.setOnClickListener(pop);
    }

    //----------end 头像弹窗------

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a confirmation that is still on screen when the fragment is destroyed.
        if (mLogOutDialog != null && mLogOutDialog.isShowing()) {
            mLogOutDialog.dismiss();
        }
    }

    private void toDetailPage(int which) {
        // Returns when the fragment is detached; the cast requires MainActivity as the host.
        MainActivity mainActivity = (MainActivity) getActivity();
        if(mainActivity == null) return;

        Intent intent = new Intent(mainActivity, TermsDetailedActivity.class);
        intent.putExtra("which", which);
        mainActivity.startActivity(intent);
    }

    private void sendMail(String email) {
        // A null or empty address returns silently.
        if (TextUtils.isEmpty(email)) return;

        try {
            // SENDTO with a mailto URI limits the match to email apps; when none is installed the
            // start throws and the catch shows a toast instead.
            Intent data=new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse("mailto:"+email));
            data.putExtra(Intent.EXTRA_SUBJECT, MyApplication.getInstance().getString(R.string.feedback));
            startActivity(data);
        } catch (Exception e) {
            new ToastUtil().Short(getActivity(), R.string.not_installed_mail).show();
        }
    }
    //检测APP更新相关：打开更新链接
    private void getUpdateVerInfo() {
        // Each guard returns silently: config not loaded, no app_update, empty notice type, null
        // message, or no stored updateAppUrl. Only when all pass is the stored URL opened with
        // ACTION_VIEW, and any exception there is dropped.
        if (BaseConfig.sBaseAppBean == null) return;
        BaseAppBean.AppUpdate appUpdate = BaseConfig.sBaseAppBean.getApp_update();
        if (appUpdate == null || TextUtils.isEmpty(appUpdate.getNotice_type())) return;

        if (appUpdate.getMessage() == null) return;


        try {
            String updateapkurl = (String) Preferences.getParam(MyApplication.getInstance(), "updateAppUrl", "");
            if(TextUtils.isEmpty(updateapkurl)) return;

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(updateapkurl);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Resumes the action that asked for the permissions: code 3 opens the album and 4 the
        // camera.
        if (requestCode == 3) {
            openAlbum();
        } else if (requestCode == 4) {
            openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (perms == null) return;

        // A denial list holding only CAMERA, for example after the user grants storage but refuses
        // the camera, shows the camera settings prompt if it was permanently denied and then
        // returns before the storage branch.
        if (perms.size() == 1 && perms.get(0).contains("CAMERA")) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string._camera_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
            return;
        }

        // Any other denial for codes 3 or 4 offers the storage settings prompt, but only when at
        // least one denied permission was permanently refused; an ordinary refusal shows nothing.
        if (requestCode == 3 || requestCode == 4) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                //用户拒绝了存储权限，且兼点了不再提示
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_storage_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        }
    }
}
