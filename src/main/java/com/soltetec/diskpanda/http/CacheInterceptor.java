/*
 * An OkHttp interceptor that keeps a disk copy of responses for requests whose plain-text UTF-8
 * body carries a need_cache key, and replays that copy when the network call fails. intercept asks
 * isNeedCache whether the request is marked. For marked requests it proceeds, reads a successful
 * body once, stores it under an MD5 of the URL plus the decoded POST parameters, and rebuilds the
 * response with getOnlineResponse. On an exception it looks up the same key through
 * getCacheResponse. Store and lookup only meet because getPostParams yields the same string for
 * the same request.
 */
package com.soltetec.diskpanda.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.soltetec.diskpanda.utils.tool.ToastUtils;
import com.xiaolei.OkhttpCacheInterceptor.Catch.CacheManager;
import com.xiaolei.OkhttpCacheInterceptor.Log.Log;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

//缓存拦截器
public class CacheInterceptor implements Interceptor {

    /**
     * Handed to CacheManager.getInstance on every store and lookup; setContext replaces it for
     * later requests.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    /**
     * 判断参数是否包含带缓存标识 need_cache
     */
    private boolean isNeedCache(RequestBody requestBody) throws IOException {
        //解析body 转成JSONObject
        Buffer buffer = new Buffer();
        // Serialises the body into a buffer so its text can be inspected here.
        requestBody.writeTo(buffer);
        String paramStr = buffer.readUtf8();
        paramStr = URLDecoder.decode(paramStr,"utf-8");
        // The text is URL-decoded before parsing; an empty body becomes an empty object and gives
        // false, while text that is not JSON throws, which intercept catches as no caching.
        JSONObject paramJo = TextUtils.isEmpty(paramStr) ? new JSONObject() : JSONObject.parseObject(paramStr);
        // Only the key's presence counts, so any value, even false, turns caching on.
        if(paramJo.containsKey("need_cache")){
            return true;
        }
        return false;
    }

    /**
     * 重写拦截方法
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        //获取拦截器请求
        Request request = chain.request();
        boolean isNeedCache = false;
        RequestBody requestBody = request.body();
        if(requestBody != null){
            MediaType mediaType = requestBody.contentType();
            // Only a content type rendering exactly as this string is inspected; a missing type or
            // any other spelling or charset skips caching.
            if(mediaType != null && "text/plain; charset=utf-8".equals(mediaType.toString())){
                try {
                    isNeedCache = isNeedCache(requestBody);
                }catch (Exception e){
                    e.printStackTrace();
                    isNeedCache = false;
                }
            }
        }

        //需要缓存数据
        if(isNeedCache){
            // Start time, used only by getCacheResponse to log how long the fallback took.
            long tTq = System.currentTimeMillis();
            String url = request.url().url().toString();
            // Built from the same request as the lookup in getCacheResponse, so the store key and
            // the lookup key match.
            String postParams = getPostParams(request);
            try{
                Response onlineResponse = chain.proceed(request);
                //服务端响应正常
                if(onlineResponse.isSuccessful()){
                    //ResponseBody 只能读取一次，读出后重新构建响应
                    ResponseBody rb = onlineResponse.body();
                    String ost = null;
                    if(rb != null){
                        // string() drains the body, so the text is kept in ost both for the cache
                        // and for rebuilding the response below.
                        ost = rb.string();
                        // Key is MD5 of URL followed by decoded parameters, so two POSTs to one
                        // URL with different bodies get separate entries.
                        CacheManager
                                .getInstance(context)
                                .setCache(CacheManager.encryptMD5(url+postParams),ost);
                        Log.i("HttpRetrofit","--> Push Cache:" +
                                url +" :Success");
                    }
                    onlineResponse = getOnlineResponse(onlineResponse,ost);
                }else{
                    // A non-2xx reply shows a toast, closes the body and sends the request again,
                    // returning that second reply without caching it.
                    ToastUtils.showShort("Load failed:"+ onlineResponse.code());
                    onlineResponse.close();
                    return chain.proceed(request);
                }
                return onlineResponse;
            }catch (Exception e){
                e.printStackTrace();
                // Any exception from the call or from storing lands here and switches to the
                // cached copy.
                ApiException.handleException(e);
                //请求失败时读取缓存
                Response cacheResponse = getCacheResponse(request, tTq); // 获取缓存
                // With nothing stored the request is sent once more; an exception from that
                // attempt propagates to the caller.
                if(cacheResponse == null){
                    //没有缓存时重新请求
                    return chain.proceed(request);
                }else{
                    return cacheResponse;
                }
            }
        }else{
            //保持原始数据
            return chain.proceed(request);
        }
    }

    /**
     * 获取缓存响应
     */
    private Response getCacheResponse(Request request, long tTq) throws IOException {
        Log.i("HttpRetrofit","--> Try to Get Cache "+
                "  --------");

        String url = request.url().url().toString();
        String postParams = getPostParams(request);

        String cacheJson = CacheManager
                .getInstance(context)
                .getCache(CacheManager.encryptMD5(url+postParams));

        // Null means no entry exists for this URL and parameter key.
        if(cacheJson == null){
            Log.i("HttpRetrofit","<-- Get Cache Failure "+
                    "---------");
            return null;
        }else{
            String cres = "from disk cache";
            // Serves the stored text as a 200 with no content type and a message naming its
            // source, so the status code alone does not tell it from a network reply.
            Response cResponse = new Response
                    .Builder()
                    .code(200)
                    .body(ResponseBody.create(null,cacheJson))
                    .request(request)
                    .message(cres)
                    .protocol(Protocol.HTTP_1_0)
                    .build();
            // Measured from intercept's start, so it covers the failed call as well as the lookup.
            long tTs = System.currentTimeMillis() - tTq;
            Log.i("HttpRetrofit","<-- Get Cache: "+
                    cResponse.code() +" "+cres+" "+
                    url +" ("+ tTs + "ms)");
            Log.i("HttpRetrofit",""+cacheJson);
            return cResponse;
        }
    }

    /**
     * 获取在线应答
     */
    private Response getOnlineResponse(final Response response, String ost) {
        ResponseBody rb = response.body();
        // Copies status, message, protocol and request but not headers, and wraps the already-read
        // text with the original content type.
        return new Response
                .Builder()
                .code(response.code())
                .body(ResponseBody.create(rb == null? null : rb.contentType(),ost))
                .request(response.request())
                .message(response.message())
                .protocol(response.protocol())
                .build();
    }

    /**
     * 获取请求参数，仅处理POST且contentType为text/plain; charset=utf-8的请求
     */
    private String getPostParams(Request request) throws IOException {
        String method = request.method();
        RequestBody requestBody = request.body();
        String contentType  = (requestBody != null && requestBody.contentType() !=null) ?
                requestBody.contentType().toString():"";
        // Other methods or content types return the empty string, so their cache key is the URL
        // alone.
        if("POST".equals(method) && "text/plain; charset=utf-8".equals(contentType)){
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            String paramStr = buffer.readUtf8();
            paramStr = URLDecoder.decode(paramStr,"utf-8");
            return paramStr;
        }else{
            return "";
        }
    }
}
