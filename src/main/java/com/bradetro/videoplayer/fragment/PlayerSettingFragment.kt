/*
 * Shows a side dialog of video player settings: aspect ratio, playback speed, player engine,
 * hardware decoding, landscape lock, remembered speed, floating window and handing the video to
 * another app. onViewCreated finds the views, checks the options that match the stored settings,
 * and only then attaches the listeners. A choice reaches the rest of the app in one of three ways:
 * a PlayerSettingListener callback to the host, a value posted to PlayerEngineLiveData or
 * FloatWindowLiveData, or a write through SettingUtils. The host passes the video url through
 * newInstance and sets the listener with setListener.
 */
package com.bradetro.videoplayer.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.FileProvider

import com.bradetro.videoplayer.R
import com.bradetro.videoplayer.VideoPlayerInstance
import com.bradetro.videoplayer.livedata.NotifyActivityManager
import com.bradetro.videoplayer.livedata.PlayerEngineLiveData
import com.bradetro.videoplayer.model.PlayerEngine
import com.bradetro.videoplayer.util.SettingUtils

import java.io.File

/**
 * 设置
 * 画面比例
 * 播放速度
 * 播放器
 * 编码器
 * 软解 硬解
 */
class PlayerSettingFragment : BaseRightDialogFragment() {
    private lateinit var rgScaleType: RadioGroup
    private lateinit var rgSpeed: RadioGroup
    private lateinit var rgPlayerEngine: RadioGroup
    private lateinit var tvPop:TextView
    private lateinit var tvPlayWithOther:TextView
    private lateinit var rgEncode: RadioGroup
    private lateinit var rgLandscape: RadioGroup
    private lateinit var llRememberSpeed:LinearLayout
    private lateinit var ivRememberSpeed:ImageView
    private lateinit var tvFloatWindow:TextView

    /**
     * Host callback target. While it is unset, the scale, speed, encode and pop-up choices are
     * dropped without error because every call goes through ?.
     */
    private var listener: PlayerSettingListener?=null

    companion object {
        /**
         * Stores the url under the "url" key, which the play-with-other handler reads back. A null
         * url is kept and is read back later as an empty string.
         */
        fun newInstance(url: String?): PlayerSettingFragment {
            val fragment = PlayerSettingFragment()
            val bundle=Bundle()
            bundle.putString("url",url)
            fragment.arguments=bundle
            return fragment
        }
    }

    fun setListener(listener: PlayerSettingListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_player_setting
    }

    /**
     * The order matters. initStatus checks radio buttons before initListener attaches the change
     * listeners, so showing the saved state does not fire callbacks. Without this order the engine
     * group would post a value and dismiss the dialog as soon as it opened.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initStatus()
        initListener()
    }

    private fun initStatus() {
        // Saved ratio codes 0, 1, 2 and 4 map to buttons. Any other stored code leaves the group
        // with nothing checked.
        when (SettingUtils.getScaleRatio()) {
            0 -> rgScaleType.check(R.id.aspect_fit_parent)
            1 -> rgScaleType.check(R.id.aspect_16_and_9)
            2 -> rgScaleType.check(R.id.aspect_4_and_3)
            4 -> rgScaleType.check(R.id.aspect_fit_screen)
        }

        // With remember-speed on, the remembered speed is shown, and an unlisted value falls back
        // to 1x. With it off, the current speed is used and an unlisted value leaves no button
        // checked. Matching uses exact float equality, so 1.2F selects nothing.
        if (SettingUtils.isRememberPlaySpeed()){
            when (SettingUtils.getRememberPlaySpeed()) {
                0.5F -> rgSpeed.check(R.id.speed_0_5)
                1.0F -> rgSpeed.check(R.id.speed_1)
                1.25F -> rgSpeed.check(R.id.speed_1_25)
                1.5F -> rgSpeed.check(R.id.speed_1_5)
                2F -> rgSpeed.check(R.id.speed_2)
                else->rgSpeed.check(R.id.speed_1)
            }
        }else{
            when (SettingUtils.getPlaySpeed()) {
                0.5F -> rgSpeed.check(R.id.speed_0_5)
                1.0F -> rgSpeed.check(R.id.speed_1)
                1.25F -> rgSpeed.check(R.id.speed_1_25)
                1.5F -> rgSpeed.check(R.id.speed_1_5)
                2F -> rgSpeed.check(R.id.speed_2)
            }
        }


        when (PlayerEngineLiveData.get().getValue()) {
            PlayerEngine.AUTO ->  rgPlayerEngine.check(R.id.AutoEngine)
            PlayerEngine.IJK -> rgPlayerEngine.check(R.id.ijkPlayer)
            PlayerEngine.VLC -> rgPlayerEngine.check(R.id.vlcPlayer)
            PlayerEngine.EXO ->  rgPlayerEngine.check(R.id.exoPlayer)
            else -> {}
        }
        if (SettingUtils.isAlwaysLandscape()) {
            rgLandscape.check(R.id.rbOnLandscape)
        }else{
            rgLandscape.check(R.id.rbOffLandscape)
        }

        // The icon shows the remember-speed flag: a blue tick when it is on, a gray ring when it
        // is off. The click handler on llRememberSpeed keeps it in sync.
        if (SettingUtils.isRememberPlaySpeed()){
            ivRememberSpeed.setImageResource(R.mipmap.ic_blue_right)
        }else{
            ivRememberSpeed.setImageResource(R.mipmap.ic_gray_circle_ring)
        }
    }

    private fun initView(view: View) {
        rgScaleType = view.findViewById(R.id.aspect_ratio_group)
        rgSpeed = view.findViewById(R.id.speed_ratio_group)
        rgPlayerEngine = view.findViewById(R.id.engine_ratio_group)
        rgEncode = view.findViewById(R.id.medcode_ratio_group)
        tvPop = view.findViewById(R.id.tvPop)
        tvPlayWithOther=view.findViewById(R.id.tvPlayWithOther)
        tvFloatWindow=view.findViewById(R.id.float_ratio_name)
        rgLandscape = view.findViewById(R.id.rgLandscape)
        llRememberSpeed=view.findViewById(R.id.llRememberSpeed)
        ivRememberSpeed=view.findViewById(R.id.ivSelect)
    }

    private fun initListener() {
        // Flips the persisted remember-speed flag and swaps the icon to match. It does not change
        // the current speed.
        llRememberSpeed.setOnClickListener {
            if (SettingUtils.isRememberPlaySpeed()){
                SettingUtils.saveRememberPlaySpeed(false)
                ivRememberSpeed.setImageResource(R.mipmap.ic_gray_circle_ring)
            }else{
                SettingUtils.saveRememberPlaySpeed(true)
                ivRememberSpeed.setImageResource(R.mipmap.ic_blue_right)
            }
        }

        // Posts true to the shared float-window LiveData and leaves the dialog open, unlike tvPop.
        tvFloatWindow.setOnClickListener {
            NotifyActivityManager.FloatWindowLiveData.get().setValue(true)
        }

        tvPlayWithOther.setOnClickListener {
            val arguments = arguments
            var url = ""
            if (arguments != null) {
                url= arguments.getString("url")?:""
            }
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_VIEW
            var contenturi: Uri
            // Any url starting with "http", including https, is passed as a parsed remote URI.
            // Everything else is treated as a local file path.
            if (url.startsWith("http")) {
                contenturi = Uri.parse(url)
                intent.setDataAndType(contenturi, "video/mp4")
            } else {
                // From API 24 (N) onward a file URI cannot be shared with another app, so a
                // FileProvider content URI is built instead. It uses the authority packageName +
                // ".fileProvider" and grants the receiver read and write access.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contenturi = FileProvider.getUriForFile(
                        context!!,
                        VideoPlayerInstance.getContext().packageName+".fileProvider",
                        File(url)
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                } else {
                    contenturi = Uri.fromFile(File(url))
                }
                intent.setDataAndType(contenturi, "video/mp4")
            }
            // If no app can handle the intent, the exception is caught and a toast is shown. The
            // dialog is dismissed either way.
            try {
                context?.startActivity(intent)
                Intent.createChooser(intent, "Choose a player to play")
            } catch (e: Exception) {
                VideoPlayerInstance.showToast("No player available")
            }

            dismiss()
        }

        // Codes sent to the host: fit parent 0, fit screen 4, filling -4, 16:9 1, 4:3 2. Nothing
        // here persists the choice.
        rgScaleType.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.aspect_fit_parent) {
                listener?.scaleTypeChanged(0)
            } else if (checkedId == R.id.aspect_fit_screen) {
                listener?.scaleTypeChanged(4)
            } else if (checkedId == R.id.aspect_filling) {
                listener?.scaleTypeChanged(-4)
            } else if (checkedId == R.id.aspect_16_and_9) {
                listener?.scaleTypeChanged(1)
            } else if (checkedId == R.id.aspect_4_and_3) {
                listener?.scaleTypeChanged(2)
            }
        }

        // Passes the chosen factor from 0.5 to 2 to the host. Saving it, if needed, is left to the
        // listener.
        rgSpeed.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.speed_0_5) {
                listener?.speedChanged(0.5F)
            } else if (checkedId == R.id.speed_1) {
                listener?.speedChanged(1F)
            } else if (checkedId == R.id.speed_1_25) {
                listener?.speedChanged(1.25F)
            } else if (checkedId == R.id.speed_1_5) {
                listener?.speedChanged(1.5F)
            } else if (checkedId == R.id.speed_2) {
                listener?.speedChanged(2F)
            }
        }

        // An unmatched id keeps the AUTO default. The engine is published through
        // PlayerEngineLiveData rather than the listener, and the dialog closes after every change.
        rgPlayerEngine.setOnCheckedChangeListener { group, checkedId ->
            var type=PlayerEngine.AUTO
            if (checkedId == R.id.AutoEngine) {
                type=PlayerEngine.AUTO
            } else if (checkedId == R.id.ijkPlayer) {
                type=PlayerEngine.IJK
            } else if (checkedId == R.id.vlcPlayer) {
                type=PlayerEngine.VLC
            } else if (checkedId == R.id.exoPlayer) {
                type=PlayerEngine.EXO
            }
            PlayerEngineLiveData.get().setValue(type)
            dismiss()
        }

        // medcode_open sends true (hardware) and medcode_close sends false. No initial state is
        // set for this group in initStatus.
        rgEncode.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.medcode_open) {
                listener?.encodeChanged(true)
            } else if (checkedId == R.id.medcode_close) {
                listener?.encodeChanged(false)
            }
        }

        tvPop.setOnClickListener {
            listener?.turnOnFloatWindow()
            dismiss()
        }
        // Landscape lock is saved straight to SettingUtils and no callback is made.
        rgLandscape.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbOnLandscape) {
                SettingUtils.saveAlwaysLandscape(true)
            }else if(checkedId==R.id.rbOffLandscape){
                SettingUtils.saveAlwaysLandscape(false)
            }
        }
    }

    /**
     * Implemented by the host. scaleTypeChanged receives one of the codes 0, 4, -4, 1 or 2,
     * speedChanged receives a factor from 0.5 to 2, and turnOnFloatWindow is called just before
     * the dialog dismisses itself.
     */
    interface PlayerSettingListener {
        fun scaleTypeChanged(type: Int)
        fun speedChanged(speed: Float)
        fun encodeChanged(hardwareEncode: Boolean)
        fun turnOnFloatWindow()
    }
}
