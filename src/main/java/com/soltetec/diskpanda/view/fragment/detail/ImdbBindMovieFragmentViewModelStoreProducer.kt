/*
 * Resolves a ViewModelStore lazily: each invoke calls the owner producer again and returns that
 * owner's store, without caching either.
 */
package com.soltetec.diskpanda.view.fragment.detail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ImdbBindMovieFragmentViewModelStoreProducer(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerProducer.invoke().viewModelStore
    }
}
