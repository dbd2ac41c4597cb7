/*
 * Connects a presenter to the simple activity base and maps the base's hooks onto MVP ones:
 * needFullscreen defers to isFullScreen, loadData calls requestData, and showLoading and
 * hideLoading drive the loading page. Subclasses supply bindPresenter and requestData, and opt in
 * to loading on start through isNeedLoadData.
 */
package com.soltetec.diskpanda.base.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.soltetec.diskpanda.base.BaseSimpleActivity;

/**
 * Activity with a presenter. The presenter from bindPresenter is attached before the layout is set
 * and initView, initData and initListener run, so all three may use mPresenter. When
 * isNeedLoadData is true, requestData runs after them and again when the error page is tapped.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseSimpleActivity
        implements BaseContract.BaseView {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Attached before super.onCreate because the base sets the layout and runs the init calls
        // there; moving this below would leave mPresenter null inside initView.
        mPresenter = bindPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
        // Runs last, once the views exist, so requestData can put the loading page over them.
        if (isNeedLoadData()) {
            requestData();
        }
    }

    protected abstract P bindPresenter();

    /** Loads the screen's data; runs only when isNeedLoadData is true. */
    protected abstract void requestData();

    /**
     * Off by default; a subclass returns true to fetch its data right after creation.
     */
    protected boolean isNeedLoadData() {
        return false;
    }

    /** True draws the content under a transparent status bar. */
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean needFullscreen() {
        return isFullScreen();
    }

    @Override
    protected void loadData() {
        requestData();
    }

    @Override
    public void showLoading() {
        showLoadingPage();
    }

    @Override
    public void hideLoading() {
        hideLoadingPage();
    }

    @Override
    protected void onDestroy() {
        // Detached after the base's teardown; getView then returns null for replies still on the
        // way.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
