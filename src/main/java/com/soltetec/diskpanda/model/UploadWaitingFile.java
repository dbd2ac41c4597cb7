/*
 * Queue element for a pending upload that records the source Uri, the target parent id and
 * optional share ids, and that orders itself by creation time. A static AtomicLong hands each new
 * instance the next number once, so instances built on different threads still get distinct
 * numbers. compareTo then places earlier-created files first.
 */
package com.soltetec.diskpanda.model;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicLong;

// 上传等待队列元素
public class UploadWaitingFile implements Comparable<UploadWaitingFile> {
    private Uri uri; // 上传的文件Uri
    private String parentId; // 上传文件的目标父目录Id
    private String shareUid;
    private String shareFid; // 分享文件的fid

    /**
     * Shared by all instances and starting at 0, so the first file created gets 0 and the next
     * gets 1.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();
    /**
     * Final, so no setter changes it; a file keeps its queue position after its Uri or ids are
     * edited.
     */
    private final long sequence = SEQUENCE.getAndIncrement(); // 创建先后顺序

    /**
     * Leaves shareUid and shareFid null.
     */
    public UploadWaitingFile(Uri uri, String parentId) {
        this.uri = uri;
        this.parentId = parentId;
    }

    public UploadWaitingFile(Uri uri, String parentId, String shareUid, String shareFid) {
        this.uri = uri;
        this.parentId = parentId;
        this.shareUid = shareUid;
        this.shareFid = shareFid;
    }

    public String getShareFid() {
        return shareFid;
    }

    public void setShareFid(String shareFid) {
        this.shareFid = shareFid;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getShareUid() {
        return shareUid;
    }

    public void setShareUid(String shareUid) {
        this.shareUid = shareUid;
    }

    // 按创建先后顺序比较
    @Override
    public int compareTo(UploadWaitingFile o) {
        // Long.compare avoids the overflow that subtracting two longs could cause.
        return Long.compare(sequence, o.sequence);
    }
}
