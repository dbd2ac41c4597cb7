/*
 * A single-method callback, so callers can pass a lambda.
 */
package com.soltetec.diskpanda.listener;

import android.view.View;

/**
 * Told which row of a single-choice list was picked.
 */
public interface OnSelectListener {

    void onItemSelect(View view, int position);
}
