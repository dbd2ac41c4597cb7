/*
 * Edits the signed-in user's profile. Each method runs a request in viewModelScope and shows the
 * loading view. On success it updates the cached user through UserDataHelper and posts
 * UpdateUserAvatarEvent. Failures become short toasts. The avatar path first compresses the image
 * off the main thread, then uploads the first compressed file.
 */
package com.soltetec.diskpanda.viewmodel

import androidx.lifecycle.viewModelScope
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.event.UpdateUserAvatarEvent
import com.soltetec.diskpanda.http.HttpMultiUploadRequest
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban
import java.io.File

class UserInfoViewModel: BaseObservableViewModel()  {

    /**
     * Sends the new name to "profile_edit". The cached name changes only after the server reports
     * success.
     */
    fun updateNickname(nickname: String) {
        viewModelScope.launch {
            requestApi<Any> {
                setLoadingView(this@UserInfoViewModel)
                setApi(
                    HttpRequest.post("profile_edit").param("newname", nickname).request()
                )
                onSuccess {
                    UserDataHelper.getInstance().updateNickname(nickname)
                    EventBus.getDefault().post(UpdateUserAvatarEvent())
                }
                onFail {
                    ToastUtils.showShort("Update nickname failed:${it.message}")
                }
            }
        }
    }

    fun uploadAvatar(file: File) {
        viewModelScope.launch {
            // 压缩图片
            val deferred = async(Dispatchers.IO) {
                try {
                    Luban.with(MyApplication.getContext())
                        .load(file)
                        .setTargetDir(Constant.DIR_CACHE)
                        .get()
                } catch (e: Exception) {
                    e
                }
            }
            val result = deferred.await()
            if (result is Exception) {
                ToastUtils.showShort("Update avatar failed:${result.message}")
                return@launch
            }
            val list = result as List<File>
            // If compression yields an empty list, nothing is uploaded and no message is shown.
            if (list.isNotEmpty()) {
                // 上传图片
                requestApi(HashMap::class.java) {
                    setLoadingView(this@UserInfoViewModel)
                    val request = HttpMultiUploadRequest()
                        .addModule("user_update_avatar")
                    setApi(request
                        .addUploadFile("image/png", list.first(), "imgupload").request())
                    onSuccess {
                        val url = it["avatar"] as? String
                        // The timestamp query makes each stored URL differ, for example
                        // "…/a.png?t=12345". If "avatar" is missing or not a string, the stored
                        // value starts with "null?t=".
                        UserDataHelper.getInstance().updateAvatar("$url?t=${System.currentTimeMillis()}")
                        EventBus.getDefault().post(UpdateUserAvatarEvent())
                    }
                    onFail {
                        ToastUtils.showShort("Update avatar failed:${it.message}")
                    }
                }
            }
        }
    }

}
