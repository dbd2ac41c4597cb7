/*
 * Routes a tap on a file entry to the right screen or dialog, based on whether the entry is a
 * directory, whether it is already downloaded, and its file type. singleOpenFile keeps previews
 * inside the app through FileDetailActivity. openFile sends most files to FileSwitchActivity and
 * also handles torrents. Both methods treat a shareFid that is null, blank or "0" as meaning the
 * entry is not opened through a share. A null model makes either method do nothing.
 */
package com.soltetec.diskpanda.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.activity.FileSwitchActivity
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.AudioListDialog
import com.soltetec.diskpanda.view.dialog.MusicPlayDialogFragment
import com.soltetec.diskpanda.view.dialog.TorrentContentFragment
import java.io.File

/**
 * Stateless holder; both methods take the FragmentManager that most of the dialogs are shown on.
 */
object FileOpenUtils {
    /**
     * 文件内部或者本地打开
     */
    fun singleOpenFile(
        context: Context?,
        filePreviewModel: FilePreviewModel?,
        shareFid: String? = "",
        fromUid: String? = "",
        isShare: Int = 0,
        parentReadOnly: Int = 0,
        fragmentManager: FragmentManager
    ) {
        // All checks read the model's own fields through apply, and this refers to the model that
        // is passed on to each screen.
        filePreviewModel?.apply {
            if (is_dir == 1) {
                // A directory opens with the share ID and sender only when shareFid is a real
                // value such as "123"; a "0" or blank value falls back to the plain browse
                // overload.
                if(shareFid != "0" && !shareFid.isNullOrBlank()){
                    DirectoryThroughActivity.start(context, this, shareFid, fromUid, isShare)
                }else{
                    DirectoryThroughActivity.start(context, this, isShare)
                }

            }else{
                if (downloadStatus == 1) {
                    //文件已经下载
                    val file = File(localPath, file_name)
                    // The install intent is used only when the APK is actually on disk. A
                    // downloaded APK missing from disk falls through to the generic detail screen
                    // below.
                    if (CommonUtils.isApkFile(file.path) && file.exists()) {
                        val installIntent =
                            IntentUtils.getInstallAppIntent(file, true)
                        context?.startActivity(installIntent)
                    }else if (CommonUtils.isPicFile(file_name)){
                        //预览图片
                        if (!fid_org.isNullOrBlank() && fid_org != "0" ){
                            // IDs are chosen in priority order. A non-blank, non-"0" fid_org or
                            // shareFid passes the caller's shareFid and fromUid; only when neither
                            // is set are the model's own fid_org and from_uid used. The first two
                            // branches make the same call.
                            FileDetailActivity.startDirImgBrowser(context,this,shareFid,fromUid)
                        }else if(!shareFid.isNullOrBlank() && shareFid != "0"){
                            //来自文件分享
                            FileDetailActivity.startDirImgBrowser(context,this,shareFid,fromUid)
                        }else{
                            //默认情况
                            FileDetailActivity.startDirImgBrowser(context,this,fid_org,from_uid)
                        }
                    } else {
                        // Uses the same priority order as the image case; only the last branch
                        // forwards isShare.
                        if (!fid_org.isNullOrBlank() && fid_org != "0" ){
                            FileDetailActivity.start(
                                context,
                                this,
                                shareFid,
                                fromUid
                            )
                        }else if(!shareFid.isNullOrBlank() && shareFid != "0"){
                            //来自文件分享
                            FileDetailActivity.start(
                                context,
                                this,
                                shareFid,
                                fromUid
                            )
                        }else{
                            //默认情况
                            FileDetailActivity.start(
                                context,
                                this,
                                fid_org,
                                from_uid,
                                isShare
                            )
                        }
                    }
                } else {
                    // Without a local copy the type decides, in this order: image, single music
                    // file, music list, then the detail screen.
                    if (CommonUtils.isPicFile(file_name)){
                        //预览图片
                        if (!fid_org.isNullOrBlank() && fid_org != "0" ){
                            FileDetailActivity.startDirImgBrowser(context,this,shareFid,fromUid)
                        }else if(!shareFid.isNullOrBlank() && shareFid != "0"){
                            //来自文件分享
                            FileDetailActivity.startDirImgBrowser(context,this,shareFid,fromUid)
                        }else{
                            //默认情况
                            FileDetailActivity.startDirImgBrowser(context,this,fid_org,from_uid,isShare)
                        }
                    }else if(CommonUtils.isMusicFile(file_name)){
                        // A file that is both music and flagged as a list gets this single-track
                        // dialog, because the music check comes first.
                        MusicPlayDialogFragment.newInstance(
                            this,
                            shareFid,
                            fromUid
                        ).show(fragmentManager, MusicPlayDialogFragment::class.java.simpleName)
                    }else if(this.is_music_list != -1){
                        //音乐列表
                        if (context is FragmentActivity){
                            // The list dialog needs a FragmentActivity and uses its
                            // supportFragmentManager rather than the fragmentManager argument;
                            // with any other context nothing opens.
                            AudioListDialog.newInstance(this, shareFid, fromUid,isShare)
                                .show(context.supportFragmentManager, AudioListDialog::class.java.simpleName)
                        }
                    }else{
                        FileDetailActivity.start(
                            context,
                            this,
                            shareFid,
                            fromUid,
                            isShare
                        )
                    }
                }
            }
        }
    }

    /**
     * 文件外部或者本地打开
     */
    fun openFile(
        context: Context?,
        filePreviewModel: FilePreviewModel?,
        shareFid: String? = "",
        fromUid: String? = "",
        isShare: Int = 0,
        parentReadOnly: Int = 0,
        fragmentManager: FragmentManager
    ){
        // Null and directory handling match singleOpenFile.
        filePreviewModel?.apply {
            if (is_dir == 1) {
                if(shareFid != "0" && !shareFid.isNullOrBlank()){
                    DirectoryThroughActivity.start(context, this, shareFid, fromUid, isShare)
                }else{
                    DirectoryThroughActivity.start(context, this, isShare)
                }
            }else{
                if (downloadStatus == 1) {
                    //文件已经下载
                    val file = File(localPath, file_name)
                    // For downloaded files, an existing APK installs, music opens the player
                    // dialog, and images and every other type go to FileSwitchActivity with
                    // parentReadOnly.
                    if (CommonUtils.isApkFile(file.path) && file.exists()) {
                        val installIntent =
                            IntentUtils.getInstallAppIntent(file, true)
                        context?.startActivity(installIntent)
                    }else if(CommonUtils.isMusicFile(file_name) ){
                        // Because this is checked before images, a downloaded music file opens the
                        // player rather than FileSwitchActivity.
                        MusicPlayDialogFragment.newInstance(
                            this,
                            shareFid,
                            fromUid
                        ).show(fragmentManager, MusicPlayDialogFragment::class.java.simpleName)
                    } else if (CommonUtils.isPicFile(file_name)) {
                        FileSwitchActivity.start(
                            context,
                            this,
                            shareFid,
                            fromUid,
                            isShare,
                            parentReadOnly
                        )
                    } else {
                        FileSwitchActivity.start(
                            context,
                            this,
                            shareFid,
                            fromUid,
                            isShare,
                            parentReadOnly
                        )
                    }
                }else{
                    // For entries that are not downloaded, checks run image, music, music list,
                    // torrent, then FileSwitchActivity, and the first match wins.
                    if (CommonUtils.isPicFile(file_name)){
                        FileSwitchActivity.start(
                            context,
                            this,
                            shareFid,
                            fromUid,
                            isShare,
                            parentReadOnly
                        )
                    }else if(CommonUtils.isMusicFile(file_name)) {
                        MusicPlayDialogFragment.newInstance(
                            this,
                            shareFid,
                            fromUid
                        ).show(fragmentManager, MusicPlayDialogFragment::class.java.simpleName)
                    }else if(this.is_music_list != -1){
                        //音乐列表
                        if (context is FragmentActivity){
                            // Unlike in singleOpenFile, the dialog is shown on the passed
                            // fragmentManager, but the FragmentActivity check still gates it.
                            AudioListDialog.newInstance(this, shareFid, fromUid,isShare)
                                .show(fragmentManager, AudioListDialog::class.java.simpleName)
                        }
                    }else if (CommonUtils.isTorrentFile(file_name)){
                        if (context is FragmentActivity){
                            // The torrent dialog gets the ID picked by getRealFid from fid and
                            // fid_org, the file name, and the last save path from preferences, or
                            // an empty string when none was stored.
                            TorrentContentFragment.
                                    newInstance(CommonUtils.getRealFid(fid,fid_org),
                                        file_name,  SPStaticUtils.getString("last_save_path", "")).
                                    show(fragmentManager,TorrentContentFragment::class.java.simpleName)
                        }
                    }else {
                        FileSwitchActivity.start(
                            context,
                            this,
                            shareFid,
                            fromUid,
                            isShare,
                            parentReadOnly
                        )
                    }

                }
            }
        }
    }

}
