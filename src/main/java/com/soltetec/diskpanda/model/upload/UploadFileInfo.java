/*
 * Carries the state of one upload as a mutable bean: identifiers, server location, hash, chunk
 * layout and the not_upload array. It performs no calculation, and chunk_count is stored as given
 * rather than derived from chunk_size, so callers keep the two consistent.
 */
package com.soltetec.diskpanda.model.upload;

public class UploadFileInfo {
    private String ossFid;

    private String server_path;

    private String server_id;

    private String thumb;

    private String tfid;

    private String hash;

    private int chunk_size;

    private int chunk_count;

    private int[] not_upload;

    public UploadFileInfo(){

    }

    /**
     * Sets only ossFid; every other field stays null or 0 until its setter is called.
     */
    public UploadFileInfo(String ossFid){
        this.ossFid = ossFid;
    }

    public String getServer_path() {
        return server_path;
    }

    public void setServer_path(String server_path) {
        this.server_path = server_path;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getOssFid() {
        return ossFid;
    }

    public void setOssFid(String ossFid) {
        this.ossFid = ossFid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Returns the array reference itself, and the setter stores it without copying, so writes to
     * the array by any holder are seen by all.
     */
    public int[] getNot_upload() {
        return not_upload;
    }

    public void setNot_upload(int[] not_upload) {
        this.not_upload = not_upload;
    }

    public String getTfid() {
        return tfid;
    }

    public void setTfid(String tfid) {
        this.tfid = tfid;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getChunk_size() {
        return chunk_size;
    }

    public void setChunk_size(int chunk_size) {
        this.chunk_size = chunk_size;
    }

    public int getChunk_count() {
        return chunk_count;
    }

    public void setChunk_count(int chunk_count) {
        this.chunk_count = chunk_count;
    }
}
