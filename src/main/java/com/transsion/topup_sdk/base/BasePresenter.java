package com.transsion.topup_sdk.base;

/**
 * Holds the view a presenter works for; null before attachView and after detachView.
 */
public class BasePresenter<V> {
    public V view;

    public void attachView(V v) {
        this.view = v;
    }

    public void detachView() {
        this.view = null;
    }
}
