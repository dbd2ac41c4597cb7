/*
 * Holds optional failure and success callbacks for an image load; onFail and onSuccess each
 * replace the stored action, and either stays null until set.
 */
package com.github.lorbelix.image.core

import android.graphics.drawable.Drawable

class OnImageListener {

    /**
     * 失败回调
     */
    internal var onFailAction: ((errorMessage: String) -> Unit)? = null

    /**
     * 成功回调
     */
    internal var onSuccessAction: ((resource: Drawable) -> Unit)? = null


    fun onFail(action: ((errorMessage: String) -> Unit)) {
        this.onFailAction = action
    }

    fun onSuccess(action: ((resource: Drawable) -> Unit)) {
        this.onSuccessAction = action

    }



}
