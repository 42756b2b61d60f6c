/*
 * Help screen that opens web pages in an outside app: the help text opens the address from
 * StaticUtils.getHagenHelpUrl, the title's right icon opens a fixed user-guide page, and the left
 * icon closes the screen.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lantelio.pet.R;
import com.lantelio.pet.deletages.HelpDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;

public class HelpActivity extends ActivityPresenter<HelpDelegate> implements View.OnClickListener {

    /**
     * Read once in onCreate; every help tap uses this value rather than a fresh lookup.
     */
    private String hagenUrl;

    @Override
    protected Class<HelpDelegate> getDelegateClass() {
        return HelpDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hagenUrl = StaticUtils.getHagenHelpUrl();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this,  true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_iv);
        viewDelegate.setOnClickListener(this, R.id.help_tv);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.help_tv){
            jumpUriToBrowser(hagenUrl);
        }else if(id == R.id.title_left_iv){
            finish();
        }else if(id == R.id.title_right_iv){
            jumpUriToBrowser("https://www.guide.example/smart-items-user-guide/");
        }
    }

    /**
     * Sends an ACTION_VIEW intent for the URL; any failure to start it, such as no app able to
     * handle the link, is caught and ignored, so the tap simply does nothing.
     */
    private void jumpUriToBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {

        }
    }
}
