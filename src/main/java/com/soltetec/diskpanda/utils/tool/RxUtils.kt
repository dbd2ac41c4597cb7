package com.soltetec.diskpanda.utils.tool

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.soltetec.diskpanda.http.ServerException
import com.soltetec.diskpanda.model.BaseResponse
import io.reactivex.Observable
import io.reactivex.ObservableConverter
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

/**
 * Rx steps shared by the requests. An answer of the API is the text of
 * {"code":1,"msg":"...","data":...}: code 1 is success, any other code becomes a ServerException
 * carrying code and msg.
 */
object RxUtils {

    /** Work on the io scheduler, results on the main thread. */
    @JvmStatic
    fun <T> rxSchedulerHelper(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Ties the stream to owner: it is disposed (no more callbacks) when owner reaches ON_DESTROY,
     * or at once if it is already destroyed. A null owner leaves the stream as it is.
     */
    @JvmStatic
    fun <T> bindLifecycleOwner(owner: LifecycleOwner?): ObservableConverter<T, Observable<T>> {
        return ObservableConverter { upstream ->
            if (owner == null) upstream else upstream.compose(LifecycleBinding(owner))
        }
    }

    /**
     * Parses data of the answer as clazz. A missing data gives a new clazz instance. The result
     * type may be given more precisely than the class (HashMap<String, Int> for HashMap).
     */
    @JvmStatic
    fun <T> rxTranslate2Bean(clazz: Class<in T>): ObservableTransformer<String, T> {
        return ObservableTransformer { upstream ->
            upstream.map { text ->
                @Suppress("UNCHECKED_CAST")
                parseBean(text, clazz as Class<Any>) as T
            }
        }
    }

    /** Parses data of the answer as a list of clazz. A missing or empty data gives an empty list. */
    @JvmStatic
    fun <T> rxTranslate2List(clazz: Class<T>): ObservableTransformer<String, ArrayList<T>> {
        return ObservableTransformer { upstream ->
            upstream.map { text -> parseList(text, clazz) }
        }
    }

    /** Emits msg of a successful answer ("" when the answer has none). */
    @JvmStatic
    fun <T> rxTranslateMsg(): ObservableTransformer<T, String> {
        return ObservableTransformer { upstream ->
            upstream.map { answer ->
                val json = checkSuccess(answer.toString())
                json.getString("msg") ?: ""
            }
        }
    }

    /** The whole answer as a BaseResponse of clazz, whatever its code. */
    @JvmStatic
    fun <T> rx2ResponseBody(clazz: Class<T>): ObservableTransformer<String, BaseResponse<T>> {
        return ObservableTransformer { upstream ->
            upstream.map { text ->
                JSON.parseObject<BaseResponse<T>>(text, buildType(BaseResponse::class.java, clazz))
                    ?: throw JSONException("empty answer")
            }
        }
    }

    /**
     * The nested generic type of the classes given, outermost first: (BaseResponse, ArrayList, X)
     * is BaseResponse<ArrayList<X>>.
     */
    @JvmStatic
    fun buildType(vararg types: Type): Type {
        require(types.isNotEmpty()) { "no type given" }
        var inner: Type = types.last()
        for (i in types.size - 2 downTo 0) {
            inner = ParameterizedTypeImpl(arrayOf(inner), null, types[i])
        }
        return inner
    }

    private fun checkSuccess(text: String): JSONObject {
        val json = JSON.parseObject(text) ?: throw JSONException("empty answer")
        val code = json.getIntValue("code")
        if (code != 1) {
            throw ServerException(code, json.getString("msg"))
        }
        return json
    }

    private fun <T> parseBean(text: String, clazz: Class<T>): T {
        val json = checkSuccess(text)
        val data = json["data"]
        if (clazz == String::class.java) {
            @Suppress("UNCHECKED_CAST")
            return (data?.let { if (it is String) it else JSON.toJSONString(it) } ?: "") as T
        }
        val empty = data == null || (data is String && data.isBlank()) ||
                (data is JSONArray && data.isEmpty())
        if (empty) {
            return clazz.newInstance()
        }
        return JSON.parseObject(json.getString("data"), clazz) ?: clazz.newInstance()
    }

    private fun <T> parseList(text: String, clazz: Class<T>): ArrayList<T> {
        val json = checkSuccess(text)
        return when (val data = json["data"]) {
            null -> ArrayList()
            is JSONArray -> ArrayList(data.toJavaList(clazz))
            is String -> if (data.isBlank()) ArrayList() else ArrayList(JSON.parseArray(data, clazz))
            else -> throw JSONException("data is not a list")
        }
    }

    /**
     * Disposes the upstream when the owner is destroyed. The lifecycle observer is added and
     * removed on the main thread, as Lifecycle requires.
     */
    private class LifecycleBinding<T>(private val owner: LifecycleOwner) : ObservableTransformer<T, T> {
        override fun apply(upstream: Observable<T>): Observable<T> {
            return Observable.defer {
                var disposable: Disposable? = null
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        disposable?.dispose()
                    }
                }
                upstream
                    .doOnSubscribe { d ->
                        disposable = d
                        onMain {
                            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                                d.dispose()
                            } else if (!d.isDisposed) {
                                owner.lifecycle.addObserver(observer)
                            }
                        }
                    }
                    .doFinally {
                        onMain { owner.lifecycle.removeObserver(observer) }
                    }
            }
        }

        private fun onMain(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                block()
            } else {
                AndroidSchedulers.mainThread().scheduleDirect { block() }
            }
        }
    }
}
