/*
 * Base for the album pages: subclasses supply the inflated root view, and onCreateView binds the
 * ButterKnife fields to it before setTitleBar and inits run, so both can already use the bound
 * views.
 */
package com.lantelio.pet.fragment.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Album page: inflates getLayout, binds its @BindView fields with ButterKnife, then runs
 * setTitleBar and inits.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getLayout(inflater, container);
        mUnbinder = ButterKnife.bind(this, view);
        setTitleBar();
        inits();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the view bindings once the view is gone, since the fragment can
        // outlive its view and the next onCreateView binds anew.
        mUnbinder.unbind();
    }

    protected abstract View getLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void setTitleBar();

    protected abstract void inits();
}
