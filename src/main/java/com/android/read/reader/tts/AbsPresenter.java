/*
 * Base presenter that binds to a view controller, which must be an Activity or a Fragment, and
 * keeps the hosting Activity taken from it. Call attachView before the loading helpers; until then
 * they do nothing because view is null. detachView clears the view, the activity and the attached
 * flag. A flag tracks loading, so repeated showLoading calls reach the view only once until
 * hideLoading resets it.
 */
package com.android.read.reader.tts;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public abstract class AbsPresenter implements IPresenter {

    public final static int TTS_TYPE_XUNFEI = 1; //讯飞
    public final static int TTS_TYPE_BAIDU = 2; //百度
    public final static int TTS_TYPE_ALI = 3; //阿里
    public final static int TTS_TYPE_LOCAL_XUNFEI = 4; //离线讯飞
    public final static int TTS_TYPE_ONLINE_XUNFEI = 5; //在线讯飞
    public final static int TTS_TYPE_LOCAL = 6;


    public String TAG = getClass().getSimpleName();
    private boolean isAttatched = false;
    /**
     * 是否显示了loading提示
     */
    private boolean isShowLoading = false;
    /**
     * 显示数据的view
     */
    protected IViewController view;

    protected Activity activity;

    @Override
    public void attachView(IViewController view) {
        this.view = view;
        isAttatched = true;
        // A Fragment that is not attached returns null from getActivity, which leaves activity
        // null, so isAttatched() stays false. Any other view type throws, but view and the flag
        // have already been set by then.
        if (view instanceof Activity) {
            this.activity = (Activity) view;
        } else if (view instanceof Fragment) {
            Fragment fragment = (Fragment) view;
            this.activity = fragment.getActivity();
        } else {
            throw new RuntimeException("Unsupported view viewType");
        }
    }

    @Override
    public void loadData() {

    }

    protected void showToast(String msg) {

    }

    /**
     * The flag check means a second call before hideLoading does not show loading again.
     */
    protected void showLoading() {
        if (view != null && !isShowLoading) {
            view.showLoading();
            isShowLoading = true;
        }
    }

    protected void hideLoading() {
        if (view != null) {
            view.hideLoading();
            isShowLoading = false;
        }
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    /**
     * True only when attachView has run, the activity exists and is not finishing, and the view is
     * still set.
     */
    protected boolean isAttatched() {
        if (isAttatched) {
            if (activity != null && !activity.isFinishing()) {
                if (view != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void detachView() {
        this.activity = null;
        this.view = null;
        this.isAttatched = false;
    }

}
