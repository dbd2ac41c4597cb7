/*
 * Runs a compact now-playing bar for audio. It watches shared playback LiveData objects and
 * forwards taps to the MusicPlayService singleton. initData registers all observers, and the bar
 * appears when MusicStartLiveData emits true and hides on stop or close. Track details come from
 * either CurrOfflineMusicLiveData (DownloadFile) or CurrMusicLiveData (MusicFile). Whichever
 * emitted last is kept in currMusic, so a theme change can re-emit that same value and redraw the
 * bar with night or day colors.
 */
package com.soltetec.diskpanda.view.fragment

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.databinding.FragmentAudioPlayControlBinding
import com.soltetec.diskpanda.livedata.CurrMusicLiveData
import com.soltetec.diskpanda.livedata.CurrOfflineMusicLiveData
import com.soltetec.diskpanda.livedata.MusicStartLiveData
import com.soltetec.diskpanda.livedata.MusicStatusLiveData
import com.soltetec.diskpanda.livedata.MusicStopLiveData
import com.soltetec.diskpanda.livedata.NoNextLiveData
import com.soltetec.diskpanda.livedata.ThemeModeLiveData
import com.soltetec.diskpanda.model.MusicFile
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.service.MusicPlayService
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.view.dialog.MusicPlayDialogFragment

class AudioPlayControlFragment :
    BaseBindingFragment(R.layout.fragment_audio_play_control) {

    private val binding by FragmentBindingDelegate(FragmentAudioPlayControlBinding::class.java, this)

    /**
     * Typed Any? because it holds either a DownloadFile or a MusicFile; it stays null until a
     * track emits, and while null a theme change redraws nothing.
     */
    private var currMusic: Any? = null

    override fun initView() {
    }

    override fun initListener() {

        binding.ivNext.setOnClickListener {
            // The safe call means taps do nothing while the service has no instance.
            MusicPlayService.getInstance()?.next()
        }
        binding.llMusic.setOnClickListener {
            val musicPlayDialogFragment = MusicPlayDialogFragment()
            musicPlayDialogFragment.show(childFragmentManager, MusicPlayDialogFragment::class.java.simpleName)
        }
        binding.ivPlayOrPause.setOnClickListener {
            MusicPlayService.getInstance()?.switchPlay()
        }
        binding.ivClose.setOnClickListener {

            // The bar is hidden here directly instead of relying only on the MusicStopLiveData
            // observer.
            MusicPlayService.getInstance()?.stopPlayMusic()
            binding.llMusic.gone()
        }
    }

    override fun onFragmentResumeNoFirst() {
        super.onFragmentResumeNoFirst()
    }

    override fun initData() {

        observeData()
    }

    private fun observeData() {

        MusicStopLiveData.get().observeInFragment(this) {
            binding.llMusic.gone()
        }
        // True means there is no next track, so the next button is hidden; false shows it again.
        NoNextLiveData.get().observe(this) { it ->
            if (it) binding.ivNext.invisible()
            else binding.ivNext.visible()
        }
        MusicStartLiveData.get().observe(this) {
            if (it) binding.llMusic.visible()
            else binding.llMusic.gone()
        }
        // Re-emit the current track so its views pick up the new theme colors
        ThemeModeLiveData.get().observeInFragment(this){
            // Assigning a LiveData its own current value makes its observer below run again with
            // the same track, which recomputes the night-dependent card color; when currMusic is
            // null or another type, nothing is re-emitted.
            when(currMusic){
                is DownloadFile->{
                    CurrOfflineMusicLiveData.get().value = CurrOfflineMusicLiveData.get().value
                }
                is MusicFile->{
                    CurrMusicLiveData.get().value = CurrMusicLiveData.get().value
                }
            }
        }
        MusicStatusLiveData.get().observe(this){
            // True selects the pause icon and false the play icon; night mode picks the plain
            // drawable, otherwise the _white variant is used.
            if (it){
                GlideUtils.load(context,
                    if (SettingManager.isNightMode()) R.mipmap.ic_bottom_pause else R.mipmap.ic_bottom_pause_white
                    , binding.ivPlayOrPause)
            }else{
                GlideUtils.load(context,
                    if (SettingManager.isNightMode()) R.mipmap.ic_bottom_play else R.mipmap.ic_bottom_play_white
                    , binding.ivPlayOrPause)
            }
        }
        CurrOfflineMusicLiveData.get().observe(this) {
            // Recorded so the theme observer knows which of the two LiveData objects to re-emit.
            currMusic = it
            binding.tvMusicName.text = it.fileName
            // The offline model supplies only a file name here, so the artist line is hidden.
            binding.tvActor.gone()
            binding.cardView.setCardBackgroundColor(
                colorInt(
                    if (SettingManager.isNightMode())
                        R.color.mainColor
                    else R.color.mainColor_white
                )
            )
            // A null or blank thumb shows the generic music icon and hides the blurred background
            // and its holder. Otherwise the thumb is loaded with corner value 5 and the music icon
            // as fallback, and a blurred copy fills the background.
            if (it.thumb.isNullOrBlank()) {
                GlideUtils.load(
                    context,
                    R.mipmap.ic_file_type_music,
                    binding.ivPoster
                )
                binding.ivBg.gone()
                binding.ivHolder.gone()
            } else {
                GlideUtils.loadWithCorner(
                    context,
                    it.thumb,
                    binding.ivPoster,
                    5,
                    R.mipmap.ic_file_type_music
                )
                binding.ivBg.visible()
                binding.ivHolder.visible()
                GlideUtils.loadWithBlur(
                    context,
                    it.thumb,
                    binding.ivBg
                )
            }
        }
        CurrMusicLiveData.get().observe(this) {
            currMusic = it
            // The artist line is shown only for a non-blank artist tag; a null tags object counts
            // as blank.
            if (it.tags?.artist.isNullOrBlank()) {
                binding.tvActor.gone()
            } else {
                binding.tvActor.visible()
                binding.tvActor.text = it.tags?.artist
            }
            // The title tag wins when present; with a null or blank title, a track with file_name
            // "a.mp3" shows "a.mp3".
            if (it.tags?.title.isNullOrBlank()) {
                binding.tvMusicName.text = it.file_name
            } else {
                binding.tvMusicName.text = it.tags?.title
            }
            binding.cardView.setCardBackgroundColor(
                colorInt(
                    if (SettingManager.isNightMode())
                        R.color.mainColor
                    else R.color.mainColor_white
                )
            )
            // Same thumbnail handling as the offline observer: generic icon and hidden background
            // when there is no thumb, otherwise rounded poster plus blurred background.
            if (it.thumb.isNullOrBlank()) {
                GlideUtils.load(
                    context,
                    R.mipmap.ic_file_type_music,
                    binding.ivPoster
                )
                binding.ivBg.gone()
                binding.ivHolder.gone()
            } else {
                GlideUtils.loadWithCorner(
                    context,
                    it.thumb,
                    binding.ivPoster,
                    5,
                    R.mipmap.ic_file_type_music
                )
                binding.ivBg.visible()
                binding.ivHolder.visible()
                GlideUtils.loadWithBlur(
                    context,
                    it.thumb,
                    binding.ivBg
                )
            }
        }

    }

}
