/*
 * Declares every HTTP call the app makes through Retrofit, each taking its full address with @Url.
 * Methods returning Call run only when the caller executes or enqueues them. Methods returning
 * Observable run on subscription, which needs an RxJava call adapter on the Retrofit instance.
 * String results likewise need a converter that yields String.
 */
package com.soltetec.diskpanda.http;

import java.util.List;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The Retrofit interface behind {@link Http#getService()}. Every method takes the full address,
 * because the API host is chosen at run time.
 * <ul>
 * <li>Module calls ({@link HttpRequest}): POST, body "text/plain; charset=utf-8" holding
 * HttpUtils.encodeBody(JSON of the fields), the JSON carrying the "module" key.</li>
 * <li>Uploads (HttpUploadRequest, HttpMultiUploadRequest, chunk upload, subtitle translation):
 * multipart POST with a "data" part holding HttpUtils.encodeBody(JSON of the fields), an "appid"
 * part, and the files.</li>
 * <li>Upload session calls (uploadFile, uploadFileInfo): form-urlencoded POST of plain fields.</li>
 * <li>Downloads: GET of a file address.</li>
 * </ul>
 */
public interface ApiService {

    /**
     * Call form of post: the same request, run by the caller with execute or enqueue.
     */
    @POST
    Call<String> call(@Url String url, @Body RequestBody body);

    /**
     * Emits the response body as a String. A non-2xx status reaches the subscriber as an
     * HttpException, which ApiException.handleException maps to that HTTP status.
     */
    @POST
    Observable<String> post(@Url String url, @Body RequestBody body);

    /** Same as {@link #post} but hands back the raw body, for calls that answer with bytes. */
    @Streaming
    @POST
    Observable<ResponseBody> postForBody(@Url String url, @Body RequestBody body);

    /**
     * Call form of uploadFiles; files may hold any number of parts, each carrying its own name and
     * filename.
     */
    @Multipart
    @POST
    Call<String> callUploadFiles(@Url String url, @Part("data") String data, @Part("appid") String appid,
                                 @Part List<MultipartBody.Part> files);

    /**
     * Observable form of callUploadFiles; the request is sent on subscription.
     */
    @Multipart
    @POST
    Observable<String> uploadFiles(@Url String url, @Part("data") String data, @Part("appid") String appid,
                                   @Part List<MultipartBody.Part> files);

    /** Sends one chunk of a file to the chunk address the upload server gave. */
    @Multipart
    @POST
    Observable<String> Upload_Request(@Url String url, @Part("data") String data, @Part("appid") String appid,
                                      @Part MultipartBody.Part file);

    /** Subtitle translation: every part is built by the caller ("data", "appid", "from", "to", "content"). */
    @Multipart
    @POST
    Observable<String> translate(@Url String url, @Part MultipartBody.Part data, @Part MultipartBody.Part appid,
                                 @Part MultipartBody.Part from, @Part MultipartBody.Part to,
                                 @Part MultipartBody.Part content);

    /**
     * Starts an upload: asks the upload server (module panda_file_upload_server) where the file's
     * chunks go, or for the stored oss_fid when the server already has this content. Null fields
     * are left out.
     */
    @FormUrlEncoded
    @POST
    Observable<String> uploadFile(@Url String url, @Field("module") String module, @Field("size") long size,
                                  @Field("hash") String hash, @Field("file_name") String fileName,
                                  @Field("hash_type") String hashType, @Field("uid") String uid,
                                  @Field("project_id") String projectId,
                                  @Field("test_project_id") String testProjectId);

    /** Asks the query address which chunks of the upload tfid are still missing. */
    @FormUrlEncoded
    @POST
    Observable<String> uploadFileInfo(@Url String url, @Field("tfid") String tfid, @Field("size") long size,
                                      @Field("chunk_size") int chunkSize, @Field("hash") String hash,
                                      @Field("path") String path, @Field("file_name") String fileName,
                                      @Field("hash_type") String hashType, @Field("server_path") String serverPath,
                                      @Field("server_id") String serverId);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

    /**
     * Observable form of download, with the same streamed body that the subscriber must close.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download2(@Url String url);

    /**
     * Fetches a subtitle file by its address as a streamed raw body.
     */
    @Streaming
    @GET
    Observable<ResponseBody> getOpenSubtitle(@Url String url);
}
