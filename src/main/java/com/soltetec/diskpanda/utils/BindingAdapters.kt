/*
 * Data-binding adapters that let layout XML attributes control view visibility, image loading and
 * backgrounds. Data binding calls the static method whose annotation matches the attribute names.
 * The image adapters hand loading to GlideUtils or Glide, and the avatar adapter passes both
 * values to UserAvatarView.
 */
package com.soltetec.diskpanda.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.soltetec.diskpanda.view.widget.UserAvatarView

object BindingAdapters {

    @JvmStatic
    @BindingAdapter("invisibleUnless")
    fun invisibleUnless(view: View, visible: Boolean) {
        // INVISIBLE keeps the view's space in the layout, while goneUnless removes it.
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    @JvmStatic
    @BindingAdapter("goneUnless")
    fun goneUnless(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    @BindingAdapter(value = ["imageUrl", "placeHolder"])
    fun loadImage(imageView: ImageView, url: String?, holder: Int) {
        GlideUtils.load(imageView.context, url, imageView, holder)
    }

    @JvmStatic
    @BindingAdapter("imageUrl")
    fun loadImage(imageView: ImageView, resId: Int) {
        GlideUtils.load(imageView.context, resId, imageView)
    }

    @JvmStatic
    @BindingAdapter("imageSrc")
    fun setSrc(view: ImageView, resId: Int) {
        view.setImageResource(resId)
    }

    @JvmStatic
    @BindingAdapter(value = ["setAvatar", "setNickname"])
    fun loadAvatar(userAvatarView: UserAvatarView, avatar: String?, nickname: String?) {
        userAvatarView.setAvatar(avatar, nickname)
    }

    @JvmStatic
    @BindingAdapter(value = ["loadBackground"])
    fun loadBackground(view: View, @DrawableRes background: Int) {
        // Posted so the view has been laid out and its size is known
        view.post {
            val width = view.width
            val height = view.height
            // If the view still has no size after layout, such as when it is GONE, no load happens
            // and nothing retries it.
            if (width > 0 && height > 0) {
                Glide.with(view.context)
                    .asDrawable()
                    .load(background)
                    .dontAnimate()
                    .into(object : SimpleTarget<Drawable>(width, height) {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            view.background = resource
                        }
                    })
            }
        }
    }

}
