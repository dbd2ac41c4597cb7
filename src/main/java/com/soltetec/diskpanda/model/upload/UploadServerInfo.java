/*
 * Mutable bean of upload details: oss_fid, api_chunk and api_query strings, server path and id,
 * tfid, hash, path and chunk layout. Every field has a plain getter and setter with no checks, so
 * null strings and zero or negative chunk values are kept as set.
 */
package com.soltetec.diskpanda.model.upload;

public class UploadServerInfo {

    private String oss_fid;
    /**
     * 上传文件分片
     */
    private String api_chunk;

    private String server_path;

    /**
     * 存储文件ID
     */
    private String server_id;

    /**
     * Stored next to api_chunk as a separate string; setting one leaves the other unchanged.
     */
    private String api_query;

    private String tfid;

    private String hash;

    /**
     * Kept separate from server_path; neither setter touches the other.
     */
    private String path;

    /**
     * chunk_size and chunk_count are independent ints, and nothing checks that either is positive
     * or that their product covers a file's length.
     */
    private int chunk_size;

    private int chunk_count;

    public String getOss_fid() {
        return oss_fid;
    }

    public void setOss_fid(String oss_fid) {
        this.oss_fid = oss_fid;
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

    public String getApi_chunk() {
        return api_chunk;
    }

    public void setApi_chunk(String api_chunk) {
        this.api_chunk = api_chunk;
    }

    public String getApi_query() {
        return api_query;
    }

    public void setApi_query(String api_query) {
        this.api_query = api_query;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
