/*
 * Sends move, copy, save and folder-creation requests for the move-file screen and reports each
 * result to a MoveFileContract.View. Each method builds one Api call, wraps it with request(),
 * binds it to the lifecycle owner through transformMsg or transform, and subscribes with three
 * callbacks. The subscribe callback shows a loading view. The error callback hides it and shows a
 * toast. The success callback hides it and tells the view. No state is kept between calls beyond
 * the view and mLifecycleOwner held by BasePresenter. checkFileSub chains two requests: a lookup,
 * then one of four move endpoints chosen from its answer.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshShareListEvent
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * The lifecycleOwner goes to BasePresenter, and every request chain here is bound to it as
 * mLifecycleOwner.
 */
class MoveFilePresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<MoveFileContract.View>(lifecycleOwner), MoveFileContract.Presenter {

    /**
     * Moves within the user's own space. Both the error and success callbacks hide the loading
     * view, so the spinner shown on subscribe is always cleared once the request ends.
     */
    override fun moveFiles(fids: ArrayList<String>, toFid: String) {
        Api.moveFile(fids, toFid)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                _onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Move failed:${it.message}")
                },
                _onSubscribe = { view.showLoadingView() },
                consumer = {
                    view.hideLoadingView()
                    view.moveComplete()
                })
    }

    /**
     * Moves files into the shared folder given by shareFid, forwarding toUid. Apart from the
     * endpoint, the callbacks match moveFiles.
     */
    override fun moveFileToShare(
        fids: ArrayList<String>,
        toFid: String,
        shareFid: String?,
        toUid: String?
    ) {
        Api.moveFileToShare(fids, toFid, shareFid, toUid)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                _onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Move failed:${it.message}")
                },
                _onSubscribe = { view.showLoadingView() },
                consumer = {
                    view.hideLoadingView()
                    view.moveComplete()
                })

    }

    /**
     * Reverse of moveFileToShare: moves items out of shareFid, owned by fromUid, into the user's
     * own folder toFid.
     */
    override fun moveShareFileToSelf(
        fids: ArrayList<String>,
        toFid: String,
        shareFid: String?,
        fromUid: String?
    ) {
        Api.moveShareFileToSelf(fids, toFid, shareFid, fromUid)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                _onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Move failed:${it.message}")
                },
                _onSubscribe = { view.showLoadingView() },
                consumer = {
                    view.hideLoadingView()
                    view.moveComplete()
                })
    }

    /**
     * Moves items within shared space, with the target share and owner given by shareFid and
     * toUid.
     */
    override fun moveShareFileToShare(
        fids: ArrayList<String>,
        toFid: String,
        shareFid: String?,
        toUid: String?
    ) {
        Api.moveShareFileToShare(fids, toFid, shareFid, toUid)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                _onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Move failed:${it.message}")
                },
                _onSubscribe = { view.showLoadingView() },
                consumer = {
                    view.hideLoadingView()
                    view.moveComplete()
                })
    }

    /**
     * Uses showLoading/hideLoading rather than the showLoadingView pair used elsewhere here.
     * Api.createDir takes parentId before name, the reverse of this method's parameter order.
     * Success shows a toast as well as calling createDirSuccess.
     */
    override fun createFolder(name: String, parentId: String, fid: String?, fromUid: String?) {
        Api.createDir(parentId, name, fid, fromUid)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(_onError = {
                view.hideLoading()
                ToastUtils.showShort("Create failed:${it.message}")
            }, _onSubscribe = {
                view.showLoading()
            }, consumer = {
                view.hideLoading()
                view.createDirSuccess()
                ToastUtils.showShort("Create successfully")
            })
    }

    /**
     * A copy reuses view.moveComplete() as its completion callback, so the view cannot tell a
     * finished copy from a finished move.
     */
    override fun copyFiles(fids: ArrayList<String>, toFid: String, shareFid: String?, fromUid: String?) {
        // shareFid is treated as no share when it is null, blank or "0", the same "0" test
        // checkFileSub uses. For example, shareFid "0" or "  " goes to copyFile with only fids and
        // toFid, and fromUid is dropped. shareFid "12" goes to copyFileToShare.
        if (shareFid != "0" && !shareFid.isNullOrBlank()) {
            Api.copyFileToShare(fids, toFid, shareFid, fromUid)
                .request()
                .transformMsg(mLifecycleOwner)
                .subscribeTo(
                    _onError = {
                        view.hideLoadingView()
                        ToastUtils.showShort("Copy failed:${it.message}")
                    },
                    _onSubscribe = { view.showLoadingView() },
                    consumer = {
                        view.hideLoadingView()
                        view.moveComplete()
                    })
        } else {
            Api.copyFile(fids, toFid)
                .request()
                .transformMsg(mLifecycleOwner)
                .subscribeTo(
                    _onError = {
                        view.hideLoadingView()
                        ToastUtils.showShort("Copy failed:${it.message}")
                    },
                    _onSubscribe = { view.showLoadingView() },
                    consumer = {
                        view.hideLoadingView()
                        view.moveComplete()
                    })
        }
    }

    /**
     * Copies out of the share shareFid, owned by fromUid, into toFid. Error toasts say "Copy
     * failed" while success still calls moveComplete.
     */
    override fun copyShareFile(
        fids: ArrayList<String>,
        toFid: String,
        shareFid: String?,
        fromUid: String?
    ) {
        Api.copyShareFile(fids, toFid, shareFid, fromUid)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                _onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Copy failed:${it.message}")
                },
                _onSubscribe = { view.showLoadingView() },
                consumer = {
                    view.hideLoadingView()
                    view.moveComplete()
                })
    }

    /**
     * Copies items into another location inside shared space, addressed by shareFid and toUid.
     */
    override fun copyShareFileToShare(
        fids: ArrayList<String>,
        toFid: String,
        shareFid: String?,
        toUid: String?
    ) {
        Api.copyShareFileToShare(fids, toFid, shareFid, toUid)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                _onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Copy failed:${it.message}")
                },
                _onSubscribe = { view.showLoadingView() },
                consumer = {
                    view.hideLoadingView()
                    view.moveComplete()
                })
    }

    /**
     * Copies between two shares, so both the source pair (fromShareFid, fromUid) and the target
     * pair (toShareFid, toUid) are sent. toFid may be null here, unlike the single-share variants.
     */
    override fun copyInternalShareFileToShare(
        fids: ArrayList<String>,
        toFid: String?,
        fromShareFid: String?,
        fromUid: String?,
        toShareFid: String?,
        toUid: String?
    ) {
        Api.copyInternalShareFileToShare(fids, toFid, fromShareFid, fromUid, toShareFid, toUid)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                _onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Copy failed:${it.message}")
                },
                _onSubscribe = { view.showLoadingView() },
                consumer = {
                    view.hideLoadingView()
                    view.moveComplete()
                })
    }

    /**
     * Move counterpart of copyInternalShareFileToShare. checkFileSub also calls this endpoint when
     * both source and target are inside shares.
     */
    override fun moveShareFileToAnoShare(
        fids: ArrayList<String>,
        toFid: String?,
        fromShareFid: String?,
        fromUid: String?,
        toShareFid: String?,
        toUid: String?
    ) {
        Api.moveShareFileToAnoShare(fids, toFid, fromShareFid, fromUid, toShareFid, toUid)
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo(
                _onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Move failed:${it.message}")
                },
                _onSubscribe = { view.showLoadingView() },
                consumer = {
                    view.hideLoadingView()
                    view.moveComplete()
                })
    }

    /**
     * Unlike the move and copy calls, the response body is needed. It is converted to
     * FilePreviewModel with rxTranslate2Bean and bound with transform, and the model is passed to
     * view.saveSuccess.
     */
    override fun saveFiles(
        fids: ArrayList<String>,
        shareKey: String,
        psw: String,
        parentId: String,
    ) {
        Api.saveShareFiles(fids, shareKey, psw, parentId)
            .request()
            .compose(RxUtils.rxTranslate2Bean(FilePreviewModel::class.java))
            .transform(mLifecycleOwner)
            .subscribeTo(
                _onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Save failed:${it.message}")
                },
                _onSubscribe = { view.showLoadingView() },
                consumer = {
                    view.hideLoadingView()
                    view.saveSuccess(it)
                })
    }

    /**
     * 保存分享文件
     * use:saveShareFileSuccess(model: FilePreviewModel?)
     */
    fun saveShareFile(shareKey: String?, parentId: String?) {
        // On success the two refresh events go out before the view callback, so list screens
        // subscribed on the EventBus reload even if the view finishes right after
        // saveShareFileSuccess. This method is not part of the contract interface, so callers need
        // the concrete presenter type.
        Api.addShareFile(shareKey, parentId)
            .request()
            .compose(RxUtils.rxTranslate2Bean(FilePreviewModel::class.java))
            .transform(mLifecycleOwner)
            .subscribeTo(_onError = {
                view.hideLoadingView()
                ToastUtils.showShort("Add failed:${it.message}")
            }, _onSubscribe = {
                view.showLoadingView()
            }, consumer = {
                view.hideLoadingView()
                EventBus.getDefault().post(RefreshFileListEvent())
                EventBus.getDefault().post(RefreshShareListEvent())
                ToastUtils.showShort("Added to ${MyApplication.appName}")
                view.saveShareFileSuccess(it)
            })
    }



    /**
     * Only the first id in fids is sent to the lookup, but the chosen move is applied to the whole
     * list. Because a second request is chained with flatMap, this chain adds scheduling and
     * lifecycle binding itself instead of using transformMsg. Each branch ends in toMsg() so every
     * branch emits the same type.
     */
    override fun checkFileSub(fid: String?, toFid: String?, fids: ArrayList<String>) {
        // With an empty fids, firstOrNull() sends null as the source id.
        Api.checkFileSub(fids.firstOrNull(), toFid)
            .request()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .flatMap {
                // The values are compared as strings after toString(). A missing key becomes the
                // text "null", which is not "0" and so counts as inside a share.
                val fromDirIsSub = it["from_dir_is_sub"].toString()
                val toDirIsSub = it["to_dir_is_sub"].toString()
                // pick the move API depending on whether source and target lie in shared folders
                return@flatMap when {
                    // Both sides are inside shares, and the returned values serve as the share
                    // ids. For example, from "5" and to "9" give moveShareFileToAnoShare(fids,
                    // toFid, "5", uid, "9", uid), where the same getOriUid() is used as both owner
                    // ids.
                    fromDirIsSub != "0" && toDirIsSub != "0" -> Api.moveShareFileToAnoShare(
                        fids,
                        toFid,
                        fromDirIsSub,
                        UserDataHelper.getInstance().getOriUid(),
                        toDirIsSub,
                        UserDataHelper.getInstance().getOriUid(),
                    ).request().toMsg()
                    // The source is in a share and the target is not, so the items move out of
                    // share fromDirIsSub into the user's own folder.
                    fromDirIsSub != "0" && toDirIsSub == "0" -> Api.moveShareFileToSelf(
                        fids,
                        toFid,
                        fromDirIsSub,
                        UserDataHelper.getInstance().getOriUid(),
                    ).request().toMsg()
                    // The source is the user's own space and the target is inside share
                    // toDirIsSub. When both values are "0", the else branch does a plain moveFile.
                    fromDirIsSub == "0" && toDirIsSub != "0" -> Api.moveFileToShare(
                        fids,
                        toFid,
                        toDirIsSub,
                        UserDataHelper.getInstance().getOriUid(),
                    ).request().toMsg()
                    else -> Api.moveFile(fids, toFid).request().toMsg()
                }
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(mLifecycleOwner))
            .subscribeTo(
                _onError = {
                    view.hideLoadingView()
                    ToastUtils.showShort("Move failed:${it.message}")
                },
                _onSubscribe = { view.showLoadingView() },
                consumer = {
                    view.hideLoadingView()
                    view.moveComplete()
                })
    }

}
