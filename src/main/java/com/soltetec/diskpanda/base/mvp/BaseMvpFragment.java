/*
 * Gives the simple fragment base a presenter and routes the contract's showLoading and hideLoading
 * to the base's loading page rather than the popup.
 */
package com.soltetec.diskpanda.base.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.soltetec.diskpanda.base.BaseSimpleFragment;

/**
 * BaseSimpleFragment with a presenter. The presenter from bindPresenter is made and attached in
 * onCreate, so initData, initView, initListener and loadData may all use mPresenter; it is
 * detached in onDestroy.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseSimpleFragment
        implements BaseContract.BaseView {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, before any view exists, so the presenter is ready for every view-stage
        // hook; a null from bindPresenter is allowed.
        mPresenter = bindPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    protected abstract P bindPresenter();

    @Override
    public void showLoading() {
        showLoadingPage();
    }

    @Override
    public void hideLoading() {
        hideLoadingPage();
    }

    @Override
    public void onDestroy() {
        // After detachView the presenter's getView returns null, so replies that come back after
        // destruction find no view.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
