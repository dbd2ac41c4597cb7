/*
 * Bundles a reader status, a list of scroll read models and a DiffUtil result into one mutable
 * holder, so the three can be passed along as a single value. The constructor and setters keep the
 * given references as they are, so callers share the same list object with whoever built it.
 */
package com.soltetec.diskpanda.view.activity.read;

import androidx.recyclerview.widget.DiffUtil;

import com.android.read.reader.ReaderStatus;
import com.android.read.reader.model.ScrollReadModel;

import java.util.ArrayList;

public class LoadReadContent {
    private ReaderStatus status;
    private ArrayList<ScrollReadModel> data;
    private DiffUtil.DiffResult diffResult;

    public LoadReadContent(ReaderStatus status, ArrayList<ScrollReadModel> data, DiffUtil.DiffResult diffResult) {
        this.status = status;
        this.data = data;
        this.diffResult = diffResult;
    }

    public ReaderStatus getStatus() {
        return status;
    }

    public void setStatus(ReaderStatus status) {
        this.status = status;
    }

    public ArrayList<ScrollReadModel> getData() {
        return data;
    }

    public void setData(ArrayList<ScrollReadModel> data) {
        this.data = data;
    }

    public DiffUtil.DiffResult getDiffResult() {
        return diffResult;
    }

    public void setDiffResult(DiffUtil.DiffResult diffResult) {
        this.diffResult = diffResult;
    }
}
