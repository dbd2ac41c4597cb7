// Stand-in for OkhttpCacheInterceptor (com.xiaolei, not served by Maven Central): only the members
// this app calls. Hands on to android.util.Log.
package com.xiaolei.OkhttpCacheInterceptor.Log;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg == null ? "null" : msg);
    }
}
