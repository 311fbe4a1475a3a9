/*
 * Gives fragments the presenter life of BaseActivity, but bound to the view rather than the
 * fragment. Each new view gets a new presenter, attached in onViewCreated and detached in
 * onDestroyView. findView needs the view to exist, so it belongs in initData or later.
 */
package com.transsion.topup_sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment counterpart of BaseActivity: the subclass builds its view in createView; the
 * presenter is attached once the view exists, right before initData.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    protected P presenter;
    /**
     * Set in onAttach to the Context the fragment was attached to.
     */
    protected Context context;

    protected abstract P createPresenter();

    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh presenter for each view, so a fragment coming back from the back stack does not
        // reuse the one from its destroyed view.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Detached before the view is torn down, so later callbacks find the presenter's view
            // null.
            presenter.detachView();
        }
        super.onDestroyView();
    }

    protected void onViewClick(View v) {
    }

    public void release() {
    }

    public View findView(int id) {
        // getView is null before onCreateView returns and after the view is destroyed; in that
        // case null is returned and nothing is registered.
        View v = getView() == null ? null : getView().findViewById(id);
        if (v != null) {
            v.setOnClickListener(this::onViewClick);
        }
        return v;
    }
}
