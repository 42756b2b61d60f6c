package com.lantelio.pet.themvp.presenter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Activity half of a screen. The delegate is made in the constructor, so it exists before onCreate;
 * it is never cleared, so code running after onDestroy can still reach it.
 */
public abstract class ActivityPresenter<T extends AppDelegate> extends AppCompatActivity {
    protected T viewDelegate;

    public ActivityPresenter() {
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create delegate error", e);
        }
    }

    /**
     * Order: language, layout, initWidget, bindEvenListener. Subclass code after super.onCreate
     * sees every view bound and every listener set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLanguage();
        viewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        viewDelegate.initWidget();
        bindEvenListener();
    }

    /**
     * Applies the app's chosen language to this activity's resources.
     */
    protected void initLanguage() {
        LanguageManager.languageSwitch(this, BaseConfig.language);
    }

    protected void bindEvenListener() {
    }

    protected abstract Class<T> getDelegateClass();
}
