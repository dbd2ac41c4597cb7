/*
 * Looks up a ViewModelStore lazily by calling ownerProducer and casting its result. A result that
 * is not a ViewModelStoreOwner throws ClassCastException.
 */
package com.soltetec.diskpanda.view.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class FilesFragmentViewModelStoreProducer(private val ownerProducer:() -> Any):() -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
