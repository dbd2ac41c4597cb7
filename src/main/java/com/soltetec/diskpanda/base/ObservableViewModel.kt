/*
 * Implements the data-binding Observable contract on a ViewModel, so a layout can register for
 * property changes; both methods simply forward to one private registry.
 */
package com.soltetec.diskpanda.base

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.ViewModel

/**
 * A ViewModel that layouts can bind to: it keeps the data-binding property callbacks in a registry.
 */
open class ObservableViewModel : ViewModel(), Observable {

    /**
     * One registry per ViewModel, holding each callback until it is removed.
     */
    private val callbacks: PropertyChangeRegistry = PropertyChangeRegistry()

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.remove(callback)
    }
}
