package com.transsion.topup_sdk.base;

/**
 * Holds the view a presenter works for. The view is null before attachView and after
 * detachView, which is why presenters check it before each use.
 */
public class BasePresenter<V> {
    public V view;

    public BasePresenter() {
    }

    public void attachView(V v) {
        this.view = v;
    }

    public void detachView() {
        this.view = null;
    }
}
