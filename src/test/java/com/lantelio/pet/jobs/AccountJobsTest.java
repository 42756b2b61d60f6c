package com.lantelio.pet.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.BuildConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.AccountActivity;
import com.lantelio.pet.activity.CancelAccountActivity;
import com.lantelio.pet.activity.ForgetPasswordActivity;
import com.lantelio.pet.activity.LoginActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.ModifyEmailActivity;
import com.lantelio.pet.activity.ModifyEmailActivity1;
import com.lantelio.pet.activity.RegisterActivity;
import com.lantelio.pet.activity.TermsDetailedActivity;
import com.lantelio.pet.activity.VerificationCodeActivity;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.utils.EmailCheckUtils;
import com.sahooz.library.PickActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.cloud.Cloud;
import com.tuya.smart.sdk.api.IResultCallback;
import com.worldwidepepe.pepe.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs and the code checks of their forms. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The password set by the jobs that change or reset one; cloudAccepts with it afterwards shows
     * the change reached the cloud.
     */
    private static final String NEW_PASSWORD = "Pepe5678";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A new account of the cloud, for jobs that change or delete the account they run on. */
    private static String newAccount() {
        // Eight hex characters from a random UUID make each address unique, so repeated runs never
        // hit an account that an earlier run registered.
        String email = "j4-" + UUID.randomUUID().toString().substring(0, 8) + "@pepe.example";
        // The callbacks are left empty; whether the code was sent shows later, when
        // Cloud.lastCode(email) returns it.
        TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(email, "", "1", 1, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // Runs the queued work so the code exists before the next call reads it with
        // Cloud.lastCode; without this step registration would get no code.
        AppDriver.idle();
        // Registers with AppDriver.PASSWORD, so callers sign in to the new account with that
        // password.
        TuyaHomeSdk.getUserInstance().registerAccountWithEmail("1", email, AppDriver.PASSWORD, Cloud.lastCode(email), new IRegisterCallback() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        AppDriver.idle();
        // Only the address is returned; a failed registration surfaces later when signing in
        // fails.
        return email;
    }

    /** Home's "My" tab after signing in. */
    private static MainActivity my(String email, String password) {
        // AppDriver.login fills in and submits the login screen; next then takes the activity it
        // started, which is Home after a good sign-in.
        MainActivity home = AppDriver.next(AppDriver.login(email, password));
        AppDriver.click(home, R.id.my_ll);
        return home;
    }

    /**
     * Opens the account screen from the My tab and returns the activity that the click started.
     */
    private static AccountActivity account(MainActivity my) {
        AppDriver.click(my, R.id.account_rl);
        return AppDriver.next(my);
    }

    /**
     * A login screen switched to its register tab, which askCode and the link test start from.
     */
    private static LoginActivity registerTab() {
        LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
        AppDriver.click(login, R.id.register_rl);
        return login;
    }

    /** Register step 1: the e-mail typed, the terms box ticked, "obtain" pressed. */
    private static LoginActivity askCode(String email) {
        // The terms box must be ticked before "obtain" is pressed; the register tests rely on this
        // order.
        LoginActivity login = registerTab();
        type(login, R.id.register_email_edit, email);
        AppDriver.click(login, R.id.scb);
        AppDriver.click(login, R.id.register_now_btn);
        return login;
    }

    /** Types into the code boxes of the verification screen. */
    private static void enterCode(VerificationCodeActivity screen, String code) {
        // Each EditText child of the code view gets the whole code, and children of any other type
        // are skipped; idling afterwards lets the screen act on what was typed.
        ViewGroup boxes = screen.findViewById(R.id.verification_code_view);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            if (boxes.getChildAt(i) instanceof EditText) ((EditText) boxes.getChildAt(i)).setText(code);
        }
        AppDriver.idle();
    }

    private static RegisterActivity passwordStep(String email) {
        // Chains register step 1, the verification screen and the code that the cloud sent, ending
        // on the password screen that the code screen opens.
        VerificationCodeActivity code = AppDriver.next(askCode(email));
        enterCode(code, Cloud.lastCode(email));
        return AppDriver.next(code);
    }

    /** The reset form filled in and sent; "obtain" asks the cloud for the code first. */
    private static void resetPassword(ForgetPasswordActivity form, String email, String password) {
        // "obtain" must come first: it makes the cloud send the code that Cloud.lastCode reads two
        // lines later, and the toast proves the request was answered.
        AppDriver.click(form, R.id.obtain_tv);
        assertEquals(form.getString(R.string.captchaHaveSend), ShadowToast.getTextOfLatestToast());
        type(form, R.id.code_edit, Cloud.lastCode(email));
        type(form, R.id.newpassword_edit, password);
        type(form, R.id.againnewpassword_edit, password);
        // The title's right-hand text sends the form.
        AppDriver.click(form, R.id.title_right_tv);
    }

    /** Whether the cloud signs this account in (after the job, without the app's screens). */
    private static boolean cloudAccepts(String email, String password) {
        // A one-element array lets the anonymous callback record success, since it can only
        // capture effectively final locals; onError leaves it false, and so does a callback that
        // has not run by the time idle returns.
        final boolean[] ok = {false};
        TuyaHomeSdk.getUserInstance().loginWithEmail("1", email, password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                ok[0] = true;
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        AppDriver.idle();
        return ok[0];
    }

    private static UserInfo stored() {
        try {
            // The account saved at sign-in, or null once logout or cancellation has removed it, as
            // several tests assert.
            return Preferences.getObject(app(), "mainLoginBean", UserInfo.class);
        } catch (Exception e) {
            // The checked exception of the read becomes an assertion failure, so a broken stored
            // record fails the test instead of needing throws clauses.
            throw new AssertionError(e);
        }
    }

    // The way in with the right password is StartHomeTest

    @Test
    public void wrongPasswordShowsTheCloudsErrorAndStaysOnLogin() {
        // The cloud's own error text is shown as the toast, and no screen is started.
        LoginActivity login = AppDriver.login(AppDriver.EMAIL, "Wrong9999");
        assertEquals("Incorrect account or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void loginFormChecksItsFieldsBeforeAsking() {
        // Each call starts a new login screen; an empty e-mail, then an empty password, then an
        // address with no dot are each refused with their own message before the cloud is asked.
        AppDriver.login("", AppDriver.PASSWORD);
        assertEquals(app().getString(R.string.email_none), ShadowToast.getTextOfLatestToast());
        AppDriver.login(AppDriver.EMAIL, "");
        assertEquals(app().getString(R.string.password_none), ShadowToast.getTextOfLatestToast());
        LoginActivity login = AppDriver.login("demo@pepe", AppDriver.PASSWORD);
        assertEquals(app().getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void loginKeepsTheAccountForAutoLogin() {
        // After a good sign-in the record holds the typed account and password, auto-login on, no
        // third-party sign-in, country code "1" and the seed's nickname.
        AppDriver.login(AppDriver.EMAIL, AppDriver.PASSWORD);
        UserInfo info = stored();
        assertEquals(AppDriver.EMAIL, info.getUserAccount());
        assertEquals(AppDriver.PASSWORD, info.getPassWord());
        assertTrue(info.isAutomaticLogin());
        assertFalse(info.isThirdLogin());
        assertEquals("1", info.getCountryCode());
        assertEquals("Demo", info.getShowName());
    }

    @Test
    public void emailCheckTakesAddressesAndRefusesLookAlikes() {
        // Surrounding spaces are accepted, while null, empty, no dot in the domain, a one-letter
        // top-level part, a space inside, and an empty local part are all refused.
        assertTrue(EmailCheckUtils.isEmail("demo@pepe.example"));
        assertTrue(EmailCheckUtils.isEmail(" first.last+pets@mail.pepe.co "));
        assertFalse(EmailCheckUtils.isEmail(null));
        assertFalse(EmailCheckUtils.isEmail(""));
        assertFalse(EmailCheckUtils.isEmail("demo@pepe"));
        assertFalse(EmailCheckUtils.isEmail("someone@pepe.c"));
        assertFalse(EmailCheckUtils.isEmail("two words@pepe.example"));
        assertFalse(EmailCheckUtils.isEmail("@pepe.example"));
    }


    @Test
    public void pickedCountryCodeIsShownAndUsed() {
        LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
        AppDriver.click(login, R.id.choose_country_rl);
        // The same request intent is passed back to receiveResult later, so the login screen
        // matches the answer to the request it made.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        PickActivity pick = AppDriver.start(PickActivity.class, request.intent);
        ListView list = pick.findViewById(R.id.sahooz_list);
        int germany = -1;
        // Keeps the last row whose text ends with "+49"; rows are read through
        // list.getItemAtPosition and their toString.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().endsWith("+49")) germany = i;
        }
        shadowOf(list).performItemClick(germany);
        // The picker's result code and intent are handed to the login screen as Android would on
        // return.
        shadowOf(login).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppDriver.idle();
        // The shown value ends "/49", the same "name/code" form that the China test stores; the
        // static BaseConfig.countryCode shows the pick is also used, not only displayed.
        assertTrue(text(login, R.id.country_tv).endsWith("/49"));
        assertEquals(49, BaseConfig.countryCode);
    }

    // Each sign-in service's answer is fed back as the service hands it to the app.

    @Test
    public void facebookLoginGoesThroughTheCloudToHome() throws Exception {
        LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
        AppDriver.click(login, R.id.facebook_iv);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // Facebook's screen answers with a token once the user accepts.
        Parcelable request = signIn.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token for this app's Facebook id, with the public_profile permission, as the login
        // screen would hand back after the user accepts.
        AccessToken token = new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "fb-user-1",
                Collections.singletonList("public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        // LoginClient.Result's createTokenResult factory is not public, so it is looked up by
        // reflection with the request's runtime class and made accessible before the call.
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        Method tokenResult = result.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The result goes under the extra key that Facebook's login fragment reads, so the SDK
        // treats it as its own screen's answer.
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, answer);
        // The app then asks Facebook's Graph for the picture (not reachable here) and signs in to the cloud.
        AppDriver.await(() -> shadowOf(login).peekNextStartedActivity() != null
                && MainActivity.class.getName().equals(shadowOf(login).peekNextStartedActivity().getComponent().getClassName()));
        // The await only peeks, so the MainActivity intent is still there for next to take.
        assertTrue(AppDriver.next(login) instanceof MainActivity);
        UserInfo info = stored();
        // A Facebook account is kept as "FB_" plus the cloud uid, with sign-in mode 1; WeChat uses
        // "WX_" and mode 2, Twitter mode 3.
        assertEquals("FB_" + TuyaHomeSdk.getUserInstance().getUser().getUid(), info.getUserAccount());
        assertEquals(1, info.getThirdLoginMode());
    }

    @Test
    public void weChatLoginUsesTheCodeWeChatHandsBack() {
        // The controller is kept so the login screen's pause and resume can be driven after WeChat
        // answers.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        AppDriver.idle();
        LoginActivity login = controller.get();
        AppDriver.click(login, R.id.wechat_iv);
        // The click only shows the not-installed toast; the answer is delivered next without any
        // WeChat app.
        assertEquals(login.getString(R.string.not_install_WeChat), ShadowToast.getTextOfLatestToast());
        // WeChat answers the app's entry screen, as its SDK sends a SendAuth answer; the login screen then comes back.
        SendAuth.Resp resp = new SendAuth.Resp();
        // A random code per run, so no code from an earlier run is reused.
        resp.code = "wx-code-" + UUID.randomUUID();
        Bundle answer = new Bundle();
        // toBundle writes the response fields; the token key is added to the same bundle that
        // MMessageActV2 sends to this package.
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = BuildConfig.APPLICATION_ID;
        args.bundle = answer;
        MMessageActV2.send(app(), args);
        // MMessageActV2.send starts the target activity through the application context, so the
        // started intent is recorded on the application's shadow, not on the login screen's.
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), sent.getComponent().getClassName());
        try {
            // The entry screen handles the answer and finishes at once.
            assertTrue(AppDriver.start(WXEntryActivity.class, sent).isFinishing());
            // Replays the user's return to the login screen so its resume runs while the code is
            // held, which is what leads on to Home.
            controller.pause().resume();
            AppDriver.idle();
            MainActivity home = AppDriver.next(login);
            assertEquals("WX_" + TuyaHomeSdk.getUserInstance().getUser().getUid(), stored().getUserAccount());
            assertEquals(2, stored().getThirdLoginMode());
            // The code served that one sign-in: after logging out, the login screen stays.
            AppDriver.click(home, R.id.my_ll);
            AppDriver.click(home, R.id.log_out_tv);
            // Confirms logout in the dialog that the log-out row opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            LoginActivity again = AppDriver.next(home);
            // The login screen reached after logout does not finish by itself, so the old code is
            // not used again.
            assertFalse(again.isFinishing());
            assertNull(TuyaHomeSdk.getUserInstance().getUser());
        } finally {
            // The static code is cleared even when an assertion fails, so no later test starts
            // with it still set.
            BaseConfig.WX_CODE = "";
        }
    }

    @Test
    public void twitterLoginUsesTheTokenTheTwitterAppHandsBack() {
        ComponentName twitterApp = new ComponentName("com.twitter.android", "com.twitter.android.SingleSignOnActivity");
        // Registering the Twitter app's single sign-on activity lets the package manager resolve
        // it, so the login screen starts it for a result.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(twitterApp);
        LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
        AppDriver.click(login, R.id.twitter_iv);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(twitterApp, signIn.intent.getComponent());
        // The token and secret come back in the "tk" and "ts" extras.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("tk", "tw-token-1").putExtra("ts", "tw-secret-1"));
        AppDriver.idle();
        assertTrue(AppDriver.next(login) instanceof MainActivity);
        assertEquals(3, stored().getThirdLoginMode());
        assertTrue(stored().isThirdLogin());
    }

    @Test
    public void facebookAndTwitterAreRefusedForChinasCode() {
        // Stored before the screen starts, so the login screen starts with this country; both
        // buttons are then refused with their own toast and nothing is started.
        Preferences.setParam(app(), "countryAccount", "China/86");
        LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
        AppDriver.click(login, R.id.facebook_iv);
        assertEquals(login.getString(R.string._err_fb_tip), ShadowToast.getTextOfLatestToast());
        AppDriver.click(login, R.id.twitter_iv);
        assertEquals(login.getString(R.string._err_tw_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }


    @Test
    public void registerAsksTheCloudToMailACode() {
        // Only a code is requested here; no account is created for this address.
        String email = "j4-" + UUID.randomUUID().toString().substring(0, 8) + "@pepe.example";
        VerificationCodeActivity code = AppDriver.next(askCode(email));
        assertNotNull(Cloud.lastCode(email));
        assertEquals(email, code.getIntent().getStringExtra("email"));
        // The tip ends with the address that the code went to, which also arrives in the "email"
        // extra.
        assertTrue(text(code, R.id.code_tip_tv).endsWith(email));
    }

    @Test
    public void enteredCodeLeadsToThePasswordStep() {
        String email = "j4-" + UUID.randomUUID().toString().substring(0, 8) + "@pepe.example";
        RegisterActivity password = passwordStep(email);
        assertEquals(email, password.getIntent().getStringExtra("email"));
        // The password step receives the e-mail and the exact code the cloud sent, as extras.
        assertEquals(Cloud.lastCode(email), password.getIntent().getStringExtra("verificationCode"));
    }

    @Test
    public void passwordStepCreatesTheAccountAndOpensHome() {
        String email = "j4-" + UUID.randomUUID().toString().substring(0, 8) + "@pepe.example";
        RegisterActivity password = passwordStep(email);
        // Both fields get the same password so the button is enabled.
        type(password, R.id.register_password_edit, NEW_PASSWORD);
        type(password, R.id.register_password_again_edit, NEW_PASSWORD);
        AppDriver.click(password, R.id.register_now_btn);
        assertTrue(AppDriver.next(password) instanceof MainActivity);
        assertEquals(email, TuyaHomeSdk.getUserInstance().getUser().getEmail());
        assertEquals(email, stored().getUserAccount());
        // The cloud signs the new account in with the password chosen on this screen.
        assertTrue(cloudAccepts(email, NEW_PASSWORD));
    }

    @Test
    public void registerFormChecks() {
        // Looks like an e-mail but is not one.
        LoginActivity login = askCode("someone@pepe.c");
        // The address check fails before the cloud is asked, and the message is shown in the error
        // line under the field rather than as a toast.
        assertEquals(login.getString(R.string.email_error), text(login, R.id.email_error_tip_tv));
        // Taken: the cloud's answer is shown.
        login = askCode(AppDriver.EMAIL);
        // AppDriver.EMAIL is already registered, so the cloud refuses to send a code and its
        // message replaces the error line.
        assertEquals("The account already exists", text(login, R.id.email_error_tip_tv));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void passwordStepChecks() {
        String email = "j4-" + UUID.randomUUID().toString().substring(0, 8) + "@pepe.example";
        RegisterActivity password = passwordStep(email);
        // Too short, then not repeated the same: the button stays dim and does nothing.
        type(password, R.id.register_password_edit, "ab1");
        type(password, R.id.register_password_again_edit, "ab1");
        AppDriver.click(password, R.id.register_now_btn);
        type(password, R.id.register_password_edit, NEW_PASSWORD);
        type(password, R.id.register_password_again_edit, NEW_PASSWORD + "x");
        AppDriver.click(password, R.id.register_now_btn);
        // After both bad attempts the button stays at alpha 0.2.
        assertEquals(0.2f, password.findViewById(R.id.register_now_btn).getAlpha(), 0.001f);
        // Clear shows once typed; pressed, its word goes with it.
        AppDriver.click(password, R.id.password_delete_iv);
        // Child 1 of the clear icon's parent is the view checked for being hidden, so this relies
        // on that layout order.
        assertEquals(View.GONE, ((ViewGroup) password.findViewById(R.id.password_delete_iv).getParent()).getChildAt(1).getVisibility());
        assertNull(shadowOf(password).peekNextStartedActivity());
        // A wrong code: the cloud refuses and says why.
        Intent wrong = new Intent(password.getIntent()).putExtra("verificationCode", "000000".equals(Cloud.lastCode(email)) ? "111111" : "000000");
        // A new password screen started with the copied extras and the wrong code, so only the
        // code differs from a valid attempt.
        RegisterActivity again = AppDriver.start(RegisterActivity.class, wrong);
        type(again, R.id.register_password_edit, NEW_PASSWORD);
        type(again, R.id.register_password_again_edit, NEW_PASSWORD);
        AppDriver.click(again, R.id.register_now_btn);
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).peekNextStartedActivity());
    }


    @Test
    public void agreementAndPolicyOpenFromMyAndFromTheRegisterLinks() {
        // The seed account is only read here, so it is used instead of a new one.
        MainActivity my = my(AppDriver.EMAIL, AppDriver.PASSWORD);
        AppDriver.click(my, R.id.agreement_rl);
        TermsDetailedActivity agreement = AppDriver.next(my);
        assertEquals(agreement.getString(R.string._user_agreement), text(agreement, R.id.title_center_tv));
        assertEquals(agreement.getString(R.string.terms_user_agreement_text), text(agreement, R.id.terms_content_tv));

        LoginActivity login = registerTab();
        TextView links = login.findViewById(R.id.read_and_agreed_tv);
        Spanned spanned = (Spanned) links.getText();
        // The span is found by where the policy title begins in the link text; every clickable
        // span that covers its first character is clicked.
        int at = spanned.toString().indexOf(login.getString(R.string._privacy_policy));
        for (ClickableSpan span : spanned.getSpans(at, at + 1, ClickableSpan.class)) span.onClick(links);
        AppDriver.idle();
        TermsDetailedActivity policy = AppDriver.next(login);
        assertEquals(policy.getString(R.string._privacy_policy), text(policy, R.id.title_center_tv));
        assertEquals(policy.getString(R.string.terms_privacy_policy_text), text(policy, R.id.terms_content_tv));
    }


    @Test
    public void forgottenPasswordIsResetWithAMailedCode() {
        // A fresh account, since the reset would otherwise change the seed account's password that
        // other tests sign in with.
        String email = newAccount();
        LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
        // The e-mail typed on login is carried over and prefills the reset form.
        type(login, R.id.user_name_edit, email);
        AppDriver.click(login, R.id.forget_tv);
        ForgetPasswordActivity form = AppDriver.next(login);
        assertEquals(login.getString(R.string.forgetPass), text(form, R.id.title_center_tv));
        assertEquals(email, text(form, R.id.email_edit));
        resetPassword(form, email, NEW_PASSWORD);
        assertEquals(form.getString(R.string.changePSDsuccess), ShadowToast.getTextOfLatestToast());
        LoginActivity back = AppDriver.next(form);
        // After a reset the login screen is opened with "whichX" set to "other".
        assertEquals("other", back.getIntent().getStringExtra("whichX"));
        assertTrue(cloudAccepts(email, NEW_PASSWORD));
    }

    @Test
    public void resetFormChecks() {
        // Checks run in the form's order: the address on "obtain", then empty passwords, a missing
        // code, a mismatch, and a seven-letter password with no digit.
        ForgetPasswordActivity form = AppDriver.start(ForgetPasswordActivity.class, new Intent());
        AppDriver.click(form, R.id.obtain_tv);
        assertEquals(form.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        type(form, R.id.email_edit, "nobody@pepe.example");
        AppDriver.click(form, R.id.title_right_tv);
        assertEquals(form.getString(R.string.emailORpsd_none), ShadowToast.getTextOfLatestToast());
        type(form, R.id.newpassword_edit, NEW_PASSWORD);
        type(form, R.id.againnewpassword_edit, NEW_PASSWORD);
        AppDriver.click(form, R.id.title_right_tv);
        assertEquals(form.getString(R.string.please_login_code), ShadowToast.getTextOfLatestToast());
        type(form, R.id.code_edit, "123456");
        type(form, R.id.againnewpassword_edit, NEW_PASSWORD + "x");
        AppDriver.click(form, R.id.title_right_tv);
        assertEquals(form.getString(R.string.invalid_password_match), ShadowToast.getTextOfLatestToast());
        type(form, R.id.newpassword_edit, "abcdefg");
        type(form, R.id.againnewpassword_edit, "abcdefg");
        AppDriver.click(form, R.id.title_right_tv);
        assertEquals(form.getString(R.string.psd_regular), ShadowToast.getTextOfLatestToast());
        // An address the cloud does not know: its answer is shown.
        AppDriver.click(form, R.id.obtain_tv);
        assertEquals("The account does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordIsChangedFromTheAccountScreen() {
        String email = newAccount();
        // The same reset form opens from the account screen with the change-password title and the
        // account's e-mail filled in.
        AccountActivity account = account(my(email, AppDriver.PASSWORD));
        AppDriver.click(account, R.id.psd_rl);
        ForgetPasswordActivity form = AppDriver.next(account);
        assertEquals(account.getString(R.string.change_psd), text(form, R.id.title_center_tv));
        assertEquals(email, text(form, R.id.email_edit));
        resetPassword(form, email, NEW_PASSWORD);
        // A changed password ends on the login screen rather than returning to the account screen.
        assertTrue(AppDriver.next(form) instanceof LoginActivity);
        assertTrue(cloudAccepts(email, NEW_PASSWORD));
    }


    @Test
    public void accountScreenShowsTheAccount() {
        AccountActivity account = account(my(AppDriver.EMAIL, AppDriver.PASSWORD));
        assertEquals(AppDriver.EMAIL, text(account, R.id.account_user_name));
        // Each value stands beside its label.
        assertEquals("Nickname|Demo|", AppDriver.rowTexts(account.findViewById(R.id.name_tv)));
        assertEquals("Email|" + AppDriver.EMAIL + "|", AppDriver.rowTexts(account.findViewById(R.id.modify_email_tv)));
        // The country value is not fixed here, only that it is not empty.
        assertTrue(AppDriver.rowTexts(account.findViewById(R.id.account_area_tv)).matches("Country/region\\|.+\\|"));
        assertEquals(View.VISIBLE, account.findViewById(R.id.psd_rl).getVisibility());
    }

    @Test
    public void nicknameIsChangedInTheCloud() {
        String email = newAccount();
        AccountActivity account = account(my(email, AppDriver.PASSWORD));
        // A new account's nickname is the part of its e-mail before "@".
        assertEquals(email.split("@")[0], text(account, R.id.name_tv));
        AppDriver.click(account, R.id.name_rl);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.name_edit)).setText(" Mimi ");
        rename.findViewById(R.id.queren_tv).performClick();
        AppDriver.idle();
        assertEquals("Mimi", text(account, R.id.name_tv));
        assertEquals("Mimi", TuyaHomeSdk.getUserInstance().getUser().getNickName());
        assertEquals("Mimi", stored().getShowName());
    }

    @Test
    public void emptyNicknameIsRefused() {
        AccountActivity account = account(my(AppDriver.EMAIL, AppDriver.PASSWORD));
        AppDriver.click(account, R.id.name_rl);
        Dialog rename = ShadowDialog.getLatestDialog();
        // The clear icon empties the field, so an empty name is sent.
        rename.findViewById(R.id.clean_iv).performClick();
        rename.findViewById(R.id.queren_tv).performClick();
        AppDriver.idle();
        assertEquals(account.getString(R.string.Nick_name_cannot_null), ShadowToast.getTextOfLatestToast());
        // The dialog stays open and the cloud keeps "Demo", so the refusal happens before any
        // request.
        assertTrue(rename.isShowing());
        assertEquals("Demo", TuyaHomeSdk.getUserInstance().getUser().getNickName());
    }


    @Test
    public void avatarFromTheAlbumIsUploaded() throws Exception {
        String email = newAccount();
        MainActivity my = my(email, AppDriver.PASSWORD);
        // Granting media access up front lets the album open without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        AppDriver.click(my, R.id.user_iv);
        // The picture sheet is a popup window, found through the application's shadow.
        PopupWindow sheet = shadowOf(app()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.tv_photo).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult album = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The photo library hands back a picture file.
        File photo = new File(app().getCacheDir(), "cat.png");
        // Any small picture will do; it is written to the cache as a PNG so the album answer
        // points to a real file.
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(my).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppDriver.idle();
        assertEquals(my.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        String avatar = TuyaHomeSdk.getUserInstance().getUser().getHeadPic();
        // The new avatar is a URI whose path is an existing file, and that path is also the stored
        // icon.
        assertTrue(avatar, new File(Uri.parse(avatar).getPath()).isFile());
        assertEquals(Uri.parse(avatar).getPath(), stored().getUserIcon());
    }


    @Test
    public void emailIsChangedWithACodeSentToTheNewAddress() {
        String email = newAccount();
        // A second fresh address, so the cloud has no account for the new e-mail.
        String newEmail = "j4-" + UUID.randomUUID().toString().substring(0, 8) + "@pepe.example";
        AccountActivity account = account(my(email, AppDriver.PASSWORD));
        AppDriver.click(account, R.id.modify_email_rl);
        ModifyEmailActivity check = AppDriver.next(account);
        // The current password is checked on the first screen and passed on before a new address
        // can be given.
        type(check, R.id.password_edit, AppDriver.PASSWORD);
        AppDriver.click(check, R.id.register_now_btn);
        ModifyEmailActivity1 address = AppDriver.next(check);
        type(address, R.id.new_email_edit, newEmail);
        AppDriver.click(address, R.id.obtain_code_btn);
        VerificationCodeActivity code = AppDriver.next(address);
        // The extra tells the verification screen to finish an e-mail change instead of a
        // registration.
        assertTrue(code.getIntent().getBooleanExtra("isUpdateEmail", false));
        enterCode(code, Cloud.lastCode(newEmail));
        // The code is the one sent to the new address; the screen then returns to the account
        // screen, which shows the new e-mail.
        AccountActivity updated = AppDriver.next(code);
        assertEquals(newEmail, text(updated, R.id.account_user_name));
        assertEquals(newEmail, TuyaHomeSdk.getUserInstance().getUser().getEmail());
        assertEquals(newEmail, stored().getUserAccount());
        assertTrue(cloudAccepts(newEmail, AppDriver.PASSWORD));
    }

    @Test
    public void emailChangeChecksThePasswordAndTheNewAddress() {
        AccountActivity account = account(my(AppDriver.EMAIL, AppDriver.PASSWORD));
        AppDriver.click(account, R.id.modify_email_rl);
        ModifyEmailActivity check = AppDriver.next(account);
        type(check, R.id.password_edit, "Wrong9999");
        AppDriver.click(check, R.id.register_now_btn);
        assertEquals(View.VISIBLE, check.findViewById(R.id.password_wrong_tv).getVisibility());
        Intent started = shadowOf(check).peekNextStartedActivity();
        // Any started screen other than the new-address screen passes this check.
        assertFalse(started.getComponent() != null && ModifyEmailActivity1.class.getName().equals(started.getComponent().getClassName()));
        // Started directly with the password extra, skipping the check screen, to test the address
        // checks alone.
        ModifyEmailActivity1 address = AppDriver.start(ModifyEmailActivity1.class, new Intent().putExtra("password", AppDriver.PASSWORD));
        type(address, R.id.new_email_edit, "someone@pepe.c");
        AppDriver.click(address, R.id.obtain_code_btn);
        assertEquals(address.getString(R.string.email_error), text(address, R.id.email_wrong_tv));
        type(address, R.id.new_email_edit, AppDriver.EMAIL);
        AppDriver.click(address, R.id.obtain_code_btn);
        // A taken address is refused by the cloud, and its message replaces the error line.
        assertEquals("The account already exists", text(address, R.id.email_wrong_tv));
    }


    @Test
    public void cancelledAccountIsKeptByALogInBeforeItsDate() {
        String email = newAccount();
        AccountActivity account = account(my(email, AppDriver.PASSWORD));
        AppDriver.click(account, R.id.cancel_account_rl);
        CancelAccountActivity cancel = AppDriver.next(account);
        assertEquals("Your account will be deleted on:", text(cancel, R.id.hint1_tv));
        assertEquals("Until then you can log in again to keep your account.", text(cancel, R.id.hint2_tv));
        AppDriver.click(cancel, R.id.cancel_account_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
        AppDriver.idle();
        // Cancelling ends on a login screen opened with "logout" and the clear-task flag, so no
        // earlier screen stays behind it, and the stored record is removed.
        LoginActivity login = AppDriver.next(cancel);
        assertEquals("logout", login.getIntent().getStringExtra("whichX"));
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(stored());
        // A log-in before the date shown keeps the account: it still opens after that date.
        assertTrue(cloudAccepts(email, AppDriver.PASSWORD));
        Cloud.passTime(TimeUnit.DAYS.toMillis(9));
        assertTrue(cloudAccepts(email, AppDriver.PASSWORD));
        // Without one, it is gone after the date.
        TuyaHomeSdk.getUserInstance().cancelAccount(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
        AppDriver.idle();
        Cloud.passTime(TimeUnit.DAYS.toMillis(9));
        // After the date the cloud no longer signs the account in.
        assertFalse(cloudAccepts(email, AppDriver.PASSWORD));
    }

    @Test
    public void failedCancellationSaysWhy() {
        AccountActivity account = account(my(newAccount(), AppDriver.PASSWORD));
        AppDriver.click(account, R.id.cancel_account_rl);
        CancelAccountActivity cancel = AppDriver.next(account);
        // The session ends elsewhere, so the cloud refuses the request.
        AppDriver.endSession();
        AppDriver.click(cancel, R.id.cancel_account_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
        AppDriver.idle();
        assertEquals("Session expired, please log in again", ShadowToast.getTextOfLatestToast());
        // On failure the cancel screen stays open and the cloud's message is shown.
        assertFalse(cancel.isFinishing());
    }


    @Test
    public void logoutEndsTheSessionAndGoesToLogin() {
        MainActivity my = my(AppDriver.EMAIL, AppDriver.PASSWORD);
        // A Facebook token is set before logout so the last assertion shows logout clears it too.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-2", FacebookSdk.getApplicationId(), "fb-user-2",
                null, null, null, AccessTokenSource.WEB_VIEW, null, null, null));
        AppDriver.click(my, R.id.log_out_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
        AppDriver.idle();
        LoginActivity login = AppDriver.next(my);
        assertEquals("logout", login.getIntent().getStringExtra("whichX"));
        // Logout finishes Home, opens Login with "logout", ends the cloud session and removes the
        // stored record.
        assertTrue(my.isFinishing());
        assertNull(TuyaHomeSdk.getUserInstance().getUser());
        assertNull(stored());
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
