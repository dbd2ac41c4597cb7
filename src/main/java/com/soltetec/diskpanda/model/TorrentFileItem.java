/*
 * Node of an expandable torrent file tree built on BaseExpandNode. getChildNode returns fileList,
 * so the children the node exposes come from fileList and not from son, even though son also holds
 * TorrentFileItem children. The two lists are set separately and nothing here keeps them in step.
 * The counters count, childCount and childSelectCount and the firstItem and lastItem flags are
 * stored exactly as given, with no derivation or checks.
 */
package com.soltetec.diskpanda.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class TorrentFileItem extends BaseExpandNode {

    private String name;
    private int num; // 序号
    private int select; // 选择状态
    private long length; // 大小
    /**
     * son is typed as TorrentFileItem while fileList is typed as BaseNode, so fileList can also
     * hold other node kinds.
     */
    private List<TorrentFileItem> son;
    private List<BaseNode> fileList;
    private int count; // 包含的文件数量
    private boolean lastItem;
    private boolean firstItem;
    /**
     * A long, separate from the int count; neither is computed from the other or from the lists.
     */
    private long childCount;
    /**
     * Nothing here keeps it at or below childCount, so code that changes selection has to update
     * both values consistently.
     */
    private long childSelectCount; // 选中的子文件数量

    public long getChildSelectCount() {
        return childSelectCount;
    }

    public void setChildSelectCount(long childSelectCount) {
        this.childSelectCount = childSelectCount;
    }

    public long getChildCount() {
        return childCount;
    }

    public void setChildCount(long childCount) {
        this.childCount = childCount;
    }

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<BaseNode> getFileList() {
        return fileList;
    }

    public void setFileList(List<BaseNode> fileList) {
        this.fileList = fileList;
    }

    public List<TorrentFileItem> getSon() {
        return son;
    }

    public void setSon(List<TorrentFileItem> son) {
        this.son = son;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns fileList itself, null until setFileList runs; son is never consulted here.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return fileList;
    }
}
