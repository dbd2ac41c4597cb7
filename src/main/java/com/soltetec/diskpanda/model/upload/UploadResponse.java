/*
 * Mutable holder for an oss_fid string and a not_upload int array, both returned exactly as set,
 * the array without copying.
 */
package com.soltetec.diskpanda.model.upload;

public class UploadResponse {
    private String oss_fid;

    private int[] not_upload;

    public String getOss_fid() {
        return oss_fid;
    }

    public void setOss_fid(String oss_fid) {
        this.oss_fid = oss_fid;
    }

    public int[] getNot_upload() {
        return not_upload;
    }

    public void setNot_upload(int[] not_upload) {
        this.not_upload = not_upload;
    }
}
