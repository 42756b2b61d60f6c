package com.lantelio.pet.deletages;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Web page screen: the title and the container the web view is put in.
 */
public class WebViewDelegate extends AppDelegate {
    public TextView mTitleCenterTv;
    public LinearLayout mContentLl;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        mContentLl = get(R.id.content_ll);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_web_view;
    }
}
