/*
 * Row class for the per-folder sort order that FileSortModeDao stores; the all-args constructor
 * takes id, fid, sort in that order and the no-arg one leaves all three null.
 */
package com.soltetec.diskpanda.model;

/**
 * The sort order chosen for one folder (fid), stored in table "FILE_SORT_MODE" by FileSortModeDao.
 * sort holds order names such as "update_desc".
 */
public class FileSortMode {

    /**
     * Nullable Long, so an unsaved row may carry null.
     */
    private Long id;
    private String fid;
    private String sort;

    public FileSortMode(Long id, String fid, String sort) {
        this.id = id;
        this.fid = fid;
        this.sort = sort;
    }

    public FileSortMode() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
