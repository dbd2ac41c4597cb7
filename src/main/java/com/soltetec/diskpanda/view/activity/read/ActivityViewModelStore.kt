/*
 * Wraps a ComponentActivity as a no-argument function that returns the activity's ViewModelStore
 * whenever it is invoked.
 */
package com.soltetec.diskpanda.view.activity.read

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
