/*
 * Shows one ImageView that spins while a download runs and switches to a finished icon when it
 * ends. setDownloading sets a flag, swaps the icon and builds one endless, one-second, linear
 * rotation animator on first use, then reuses it. setDownloadComplete only clears the flag and
 * changes the icon; the animator's repeat callback sees the cleared flag and stops the spin at the
 * next cycle boundary. Hiding or detaching the view cancels the animator, and showing it again
 * restarts the spin if the flag is still set.
 */
package com.soltetec.diskpanda.view.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.soltetec.diskpanda.R

class DownloadStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val mContext: Context = context
    /**
     * Read by onVisibilityChanged and the repeat callback to decide whether the spin should keep
     * going.
     */
    private var isDownloading : Boolean = false
    private var rotateAnimation: ObjectAnimator? = null
    private var isCancel:Boolean = false
    init {
        LayoutInflater.from(mContext).inflate(R.layout.download_status_view, this)
        initView()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Both the changed view, which may be an ancestor, and this view must be VISIBLE; the
        // restart goes through setDownloading, which reuses the existing animator.
        if (visibility == VISIBLE && this.visibility == VISIBLE){
            if (isDownloading){
                setDownloading()
            }
        }else{
            if (isDownloading){
                rotateAnimation?.let {
                    it.cancel()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling here keeps the endless animator from running on after the view leaves the
        // window.
        rotateAnimation?.let {
            it.cancel()
        }
        super.onDetachedFromWindow()
    }

    private fun initView() {}
    fun setDownloading() {
        isDownloading = true
        findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.ic_downloading_status)
        if (rotateAnimation == null) {
            // Only an end value is given, so each cycle runs from the current rotation to 360;
            // after the reset below, that is 0 to 360, one full turn per second.
            rotateAnimation = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.imageView), "rotation", 360f).apply {
                duration = 1000 // 设置动画时长为1000毫秒（1秒钟）
                interpolator = LinearInterpolator()  // 设置动画的插值器为匀速插值器
                repeatCount= ObjectAnimator.INFINITE  // 设置动画重复次数为无限循环
                repeatMode = ObjectAnimator.RESTART   // 设置动画重复模式为重新开始
                addListener(object :Animator.AnimatorListener{
                    override fun onAnimationStart(p0: Animator) {

                    }

                    override fun onAnimationEnd(p0: Animator) {

                    }

                    override fun onAnimationCancel(p0: Animator) {

                    }

                    // 下载结束后，在下一次重复时停止旋转并复位
                    override fun onAnimationRepeat(p0: Animator) {
                        if (!isDownloading){
                            rotateAnimation?.end()
                            findViewById<ImageView>(R.id.imageView).rotation = 0f
                            findViewById<ImageView>(R.id.imageView).rotationY = 0f
                            findViewById<ImageView>(R.id.imageView).rotationX = 0f

                        }
                    }

                })
            }
        }
        // Calling start() on an animator that is already running restarts it from the beginning.
        rotateAnimation!!.start()   // 开始旋转动画
    }
    /**
     * The animator is not stopped here, so the finished icon can keep turning for up to one more
     * second until the next repeat.
     */
    fun setDownloadComplete() {
        isDownloading = false
        if (rotateAnimation == null){
            findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.ic_downloaded_right)
        }
        findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.ic_downloaded_right)
    }
}
