/*
 * Tracks whether the fragment is on screen. onResume, onPause and onHiddenChanged are folded into
 * one dispatchVisible call, which acts only when the visible state actually flips. A flip to
 * visible picks the first-visit or later-visit callback by isFirstVisible, then always calls
 * onFragmentResume. A flip to not visible only updates the flag. Destroying the view resets both
 * flags.
 */
package com.soltetec.diskpanda.base;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

/**
 * Fragment that reports when the user actually sees it. A fragment counts as visible while it is
 * resumed and not hidden, so in a pager whose adapter resumes only the current page (as
 * TabLayoutPagerAdapter does) and in a container switched with show/hide, only the page on screen
 * is visible.
 * <p>
 * onFragmentFirstVisible runs the first time the fragment becomes visible after its view is
 * created; onFragmentResumeNoFirst on every later time; onFragmentResume on every time, after the
 * other two.
 */
public abstract class BaseLazyFragment extends Fragment {

    /** True while the fragment is resumed and not hidden. */
    protected boolean isVisibleToUser = false;

    private boolean isFirstVisible = true;

    public BaseLazyFragment() {
        super();
    }

    public BaseLazyFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden, as in a show/hide container, stays not visible until
        // onHiddenChanged shows it.
        if (!isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always counts as leaving the screen, and a repeated false is ignored by
        // dispatchVisible.
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide or show while not resumed does nothing now; the next onResume checks isHidden
        // instead.
        if (isResumed()) {
            dispatchVisible(!hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets a new first visit, so views built again in a pager are set up again.
        isFirstVisible = true;
        isVisibleToUser = false;
    }

    private void dispatchVisible(boolean visible) {
        // Repeated calls with the same state stop here, so each change runs the callbacks once.
        // Example: onResume on a shown page gives the first visit, and a later
        // onHiddenChanged(false) adds nothing.
        if (isVisibleToUser == visible) {
            return;
        }
        isVisibleToUser = visible;
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFragmentFirstVisible();
            } else {
                onFragmentResumeNoFirst();
            }
            onFragmentResume();
        }
    }

    /** First time the fragment is seen after its view was created. */
    public void onFragmentFirstVisible() {
    }

    /** Each time the fragment is seen again after the first. */
    public void onFragmentResumeNoFirst() {
    }

    /** Each time the fragment is seen, the first time included. */
    public void onFragmentResume() {
    }
}
