/*
 * Builds a paged list screen on a RecyclerView inside a pull-to-refresh layout, leaving data, item
 * layout and binding to subclasses. init runs once, on view creation or on first visibility when
 * lazy loading is on. It builds the adapter, layout manager and listeners, and then either loads
 * local data or starts a refresh. A refresh goes from swipeRefreshData through refreshData or
 * afterLoadLocalData to startLoad. startLoad picks one of four Rx pipelines, depending on whether
 * load-more is open and whether mPageClass is set. Every pipeline runs doBeforeRequest and
 * getServiceData, converts the string response and updates the adapter. mCurrentPage and
 * lastDisposable are shared across all paths, and the empty and error states come from view stubs
 * inflated on first use.
 */
package com.soltetec.diskpanda.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.BaseUpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.soltetec.diskpanda.R;
import com.soltetec.diskpanda.event.LowMemoryEvent;
import com.soltetec.diskpanda.http.ApiException;
import com.soltetec.diskpanda.listener.LoadView;
import com.soltetec.diskpanda.utils.LogUtils;
import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.utils.tool.NetworkUtils;
import com.soltetec.diskpanda.utils.tool.RxUtils;
import com.soltetec.diskpanda.utils.tool.ToastUtils;
import com.soltetec.diskpanda.view.activity.LoginActivity;
import com.soltetec.diskpanda.view.widget.CustomLoadMoreView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RecyclerView基类
 * <p>
 *
 * @param <T> adapter使用的bean
 * @param <P> 解析基类类
 */
public abstract class BaseListFragment<T, P> extends BaseLazyFragment implements LoadView {

    /**
     * Created in init, so it is null until the first load is set up. startRefresh and
     * onFragmentResumeNoFirst check for that null before touching it.
     */
    public BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    /**
     * Backing list given to the single-type adapter. The multi-type adapter starts with null data
     * instead and never receives this list.
     */
    protected List<T> mData;
    public RecyclerView mRecyclerView;
    /**
     * Page index starting at 1 and shared by refresh, load-more and up-fetch. Page 1 replaces the
     * adapter rows and any later page appends to them. A failed later page steps the index back by
     * one.
     */
    protected int mCurrentPage = 1;
    protected int mPageSize = 15;
    /**
     * Passed to the load-more module so the next page is requested while this many items are still
     * ahead of the list end.
     */
    protected int mPreLoadNum = 9;
    private BaseLoadMoreModule loadMoreModule;
    private ViewStub emptyViewStub;
    private ViewStub errorViewStub;
    private View emptyView;
    private View errorView;
    private LoadingPopupView loadingPopupView;
    /**
     * Chooses the parsing route. When null, responses are converted to a list of mClass. When set,
     * they are converted to one P, and getData pulls the items out of it.
     */
    protected Class<P> mPageClass;
    protected Class<T> mClass;
    /**
     * Runs the delayed header animation. onDestroy clears it, so a pending post cannot touch the
     * layout after destruction.
     */
    private final Handler handler = new Handler();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Plays the refresh header animation without firing the onRefresh listener. startRefreshView
     * posts it after one second, so a load that ends sooner never shows the spinner.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            smartRefreshLayout.autoRefreshAnimationOnly();
        }
    };
    /**
     * Latest subscription from the model and paged pipelines. It is disposed before a new request
     * starts, so an older response cannot overwrite a newer one.
     */
    private Disposable lastDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_recycler_layout, container, false);
        mRecyclerView = view.findViewById(com.topspeed.febbox.R.id.recyclerView);
        emptyViewStub = view.findViewById(R.id.emptyViewStub);
        errorViewStub = view.findViewById(R.id.errorViewStub);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

        // Refresh is only ever switched on here. Load-more on the refresh layout is turned off
        // because paging goes through the adapter's load-more module.
        if (isEnableRefresh()) {
            smartRefreshLayout.setEnableRefresh(true);
        }
        smartRefreshLayout.setEnableLoadMore(false);
        MaterialHeader materialHeader = view.findViewById(R.id.headerView);
        materialHeader.setColorSchemeColors(Color.parseColor("#0579FF"));

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull gesture goes either to the subclass up-fetch hook or to a full reload
                // from page 1.
                if (isUpFetchEnable()) {
                    doUpFetchLoading();
                } else {
                    swipeRefreshData();
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without lazy loading, setup and the first load happen here; otherwise
        // onFragmentFirstVisible does the same. init must come first because every load path uses
        // mAdapter and loadMoreModule.
        if (!isNeedLazyLoad()) {
            init();
            if (needLoadLocal()) {
                loadLocalData();
            } else {
                swipeRefreshData();
            }
        }
    }

    private void init() {
        mData = new ArrayList<>();
        // Arguments are read before the adapter is built, so a subclass can let them decide
        // enableMultiAdapter or initItemLayout.
        getBundle(getArguments());

        if (enableMultiAdapter()) {
            mAdapter = new MultiItemAdapter();
        } else {
            mAdapter = new BaseLoadMoreAdapter<T, BaseViewHolder>(initItemLayout(), mData) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, T t) {
                    initHolder(baseViewHolder, t);
                }
            };
        }
        // Kept in a field because every paged pipeline toggles this module and reports page
        // results to it.
        loadMoreModule = mAdapter.getLoadMoreModule();
        // The footer shows the end-of-list string from getNoMoreText once load-more ends.
        loadMoreModule.setLoadMoreView(new CustomLoadMoreView(getNoMoreText()));
        BaseUpFetchModule upFetchModule = mAdapter.getUpFetchModule();
        loadMoreModule.setPreLoadNumber(mPreLoadNum);

        if (isVerticalLayout()) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), gridLayoutSpan()));
        }
        // The hook is called twice, once for the null test and once to iterate. Each view is
        // inserted at index 0, so a returned list [A, B] ends up with B above A.
        if (addHeaderView(mRecyclerView) != null) {
            for (View view : addHeaderView(mRecyclerView)) {
                mAdapter.addHeaderView(view, 0);
            }
        }

        // Like addHeaderView, this hook is called twice: once to test for null and once to add the
        // decoration.
        if (addItemDecoration() != null) {
            mRecyclerView.addItemDecoration(addItemDecoration());
        }

        initRecyclerView(mRecyclerView);
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading when setList or a diff
        // rebinds items that are still on screen.
        if (itemAnimator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false );
        }
        // Child-click views are registered before the adapter is attached to the RecyclerView.
        addOnItemClickViews(mAdapter);

        mRecyclerView.setAdapter(mAdapter);
        initView();

        if (onItemClick() != null) {
            mAdapter.setOnItemClickListener(onItemClick());
        }

        if (onItemChildClick() != null) {
            mAdapter.setOnItemChildClickListener(onItemChildClick());
        }

        if (onLongClick() != null) {
            mAdapter.setOnItemLongClickListener(onLongClick());
        }

        mAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn);

        if (isOpenLoadMore()) {
            // The page index rises before the request. If the device is offline and
            // isNeedShowNoInternet is false, the index is left unchanged and the footer goes to
            // its failed state, which the user can tap to retry.
            loadMoreModule.setOnLoadMoreListener(() -> {
                if (NetworkUtils.isConnected() || isNeedShowNoInternet()) {
                    mCurrentPage++;
                    if (mPageClass == null) {
                        loadMoreDataPage();
                    } else {
                        loadMoreDataPageModel();
                    }
                } else {
                    loadMoreModule.loadMoreFail();
                    ToastUtils.showShort("no network");
                }
            });
        }

        if (isUpFetchEnable()) {
            // Up-fetch steps back one page and reloads it through refreshPageData, and it does
            // nothing at page 1. For example, on page 3 this calls refreshPageData(2), which
            // replaces the list with page 2.
            upFetchModule.setOnUpFetchListener(() -> {
                if (NetworkUtils.isConnected() || isNeedShowNoInternet()) {
                    if (mCurrentPage == 1) {
                        return;
                    }
                    refreshPageData(--mCurrentPage);
                }
            });
        }
        // The last hook of setup, called after every listener is installed.
        test();
    }

    private String getNoMoreText() {
        return getString(R.string.brvah_load_end);
    }

    private void enableRefresh(boolean b) {

    }

    private void enableLoadMore(boolean b) {
        loadMoreModule.setEnableLoadMore(b);
    }

    public void startRefreshView() {
        // Removing the pending post first means repeated calls restart the one-second delay
        // instead of queueing several animations.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    public void endRefreshView() {
        // Cancels the spinner if it has not appeared yet; otherwise finishes the refresh after 500
        // ms.
        handler.removeCallbacks(runnable);
        smartRefreshLayout.finishRefresh(500);
    }

    protected boolean isOpenLoadMore() {
        return true;
    }

    protected boolean isEnableRefresh() {
        return true;
    }

    protected boolean isOpenRefresh() {
        return true;
    }

    /**
     * 获取bundle信息
     *
     * @param bundle 传递过来的bundle
     */
    protected abstract void getBundle(Bundle bundle);

    /**
     * 初始化界面view
     */
    private void initView() {

    }

    /**
     * RecyclerView的HeaderView
     */
    protected List<View> addHeaderView(RecyclerView recyclerView) {
        return null;
    }

    /**
     * RecyclerView的addItemDecoration
     */
    protected RecyclerView.ItemDecoration addItemDecoration() {
        return null;
    }

    /**
     * Recycler初始化
     */
    protected void initRecyclerView(RecyclerView recyclerView) {

    }

    /**
     * 服务器数据提供
     *
     * @return RxJava的Observable<String>对象
     */
    protected abstract Observable<String> getServiceData();

    /**
     * Called only on the mPageClass route to get the items out of the parsed model. A null result
     * is treated as an empty result.
     */
    protected List<T> getData(P model) {
        return null;
    }

    /**
     * 初始化Item布局
     *
     * @return 布局文件ID
     */
    protected abstract int initItemLayout();

    /**
     * When true, the first load calls loadLocalData instead of the network. afterLoadLocalData is
     * the public entry that then continues into the network load.
     */
    protected boolean needLoadLocal() {
        return false;
    }

    protected void loadLocalData() {

    }

    /**
     * 设置数据体
     */
    protected abstract void initHolder(BaseViewHolder baseViewHolder, T t);

    protected void viewAttachedToWindow(BaseViewHolder holder) {

    }

    protected void viewDetachedFromWindow(BaseViewHolder holder) {

    }

    /**
     * 网格布局的列数
     */
    protected int gridLayoutSpan() {
        // Read only when isVerticalLayout returns false.
        return 2;
    }

    /**
     * RecyclerView的布局方式(默认列表布局)
     *
     * @return true则为列表布局(默认true)
     */
    protected boolean isVerticalLayout() {
        return true;
    }

    /**
     * 指定item添加点击跳转事件以及item自控件ID
     *
     * @param adapter
     */
    protected void addOnItemClickViews(BaseQuickAdapter<T, BaseViewHolder> adapter) {

    }

    protected OnItemClickListener onItemClick() {
        return null;
    }

    protected OnItemLongClickListener onLongClick() {
        return null;
    }

    protected OnItemChildClickListener onItemChildClick() {
        return null;
    }

    /**
     * 初始化EmptyView
     */
    protected String initEmptyText() {
        // setEmptyView keeps the layout's own text when this returns null.
        return null;
    }

    protected int initEmptyImage() {
        // The value -1 tells setEmptyView to keep the layout's own image.
        return -1;
    }

    protected void initEmptyView(TextView tvEmpty, ImageView imageView) {

    }

    protected boolean upFetchLoading() {
        return false;
    }

    /**
     * 获取数据后处理
     */
    protected void doSomethingWithData(List<T> list) {

    }

    /**
     * 获取数据前处理
     */
    protected void doBeforeRequest() {

    }

    public void cancelRequest() {
        // Only subscriptions stored in lastDisposable are cancelled. loadData does not store its
        // own subscription, so its request is not cancelled here.
        if (lastDisposable != null) {
            lastDisposable.dispose();
            endRefreshView();
        }
    }

    protected boolean enableEventBus() {
        return true;
    }

    /**
     * Continues after local data with the same steps as refreshData. If login is required and the
     * user is not logged in, the list is cleared and a login prompt is shown instead of loading.
     */
    public void afterLoadLocalData() {
        hideEmptyView();
        hideErrorView();
        if (isNeedLogin()) {
            if (UserDataHelper.getInstance().isLogin()) {
                startLoad();
            } else {
                setNotLoginError();
                mAdapter.setList(new ArrayList<>());
                endRefreshView();
            }
        } else {
            startLoad();
        }
    }

    public void refreshData() {
        // Both state views are hidden before loading, so neither a stale empty view nor a stale
        // error view stays over the new results.
        hideEmptyView();
        hideErrorView();
        if (isNeedLogin()) {
            if (UserDataHelper.getInstance().isLogin()) {
                startLoad();
            } else {
                setNotLoginError();
                mAdapter.setList(new ArrayList<>());
                endRefreshView();
            }
        } else {
            startLoad();
        }
    }

    /**
     * Loads one page through the non-paged pipelines. Those pipelines replace the list with that
     * page's rows instead of appending them.
     */
    public void refreshPageData(int currentPage) {
        mCurrentPage = currentPage;
        hideEmptyView();
        hideErrorView();
        if (NetworkUtils.isConnected() || isNeedShowNoInternet()) {
            if (mPageClass == null) {
                loadData();
            } else {
                loadDataWithModel();
            }
        } else {
            endRefreshView();
            setErrorView("no internet");
        }
    }

    private void startLoad() {
        // Four routes are possible. With load-more, the index resets to 1 and a paged pipeline
        // runs, using the list or model form by mPageClass. Without load-more, the whole-list
        // pipeline in the matching form runs. Offline, the spinner stops and the error view shows.
        if (NetworkUtils.isConnected() || isNeedShowNoInternet()) {
            if (isOpenLoadMore()) {
                mCurrentPage = 1;
                if (mPageClass == null) {
                    loadMoreDataPage();
                } else {
                    loadMoreDataPageModel();
                }
            } else {
                if (mPageClass == null) {
                    loadData();
                } else {
                    loadDataWithModel();
                }
            }
        } else {
            endRefreshView();
            setErrorView("no internet");
        }
    }

    @Override
    public void onFragmentFirstVisible() {
        if (isNeedLazyLoad()) {
            init();
            if (needLoadLocal()) {
                loadLocalData();
            } else {
                swipeRefreshData();
            }
        }
    }

    public void startRefresh() {
        // Does nothing before init has built the adapter, for example when called from outside
        // before the first visibility.
        if (mAdapter == null) {
            return;
        }
        swipeRefreshData();
    }

    private void swipeRefreshData() {
        // The order is the subclass hook, then the delayed spinner, then page 1, then the load.
        // When isNeedTest returns true, no load is started.
        onSwipeRefresh();
        startRefreshView();
        mCurrentPage = 1;
        if (!isNeedTest())
            refreshData();
    }

    protected void doUpFetchLoading() {
    }

    protected boolean isUpFetchEnable() {
        return false;
    }

    protected void onSwipeRefresh() {

    }

    protected void onLoadComplete() {

    }

    /**
     * Works together with onLowMemory, which drops the rows of hidden fragments, and
     * onFragmentResumeNoFirst, which reloads an empty list on return.
     */
    protected boolean openLowMemoryEmpty() {
        return false;
    }

    protected boolean isUseDiffUtil() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onFragmentResumeNoFirst() {
        super.onFragmentResumeNoFirst();
        if (openLowMemoryEmpty()) {
            // Reloads only an empty list that is not already refreshing, so coming back to the
            // screen does not start a second request.
            if (mAdapter != null && mAdapter.getData().size() == 0 && !smartRefreshLayout.isRefreshing()) {
                startRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLowMemory(LowMemoryEvent lowMemoryEvent) {
        // Only a fragment the user cannot see gives up its rows; a visible list is kept.
        if (openLowMemoryEmpty() && !isVisibleToUser) {
            if (mAdapter != null) {
                mAdapter.setList(new ArrayList<>());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (enableEventBus()) {
            // The isRegistered check matters because EventBus throws when the same subscriber
            // registers twice, and onStart can run many times.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (enableEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        super.onDestroy();
    }

    private void loadData() {
        // Wrapping the work in just("").flatMap delays doBeforeRequest and getServiceData until
        // subscription. Anything they throw then reaches the observer's error path instead of the
        // caller.
        Observable.just("").flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) throws Exception {
                doBeforeRequest();
                return getServiceData();
            }
        }).compose(RxUtils.rxTranslate2List(mClass)).compose(RxUtils.rxSchedulerHelper()).as(RxUtils.bindLifecycleOwner(this)).subscribe(new BaseObserver<List<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);

            }

            @Override
            public void onNext(List<T> list) {
                super.onNext(list);
                if (list == null || list.size() == 0) {
                    setEmptyView();
                } else {
                    doSomethingWithData(list);
                    // In diff mode, an empty adapter simply takes the list. Otherwise, when the
                    // load-end footer is in gone mode, the rows are cleared before the new list is
                    // installed.
                    if (isUseDiffUtil()) {
                        if (mAdapter.getData().isEmpty()) {
                            mAdapter.setList(list);
                        } else {
                            if (loadMoreModule.isLoadEndMoreGone()) {
                                mAdapter.setList(new ArrayList<>());
                                mAdapter.setNewInstance(list);
                            } else {
                                mAdapter.setNewInstance(list);

                            }
                        }
                    } else {
                        mAdapter.setList(list);
                    }

                }
            }

            @Override
            public void onComplete() {
                // Only successful completion calls onLoadComplete; the error path stops the
                // spinner and shows the error view without calling it.
                super.onComplete();
                endRefreshView();
                onLoadComplete();
            }

            @Override
            public void onError(ApiException e) {
                endRefreshView();
                setErrorView(e.getMessage());
            }
        });
    }

    private void loadDataWithModel() {
        LogUtils.INSTANCE.logD("loadDataWithModel");
        // Disposing the running request first keeps a late reply from overwriting this one.
        if (lastDisposable != null && !lastDisposable.isDisposed()) {
            lastDisposable.dispose();
        }
        // Ending here also cancels the delayed header animation that swipeRefreshData scheduled,
        // before the request begins.
        endRefreshView();
        Observable.just("").flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) throws Exception {
                doBeforeRequest();
                return getServiceData();
            }
        }).compose(RxUtils.<P>rxTranslate2Bean(mPageClass)).compose(RxUtils.rxSchedulerHelper()).as(RxUtils.bindLifecycleOwner(this)).subscribe(new BaseObserver<P>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Stored so cancelRequest and the next load can dispose this request.
                lastDisposable = d;
            }

            @Override
            public void onNext(P p) {
                super.onNext(p);
                // The parsed model is turned into rows by the subclass. A null or empty result
                // shows the empty view.
                List<T> list = getData(p);
                if (list == null || list.size() == 0) {
                    setEmptyView();
                } else {
                    doSomethingWithData(list);
                    if (isUseDiffUtil()) {
                        if (mAdapter.getData().isEmpty()) {
                            mAdapter.setList(list);
                        } else {
                            if (loadMoreModule.isLoadEndMoreGone()) {
                                mAdapter.setList(new ArrayList<>());
                                // setDiffNewData diffs the new rows against the current ones, so
                                // only changed rows are rebound.
                                mAdapter.setDiffNewData(list);
                            } else {
                                mAdapter.setDiffNewData(list);
                            }
                        }
                    } else {
                        mAdapter.setList(list);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                endRefreshView();
                onLoadComplete();
            }

            @Override
            public void onError(ApiException e) {
                endRefreshView();
                setErrorView(e.getMessage());
            }
        });
    }

    private void loadMoreDataPage() {
        // Paged list pipeline: page 1 replaces the rows and later pages append. The previous
        // request is disposed so two pages never load at once.
        if (lastDisposable != null && !lastDisposable.isDisposed()) {
            lastDisposable.dispose();
        }
        endRefreshView();
        Observable.just("").flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) throws Exception {
                doBeforeRequest();
                return getServiceData();
            }
        }).compose(RxUtils.rxTranslate2List(mClass)).compose(RxUtils.rxSchedulerHelper()).as(RxUtils.bindLifecycleOwner(this)).subscribe(new BaseObserver<List<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                lastDisposable = d;
                // During a page-1 load, load-more is switched off so scrolling cannot start page
                // 2. During a later page, pull-refresh is switched off. Both are switched back on
                // when the request completes or fails.
                if (mCurrentPage == 1) {
                    setLoadMoreViewEnable(false);
                } else {
                    setRefreshViewEnable(false);
                }
            }

            @Override
            public void onNext(List<T> list) {
                super.onNext(list);
                // The hook gets every page, empty ones included, before the adapter changes.
                // list.size() is read without a null check, so the conversion must emit a non-null
                // list.
                doSomethingWithData(list);
                if (mCurrentPage == 1) {
                    if (list.size() == 0) {
                        // A null list clears the rows before the empty view is shown.
                        mAdapter.setList(null);
                        setEmptyView();
                    } else {

                        if (isUseDiffUtil()) {
                            if (mAdapter.getData().isEmpty()) {
                                mAdapter.setList(list);
                            } else {
                                if (loadMoreModule.isLoadEndMoreGone()) {
                                    mAdapter.setList(new ArrayList<>());
                                    mAdapter.setDiffNewData(list);
                                } else {
                                    mAdapter.setDiffNewData(list);
                                }
                            }
                        } else {
                            mAdapter.setList(list);
                        }

                    }
                } else {
                    // Later pages are appended. An empty page ends paging with the end footer, and
                    // a non-empty one re-arms load-more. For example, if page 3 returns 0 items,
                    // loadMoreEnd runs and no page 4 is requested.
                    mAdapter.addData(list);
                    if (list.size() == 0) {
                        loadMoreModule.loadMoreEnd();
                    } else {
                        loadMoreModule.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Only a page-1 load owns the pull-refresh spinner, so only that load stops it.
                if (mCurrentPage == 1) {
                    endRefreshView();
                }
                setLoadMoreViewEnable(true);
                setRefreshViewEnable(true);
                onLoadComplete();
            }

            @Override
            public void onError(ApiException e) {
                // A page-1 failure replaces the list with the error view. A later page shows a
                // toast, puts the footer in its failed state and steps the index back. For
                // example, a failed page 3 leaves mCurrentPage at 2, and the next load-more asks
                // for page 3 again.
                if (mCurrentPage == 1) {
                    setErrorView(e.getMessage());
                    endRefreshView();
                } else {

                    ToastUtils.showShort("Load failed");
                    loadMoreModule.loadMoreFail();
                    mCurrentPage--;
                }
                setLoadMoreViewEnable(true);
                setRefreshViewEnable(true);
            }
        });
    }

    private void setLoadMoreViewEnable(boolean b) {
        loadMoreModule.setEnableLoadMore(b);
    }

    public void setRefreshViewEnable(boolean b) {
        // Turning refresh back on still respects isEnableRefresh. Turning it off first finishes
        // any running refresh, so the header cannot stay stuck open.
        if (b) {
            if (isEnableRefresh()) {
                smartRefreshLayout.setEnableRefresh(true);
            } else {
                if (smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh();
                }
                smartRefreshLayout.setEnableRefresh(false);
            }
        } else {
            if (smartRefreshLayout.isRefreshing()) {
                smartRefreshLayout.finishRefresh();
            }
            smartRefreshLayout.setEnableRefresh(false);
        }
    }

    private void loadMoreDataPageModel() {
        // Model-based paged pipeline. The previous request is disposed, the response is parsed to
        // P, and the map step turns it into rows.
        if (lastDisposable != null && !lastDisposable.isDisposed()) {
            lastDisposable.dispose();
        }
        LogUtils.INSTANCE.logD("loadMoreDataPageModel");
        Observable.just("").flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) throws Exception {
                doBeforeRequest();
                return getServiceData();
            }
        }).compose(RxUtils.<P>rxTranslate2Bean(mPageClass)).map(new Function<P, List<T>>() {
            @Override
            public List<T> apply(P p) {
                // doSomethingWithData gets getData's raw result here, which may be null. Only
                // after that hook is null replaced by an empty list, so the pipeline carries on.
                List<T> list = getData(p);
                doSomethingWithData(list);
                return list == null ? new ArrayList<T>() : list;
            }
        }).compose(RxUtils.rxSchedulerHelper()).as(RxUtils.bindLifecycleOwner(this)).subscribe(new BaseObserver<List<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                lastDisposable = d;
                if (mCurrentPage == 1) {
                    setLoadMoreViewEnable(false);
                } else {
                    setRefreshViewEnable(false);
                }
            }

            @Override
            public void onNext(List<T> list) {
                super.onNext(list);
                if (mCurrentPage == 1) {
                    if (list == null || list.size() == 0) {
                        mAdapter.setList(null);
                        setEmptyView();
                    } else {
                        if (isUseDiffUtil()) {
                            if (mAdapter.getData().isEmpty()) {
                                mAdapter.setList(list);
                            } else {
                                if (loadMoreModule.isLoadEndMoreGone()) {
                                    mAdapter.setList(new ArrayList<>());
                                    mAdapter.setDiffNewData(list);
                                } else {
                                    mAdapter.setDiffNewData(list);
                                }
                                // After a diff into a non-empty list, a list already scrolled to
                                // row 0 is moved back to row 0. Rows the diff inserted at the top
                                // are then shown, rather than the view staying on the old first
                                // row.
                                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                                if (layoutManager != null) {
                                    if (layoutManager instanceof LinearLayoutManager) {
                                        int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                        if (firstVisibleItem == 0) {
                                            mRecyclerView.scrollToPosition(0);
                                        }
                                    }
                                }
                            }
                        } else {
                            mAdapter.setList(list);
                        }
                    }
                } else {
                    if (list == null) {
                        mAdapter.addData(new ArrayList<>());
                        loadMoreModule.loadMoreEnd();
                    } else {
                        mAdapter.addData(list);

                        // An empty later page ends paging. On page 2 the end footer is hidden
                        // through loadMoreEnd(true), so a list that held only one page shows no
                        // end text. On deeper pages the end text is shown.
                        if (list.size() == 0) {
                            if (mCurrentPage == 2)
                                loadMoreModule.loadMoreEnd(true);
                            else
                                loadMoreModule.loadMoreEnd();
                        } else {
                            loadMoreModule.loadMoreComplete();
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // As in the list pipeline, only page 1 stops the refresh spinner.
                if (mCurrentPage == 1) {
                    endRefreshView();
                }
                setLoadMoreViewEnable(true);
                setRefreshViewEnable(true);
                onLoadComplete();
            }

            @Override
            public void onError(ApiException e) {
                // A failed later page steps mCurrentPage back, so the footer's retry requests the
                // same page again.
                if (mCurrentPage == 1) {
                    setErrorView(e.getMessage());
                    endRefreshView();
                } else {
                    ToastUtils.showShort("Load failed");
                    loadMoreModule.loadMoreFail();
                    mCurrentPage--;
                }
                setLoadMoreViewEnable(true);
                setRefreshViewEnable(true);
            }
        });
    }

    @Override
    public void showLoadingView() {
        // The loading popup is built once and reused. It can be closed with back but not by
        // touching outside it, and it has no dimmed background.
        if (loadingPopupView == null) {
            loadingPopupView = new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .hasShadowBg(false)
                    .asLoading();
        }
        loadingPopupView.show();

    }

    @Override
    public void showLoadingPage() {

    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void hideLoadingView() {
        // Dismisses only a popup that exists and is showing, so calling this before
        // showLoadingView does nothing.
        if (loadingPopupView != null && loadingPopupView.isShow()) {
            loadingPopupView.smartDismiss();
        }
    }

    @Override
    public void hideLoadingPage() {

    }

    private void setErrorView(String s) {
        if (null == errorView) {
            // The stub can be inflated only once, so the inflated view is kept and reused on every
            // later call.
            errorView = errorViewStub.inflate();
        }
        // Clearing the rows leaves the error view as the only content shown.
        mAdapter.setList(new ArrayList<>());

        TextView tvEmpty = errorView.findViewById(R.id.empty_text);
        tvEmpty.setText(String.format("Load failed:%s", s));
        TextView tvRefresh = errorView.findViewById(R.id.tvTryAgain);
        // Each call installs a retry listener that reloads the list through startRefresh.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        tvRefresh.setText("Try again");
        ImageView imageView = errorView.findViewById(R.id.empty_image);
        imageView.setImageResource(R.mipmap.ic_load_error);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the shared error view into a login prompt whose button opens the login screen. When
     * the view already exists, its text, image and listener are all reset, because setErrorView
     * may have changed them.
     */
    private void setNotLoginError() {
        if (null == errorView) {
            errorView = errorViewStub.inflate();
            TextView tvRefresh = errorView.findViewById(R.id.tvTryAgain);
            tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.Companion.start(getContext());
                }
            });
            ImageView imageView = errorView.findViewById(R.id.empty_image);
            imageView.setImageResource(R.mipmap.ic_no_login);

            TextView tvEmpty = errorView.findViewById(R.id.empty_text);
            tvEmpty.setText("Please login first.");
            tvRefresh.setText("Login");

        } else {
            TextView tvEmpty = errorView.findViewById(R.id.empty_text);
            tvEmpty.setText(String.format("Load failed:%s", "No login"));
            TextView tvRefresh = errorView.findViewById(R.id.tvTryAgain);
            tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.Companion.start(getContext());
                }
            });
            ImageView imageView = errorView.findViewById(R.id.empty_image);
            imageView.setImageResource(R.mipmap.ic_no_login);

            tvEmpty = errorView.findViewById(R.id.empty_text);
            tvEmpty.setText("Please login first.");
            tvRefresh.setText("Login");
        }
        errorView.setVisibility(View.VISIBLE);
    }

    protected void hideErrorView() {
        if (null != errorView) {
            errorView.setVisibility(View.GONE);
        }
    }

    protected void setEmptyView() {
        // The stub is inflated and filled from the image and text hooks only once. Later calls
        // only make it visible, so values the hooks return after that are not shown.
        if (null == emptyView) {
            mAdapter.setList(new ArrayList<>());
            emptyView = emptyViewStub.inflate();
            if (initEmptyImage() != -1) {
                ImageView imageView = emptyView.findViewById(R.id.empty_image);
                imageView.setImageResource(initEmptyImage());
            }
            if (initEmptyText() != null) {
                TextView tv = emptyView.findViewById(R.id.empty_text);
                tv.setText(initEmptyText());
            }
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyView() {
        // Hides the empty view only when it exists and is visible; otherwise does nothing.
        if (null != emptyView && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected boolean isNeedTest() {
        return false;
    }

    /**
     * When true, the connectivity check is skipped and requests run offline, so the failure
     * reaches the error handlers instead of the no-internet branch.
     */
    protected boolean isNeedShowNoInternet() {
        return false;
    }

    /**
     * When true, refreshData and afterLoadLocalData load only for a logged-in user and show the
     * login prompt otherwise.
     */
    protected boolean isNeedLogin() {
        return false;
    }

    /**
     * When true, rows come from MultiItemAdapter, with initItemType and registerItemType in use
     * and initItemLayout no longer read.
     */
    protected boolean enableMultiAdapter() {
        return false;
    }

    protected void registerItemType(BaseMultiTypeDelegate<T> multiTypeDelegate) {
    }

    protected int initItemType(T t) {
        return 0;
    }

    /**
     * An inner class so it can call the fragment's item type and binding hooks.
     */
    class MultiItemAdapter extends BaseLoadMoreDelegateMultiAdapter<T, BaseViewHolder> {

        MultiItemAdapter() {
            super(null);
            BaseMultiTypeDelegate<T> multiTypeDelegate = new BaseMultiTypeDelegate<T>() {
                @Override
                public int getItemType(List<? extends T> data, int position) {
                    // The type of each row comes from initItemType. registerItemType must register
                    // a layout for every type this can return.
                    return initItemType(data.get(position));
                }
            };
            setMultiTypeDelegate(multiTypeDelegate);
            // Registration happens after the delegate is installed, so the layouts go to the
            // delegate this adapter uses.
            registerItemType(multiTypeDelegate);
        }

        @Override
        protected void convert(BaseViewHolder holder, T t) {
            initHolder(holder, t);
        }


    }

    /**
     * True by default, so setup and the first load wait for onFragmentFirstVisible instead of
     * onViewCreated.
     */
    protected boolean isNeedLazyLoad() {
        return true;
    }

    protected void onRequestLoadMoreComplete(List<T> list) {

    }

    protected void onLoadDataComplete(List list) {

    }

    protected void test() {

    }
}
