/*
 * Ties a view delegate to a fragment's lifecycle. The constructor builds the delegate by
 * reflection, onCreateView inflates it, and onViewCreated has it look up its views before the
 * subclass attaches listeners.
 */
package com.lantelio.pet.themvp.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Fragment half of a screen. The delegate is made in the constructor; its views exist from
 * onCreateView, and initWidget and bindEvenListener run in onViewCreated.
 */
public abstract class FragmentPresenter<T extends AppDelegate> extends Fragment {
    protected T viewDelegate;

    public FragmentPresenter() {
        try {
            // This runs during construction, before subclass fields are set, so getDelegateClass
            // must not depend on them. The delegate needs an accessible no-argument constructor,
            // or fragment creation fails.
            viewDelegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create delegate error", e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed only so the inflated root gets the parent's layout params;
        // create does not attach it.
        viewDelegate.create(inflater, container, savedInstanceState);
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initWidget comes before bindEvenListener, so listeners see looked-up views.
        viewDelegate.initWidget();
        bindEvenListener();
    }

    protected void bindEvenListener() {
    }

    protected abstract Class<T> getDelegateClass();
}
