/*
 * Supplies a ViewModelStore lazily: each invoke calls the owner producer anew and returns that
 * owner's store.
 */
package com.soltetec.diskpanda.view.fragment.detail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {

        val owner = ownerProducer()

        return owner.viewModelStore
    }

}
