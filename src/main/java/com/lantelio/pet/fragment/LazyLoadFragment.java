/*
 * isCanLoadData is the single gate, called from both onCreateView and setUserVisibleHint because
 * the hint may arrive before or after the view exists. A true hint before onCreateView returns
 * early; onCreateView then finds isInit set and calls lazyLoad. onDestroyView clears both flags,
 * so a recreated view loads again.
 */
package com.lantelio.pet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Page of a ViewPager that loads its data only once it is shown: lazyLoad runs when the view
 * exists and the page is visible, stopLoad when a loaded page is hidden again.
 */
public abstract class LazyLoadFragment extends Fragment {
    protected View view;
    private boolean isInit = false;
    private boolean isLoad = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        isInit = true;
        isCanLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * lazyLoad runs on every visible call, not only the first; stopLoad runs only after a load has
     * happened.
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else if (isLoad) {
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    protected View getContentView() {
        return view;
    }

    /**
     * The cast is unchecked, so a wrong T fails where the result is used; view is null before
     * onCreateView.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected abstract int setContentView();

    protected abstract void lazyLoad();

    protected void stopLoad() {
    }
}
