/*
 * Shows a pending family invitation and lets the user accept or refuse it. The launch helpers put
 * the inviter's avatar, username, email and uid into the intent extras. initData displays the
 * first three. Both buttons post the same family_invite_accept request, with the uid as
 * master_uid, and differ only in the accept flag. On success the user info is reloaded and the
 * screen closes; on failure a toast shows the error and the screen stays open.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityAcceptFamilyInviteBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ToastUtils

class AcceptFamilyInviteActivity : BaseBindingActivity() {
  private val binding by ActivityDataBindingDelegate(ActivityAcceptFamilyInviteBinding::class.java, this)
  companion object {
    // Same as start, plus FLAG_ACTIVITY_NEW_TASK, which lets a caller without an activity context
    // launch the screen.
    fun startNewTask(context: Context, avatar: String?, username: String?, email: String?, uid: String?) {
      val intent = Intent(context, AcceptFamilyInviteActivity::class.java)
      intent.putExtras(bundleOf("avatar" to avatar, "username" to username, "email" to email, "uid" to uid))
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(intent)
    }

    fun start(context: Context, avatar: String?, username: String?, email: String?, uid: String?) {
      val intent = Intent(context, AcceptFamilyInviteActivity::class.java)
      intent.putExtras(bundleOf("avatar" to avatar, "username" to username, "email" to email, "uid" to uid))
      context.startActivity(intent)
    }
  }

  override fun initView() {
  }

  override fun initListener() {
    binding.tvAccept.setOnClickListener {
      // Runs in lifecycleScope with this activity as loadingView, so the request is tied to the
      // screen's lifecycle.
      requestApi(lifecycleScope) {
        loadingView = this@AcceptFamilyInviteActivity
        api = HttpRequest.post("family_invite_accept")
          .param("master_uid", intent.getStringExtra("uid"))
          .param("accept", 1)
          .request()
        onSuccess {
          ToastUtils.showShort("Accepted")
          UserDataHelper.getInstance().loadUserInfo()
          finish()
        }
        onFail {
          ToastUtils.showShort("Accept failed:${it.message}")
        }
      }
    }
    binding.tvRefuse.setOnClickListener {
      // Mirrors the accept handler but sends accept 0.
      requestApi(lifecycleScope) {
        loadingView = this@AcceptFamilyInviteActivity
        api = HttpRequest.post("family_invite_accept")
          .param("master_uid", intent.getStringExtra("uid"))
          .param("accept", 0)
          .request()
        onSuccess {
          ToastUtils.showShort("Refused")
          UserDataHelper.getInstance().loadUserInfo()
          finish()
        }
        onFail {
          ToastUtils.showShort("Refuse failed:${it.message}")
        }
      }
    }
  }

  override fun initData() {
    // Any of these extras may be null, because both launchers accept nullable values.
    val avatar = intent.getStringExtra("avatar")
    val username = intent.getStringExtra("username")
    val email = intent.getStringExtra("email")

    binding.userAvatar.setAvatar(avatar, username)
    binding.tvNickname.text = username
    binding.tvEmail.text = email
  }
}
