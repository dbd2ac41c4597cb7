/*
 * A bottom-sheet dialog binds an IMDb title to a video file, or removes that binding. newInstance
 * packs the file and its ids into arguments, and initView reads them back. Tapping the bind row or
 * a recent entry opens ImdbWebActivity through scanResultLauncher. A successful result posts
 * RefreshVideoInfoEvent, publishes the fid/imdbId pair to BindImdbLiveData and closes the dialog.
 * unBindImdb sends the unbind request and, on success, publishes to UnBindImdbLiveData. The
 * adapter is assigned only in initData's setup block, so getRecent's success callback relies on
 * initData having run first.
 */
package com.soltetec.diskpanda.view.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentImdbBindBinding
import com.soltetec.diskpanda.event.RefreshVideoInfoEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.BindImdbLiveData
import com.soltetec.diskpanda.livedata.UnBindImdbLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.IMDBInfo
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.requestApiList
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.view.activity.ImdbWebActivity
import org.greenrobot.eventbus.EventBus

class ImdbBindFragment : BaseBindingBottomDialogFragment() {

    companion object {
        /**
         * The argument keys used here must match the ones initView reads. Null ids are stored as
         * null and read back as null.
         */
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            imdbId: String?,
            fromUid: String?,
            shareFid: String?
        ): ImdbBindFragment {
            val args = Bundle()
            val fragment = ImdbBindFragment()
            args.putParcelable("data", filePreviewModel)
            args.putString("imdbId", imdbId)
            args.putString("fromUid", fromUid)
            args.putString("shareFid", shareFid)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initView from the "data" argument. The non-null assertion there throws if that
     * argument is absent.
     */
    lateinit var filePreviewModel: FilePreviewModel

    lateinit var binding: FragmentImdbBindBinding

    lateinit var adapter: BaseAdapter<IMDBInfo>

    var fromUid: String? = null
    var shareFid: String? = null

    /**
     * Starts as the argument value and is replaced by the id returned from ImdbWebActivity.
     * unBindImdb sends it as imdb_id.
     */
    var imdbId: String? = null

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires. Results other than RESULT_OK are ignored
     * and the dialog stays open.
     */
    private val scanResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                imdbId = data?.getStringExtra("imdbId")
                binding.llUnbind.visible()
                EventBus.getDefault().post(RefreshVideoInfoEvent(imdbId))
                // A null fid or null returned id becomes an empty string, so observers always
                // receive two non-null strings.
                BindImdbLiveData.get().value = (Pair(filePreviewModel.fid ?: "", imdbId ?: ""))
                dismissAllowingStateLoss()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_imdb_bind, container, false
        )
        return binding.root
    }

    override fun initView() {
        filePreviewModel = arguments?.getParcelable<FilePreviewModel>("data")!!
        fromUid = arguments?.getString("fromUid")
        shareFid = arguments?.getString("shareFid")
        imdbId = arguments?.getString("imdbId")
        // With no existing binding, where a blank id counts like null, there is nothing to unbind,
        // so the unbind row is hidden.
        if (imdbId.isNullOrBlank()) {
            binding.llUnbind.gone()
        }
        getRecent()
    }

    override fun initListener() {
        binding.llBind.setOnClickListener {
            // The bind row passes an empty string as the page argument, while a tap on a recent
            // entry passes that title's page URL.
            scanResultLauncher.launch(
                ImdbWebActivity.start(
                    this@ImdbBindFragment,
                    filePreviewModel.file_name,
                    filePreviewModel.oss_fid,
                    "",
                    CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                    fromUid,
                    shareFid
                )
            )
        }

        binding.llUnbind.setOnClickListener {
            unBindImdb()
        }
    }

    override fun initData() {
        binding.recyclerView.linear().setup<IMDBInfo>(R.layout.adapter_last_bind_imdb, block = {
            adapter = this
            onBind { holder, item ->
                holder.setText(com.topspeed.febbox.R.id.tvName, item.title)
                GlideUtils.load(
                    this@ImdbBindFragment.context, item.poster,
                    holder.getView<ImageView>(com.topspeed.febbox.R.id.ivPoster),
                )
            }
            onItemClick { position, _ ->
                val data = getItem(position)
                val data2 = data.imdb_id

                scanResultLauncher.launch(
                    ImdbWebActivity.start(
                        this@ImdbBindFragment,
                        filePreviewModel.file_name,
                        filePreviewModel.oss_fid,
                        "https://www.imdb.com/title/" + data2,
                        CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                        fromUid,
                        shareFid
                    )
                )
            }
        })
    }

    private fun getRecent() {
        requestApiList(lifecycleScope, IMDBInfo::class.java, "list") {
            api = HttpRequest.post("user_last_bind_imdb_list").request()
            // The recent section is made visible only for a non-empty list. An empty list or a
            // failed request leaves it as it is.
            onSuccess { data ->
                if (data.isNotEmpty()) {
                    binding.llRecent.visible()
                    adapter.setList(data)
                }
            }
            onFail {
            }
        }
    }

    private fun unBindImdb() {
        requestApi(lifecycleScope) {
            // fid goes through getRealFid, and from_uid combines the original uid with fromUid. A
            // null fromUid is sent to getRealUid as an empty string.
            api = HttpRequest.post("video_unbind_imdb")
                .param("oss_fid", filePreviewModel.oss_fid)
                .param("imdb_id", imdbId)
                .param(
                    "fid", CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)
                )
                .param("from_uid", CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), fromUid.orEmpty()))
                .request()
            // Passing the fragment as loadingView attaches the request's loading state to this
            // dialog.
            loadingView = this@ImdbBindFragment
            onSuccess {
                dismissAllowingStateLoss()
                EventBus.getDefault().post(RefreshVideoInfoEvent())
                // Unlike the bind path, fid is passed without an empty-string fallback, and only a
                // null imdbId is replaced with an empty string.
                UnBindImdbLiveData.get().value = (Pair(filePreviewModel.fid, imdbId ?: ""))
                dismissAllowingStateLoss()
            }
            onFail {
                logD("")
            }
        }
    }

}
