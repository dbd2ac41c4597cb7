/*
 * Extension helpers shared by the UI code: view visibility, throttled clicks, activity intents,
 * HTTP request shortcuts, colour and span text styling, RecyclerView setup, screen size, status
 * bar, swipe-refresh state and logging. Most colour lookups go through MyApplication.context
 * rather than a caller's context, so they work where no view or activity is at hand. The three
 * HashMap helpers each build a new HttpRequest.post from the map and differ only in what they
 * return: an Observable, the parameters, or a Retrofit Call. The RecyclerView initializers set a
 * layout manager, add a spacing decoration and then turn off change animations, and each call adds
 * another decoration.
 */
package com.soltetec.diskpanda.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.rxbinding.clicks

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import retrofit2.Call

import skin.support.content.res.SkinCompatResources

fun View.visible() {
    this.visibility = View.VISIBLE
}

/**
 * Pads only values below 10, so 7 gives "07" and 12 gives "12".
 */
fun Int.format2(): String {
    return if (this < 10) "0$this" else this.toString()
}

fun View.visibleOrGone(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.click(click: () -> Unit) {
    // Only the first tap in each 500 ms window reaches click; later taps in that window are
    // dropped, not delayed.
    this.clicks()
            .throttleFirst(500,TimeUnit.MILLISECONDS)   // 500毫秒内只接受第一次点击事件
            .subscribeTo {
                click()
            }
}

/**
 * T is reified so its class literal is available at run time, as in starter<SomeActivity>(), which
 * passes no extras.
 */
inline fun <reified T : Any> Context.starter() {
    startActivity(Intent(this, T::class.java))
}

fun HashMap<String,Any>.request(owner: LifecycleOwner? = null):Observable<String> {
    return HttpRequest.post(this, owner).asRequest()
}

fun HashMap<String,Any>.param(owner: LifecycleOwner? = null):HashMap<String,Any> {
    return HttpRequest.post(this, owner).params
}

fun HashMap<String,Any>.callRequest():Call<String> {
   return HttpRequest.post(this, null).request()
}

/**
 * A null context yields 0, which as a colour int is fully transparent.
 */
fun Context?.colorInt(colorId: Int): Int {
    return if(this==null) 0 else ContextCompat.getColor(this, colorId)
}

// base adapter点击event简化
fun <T>BaseQuickAdapter<T,BaseViewHolder>.itemClick(click:(T,Int)->Unit) {
    // The position from the listener is used to fetch the item, and both the item and the position
    // are handed to click.
    this.setOnItemClickListener { _, _, position -> click(getItem(position),position) }
}

fun getSkinColor(colorId:Int):Int {
    // Resolves through the skin library so the colour follows the active skin, unlike colorInt,
    // which reads the plain resource.
    return SkinCompatResources.getColor(MyApplication.context,colorId)
}

fun colorInt(colorId: Int): Int {
    return ContextCompat.getColor(MyApplication.context, colorId)
}

fun ViewGroup.layoutInflate(@LayoutRes layoutResId: Int): View
        = LayoutInflater.from(context).inflate(layoutResId, this, false)

// dp转换px
fun Int.dp2Px(): Int {
    return CommonUtils.dp2px(MyApplication.context,this)
}

/**
 * textColor here is a colour resource id, while textShadowColor takes a colour int that is already
 * resolved; both replace the text with one bold span whose shadow is half-transparent black.
 */
fun TextView.textShadow(text:String,textSize:Int = 12,textColor:Int= R.color.white) {
    SpanUtils.with(this)
            .append(text)
            .setFontSize(textSize,true)
            .setForegroundColor(ContextCompat.getColor(MyApplication.context,textColor))
            .setTypeface(Typeface.DEFAULT_BOLD)
            .setShadow(3f, 0f, 4f, Color.parseColor("#80000000"))
            .create()
}

fun TextView.textShadowColor(text:String,textSize:Int = 12,textColor:Int= colorInt(R.color.white)) {
    SpanUtils.with(this)
            .append(text)
            .setFontSize(textSize,true)
            .setForegroundColor(textColor)
            .setTypeface(Typeface.DEFAULT_BOLD)
            .setShadow(3f, 0f, 4f, Color.parseColor("#80000000"))
            .create()
}

// 禁用item刷新动画
fun RecyclerView.disableRefreshAnimation() {
    val animation = itemAnimator
    // Only a DefaultItemAnimator is changed; a null or custom animator is left as it is.
    if (animation is DefaultItemAnimator) {
        animation.supportsChangeAnimations = false
    }
}

fun Int.checkIndexLegal(list: MutableList<*>?):Boolean {
    // A null list counts as size 0, so every index fails; with a list of 3, index 2 passes and 3
    // fails.
    var size = 0
    list?.run {
        size = this.size
    }
    return this>=0 && this < size
}

/**
 * colorId is an already resolved colour int, unlike the first addText overload, which resolves a
 * resource id; each overload returns the same SpanUtils so calls can chain.
 */
fun SpanUtils.addTextWithColor(text:String, sizeSp:Int, colorId:Int):SpanUtils {
    this
            .append(text)
            .setFontSize(sizeSp,true)
            .setForegroundColor(colorId)
    return this
}

fun SpanUtils.addText(text:String, sizeSp:Int, colorId:Int):SpanUtils {
    this
            .append(text)
            .setFontSize(sizeSp,true)
            .setForegroundColor(ContextCompat.getColor(MyApplication.context,colorId))
    return this
}

// 参数2 colorString 形如 #ff0000 或 #AARRGGBB
fun SpanUtils.addText(text:String, sizeSp:Int, colorHex:String):SpanUtils {
    this
            .append(text)
            .setFontSize(sizeSp,true)
            .setForegroundColor(Color.parseColor(colorHex))
    return this
}

// TextView 动态设置颜色
fun TextView.textColor(@ColorRes colorId:Int) {
    this.setTextColor(ContextCompat.getColor(MyApplication.context,colorId))
}

/**
 * RecyclerView 添加  LinearLayoutManager 默认vertical
 * RecyclerView 添加  LinearItemDecoration
 * 禁用刷新动画
 */
fun RecyclerView.initLinearAndMargin(context: Context?, isVertical:Boolean = true, margin:Int = 10, includeEdge:Boolean = true) {
    if (isVertical) {
        layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        addItemDecoration(LinearItemDecoration(margin,includeEdge))
    } else {
        layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        // The horizontal list uses the three-argument decoration with 0 in front of margin, while
        // the vertical one passes margin first.
        addItemDecoration(LinearItemDecoration(0,margin,includeEdge))
    }
    disableRefreshAnimation()
}

/*
 * RecyclerView 添加  GridLayoutManager
 * RecyclerView 添加  GridSpacingItemDecoration
 * 禁用刷新动画*/
fun RecyclerView.initGridAndMargin(context: Context, spanCount:Int, margin:Int = 10, includeEdge:Boolean = true) {
    layoutManager = GridLayoutManager(context,spanCount)
    addItemDecoration(GridSpacingItemDecoration(margin,includeEdge))
    disableRefreshAnimation()
}

/*重置 spanCount 并刷新列表*/
fun RecyclerView.resetSpanCount(adapter:BaseQuickAdapter<*,BaseViewHolder>?, spanCount:Int) {
    (this.layoutManager as? GridLayoutManager)?.spanCount = spanCount
    // Setting spanCount alone does not rebind the rows, so the adapter is notified; if the manager
    // is not a GridLayoutManager, only the notify happens.
    adapter?.notifyDataSetChanged()
}

/**
 * 屏幕宽高
 */
fun Context.getScreenWidth(): Int {
    // The size is in pixels and follows the current orientation.
    return resources.displayMetrics.widthPixels
}

fun Context.getScreenHeight(): Int {
    return resources.displayMetrics.heightPixels
}

/**
 * 初始化系统状态栏
 */
fun Activity.initImmersionBar(color:Int = R.color.mainColor) {
    // color is a resource id; fitsSystemWindows keeps the content below the status bar.
    ImmersionBar.with(this).fitsSystemWindows(true).autoDarkModeEnable(true).statusBarColor(color).init()
}

// 初始化颜色
fun SwipeRefreshLayout.initColor() {
    this.setColorSchemeColors(Color.parseColor("#0579FF"))
    this.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"))
}

// 显示、隐藏
fun SwipeRefreshLayout.show() {
    // Setting isRefreshing shows or hides the spinner without calling the refresh listener.
    this.isRefreshing = true
}

fun SwipeRefreshLayout.hide() {
    this.isRefreshing = false
}

fun Any.logD(message:String?) {
    // The log tag is the receiver's simple class name.
    LogUtils.logD(this::class.java.simpleName,message)
}

fun Any.logXmlD(xml:String?) {
    LogUtils.logD(this::class.java.simpleName,xml)
}

fun Any.logCollections(any:Any) {
    // Logs the argument, not the receiver.
    LogUtils.logCollections(any)
}

inline fun <reified T : Any> intentOf(context: Context?, vararg pairs: Pair<String, Any?>): Intent {
    return Intent(context, T::class.java).apply {
        // bundleOf throws IllegalArgumentException for a value type that a Bundle cannot hold.
        putExtras(bundleOf(*pairs))
    }
}

inline fun <reified T : Any> intentOf(context: Context?): Intent {
    return Intent(context, T::class.java)
}
