/*
 * Shows video with no control layer and rotates the Activity on entering fullscreen.
 * resolveFullVideoShow stretches the view over its FrameLayout, flags fullscreen, rotates through
 * orientationUtils, reveals both views, fires onEnterFullscreen and schedules a delayed state
 * check on a main-looper handler. resolveNormalVideoShow reverses this: it drops the fullscreen
 * container, takes the last state and listener back from the video manager, reattaches the texture
 * view and fires onQuitFullscreen.
 */
package com.bradetro.videoplayer.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bradetro.videoplayer.util.CustomOrientationUtils
import com.shuyu.gsyvideoplayer.utils.Debuger

/**
 * 由于继承EmptyControlVideo，
 * 此类省略控制层逻辑
 */
open class VideoPlayerOrientationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EmptyControlVideo(context, attrs) {

    /**
     * The hosting context must be an Activity, or construction throws.
     */
    protected val orientationUtils = CustomOrientationUtils(context as Activity)

    override fun resolveFullVideoShow(context: Context?, frameLayout: FrameLayout) {
        // Throws unless the view already has FrameLayout params. They are edited in place, then
        // reassigned so a new layout pass is requested.
        val fullVideo = layoutParams as FrameLayout.LayoutParams
        fullVideo.setMargins(0, 0, 0, 0)
        fullVideo.height = FrameLayout.LayoutParams.MATCH_PARENT
        fullVideo.width = FrameLayout.LayoutParams.MATCH_PARENT
        fullVideo.gravity = Gravity.CENTER
        layoutParams = fullVideo

        setIfCurrentIsFullscreen(true)
        // isShowFullAnimation returns false here, so rotation and reveal run at once rather than
        // after 300 ms.
        if (isShowFullAnimation()) {
            mInnerHandler.postDelayed(Runnable {
                if (orientationUtils.isLand != 1) {
                    orientationUtils.resolveByClick()
                }
                visibility = View.VISIBLE
                frameLayout.visibility = View.VISIBLE
            }, 300)
        } else {
            orientationUtils.resolveByClick()
            visibility = View.VISIBLE
            frameLayout.visibility = View.VISIBLE
        }
        if (mVideoAllCallBack != null) {
            Debuger.printfError("onEnterFullscreen")
            mVideoAllCallBack!!.onEnterFullscreen(mOriginUrl, mTitle)
        }
        mIfCurrentIsFullscreen = true
        checkoutState()
    }

    override fun resolveNormalVideoShow(oldF: View?, vp: ViewGroup) {
        if (oldF != null && oldF.parent != null) {
            val fullLayout = oldF.parent
            // Removes the whole container that holds the fullscreen view, not only the view.
            vp.removeView(fullLayout as ViewGroup)
        }
        mCurrentState = getGSYVideoManager().getLastState()
        if (this@VideoPlayerOrientationView.mCurrentState != 0 || this@VideoPlayerOrientationView.mCurrentState != 6) {
            createNetWorkState()
        }
        // Restores the listener saved before fullscreen and clears the saved slot so it is not
        // handed back twice.
        getGSYVideoManager().setListener(getGSYVideoManager().lastListener())
        getGSYVideoManager().setLastListener(null)
        setStateAndUi(mCurrentState)
        addTextureView()
        mSaveChangeViewTIme = System.currentTimeMillis()
        if (mVideoAllCallBack != null) {
            Debuger.printfError("onQuitFullscreen")
            mVideoAllCallBack!!.onQuitFullscreen(mOriginUrl, mTitle, this@VideoPlayerOrientationView)
        }
        mIfCurrentIsFullscreen = false
    }

    private val mInnerHandler: Handler = Handler(Looper.getMainLooper())

    private val mCheckoutTask = Runnable {
        if (mCurrentState != mCurrentState) {
            if (mCurrentState == 3 && mCurrentState != 1) {
                setStateAndUi(mCurrentState)
            }
        }
    }

    /**
     * Schedules mCheckoutTask on the main looper 500 ms after fullscreen is entered.
     */
    protected open fun checkoutState() {
        removeCallbacks(mCheckoutTask)
        mInnerHandler.postDelayed(mCheckoutTask, 500)
    }

    protected fun isShowFullAnimation(): Boolean {
        return false
    }
}
