/*
 * Keeps one preview mode string and manual flag per fid in a greenDAO table, with no user filter.
 * Both readers fall back to the text "file_preview_mode_null" when no row exists.
 * saveFilePreviewMode updates the row it finds or else inserts a new one, so repeated saves for a
 * fid reuse that row.
 */
package com.soltetec.diskpanda.utils.helper

import com.soltetec.diskpanda.greenDao.FilePreviewModeDao
import com.soltetec.diskpanda.model.FilePreviewMode

class FilePreviewModeHelper private constructor() {

    companion object {
        lateinit var filePreviewMode: FilePreviewModeDao
        @JvmStatic
        fun getInstance() = instance

        @get:JvmName("instance")
        val instance: FilePreviewModeHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            filePreviewMode = DaoDbHelper.getInstance().session.filePreviewModeDao
            FilePreviewModeHelper()
        }
    }

    fun getFilePreviewMode(fid: String?): String {
        val item = filePreviewMode
            .queryBuilder()
            .where(FilePreviewModeDao.Properties.Fid.eq(fid))
            .unique()
        if (item != null) {
            return item.mode
        }
        return "file_preview_mode_null"
    }

    /**
     * 获取文件预览模式，不存在时返回默认模式
     */
    fun getFilePreviewModeModel(fid: String?): FilePreviewMode {

        val model = filePreviewMode
            .queryBuilder()
            .where(FilePreviewModeDao.Properties.Fid.eq(fid))
            .unique()

        // The fallback object is built in memory only and is never inserted.
        return model ?: FilePreviewMode().apply { mode = "file_preview_mode_null" }
    }

    fun saveFilePreviewMode(fid: String?, mode: String?, manual: Boolean) {
        // This local name hides the companion's DAO field, which is why the calls below qualify it
        // with FilePreviewModeHelper.
        val filePreviewMode = filePreviewMode.queryBuilder()
            .where(FilePreviewModeDao.Properties.Fid.eq(fid))
            .unique()

        filePreviewMode?.apply {
            this.mode = mode
            this.manual = manual
            FilePreviewModeHelper.filePreviewMode.update(this)
        } ?: kotlin.run {
            FilePreviewModeHelper.filePreviewMode.insert(
                FilePreviewMode().apply {
                    this.fid = fid
                    this.mode = mode
                    this.manual = manual
                })
        }
    }
}
