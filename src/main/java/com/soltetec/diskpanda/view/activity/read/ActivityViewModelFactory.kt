/*
 * Wraps a ComponentActivity as a no-argument function that returns the activity's default
 * ViewModel factory each time it is invoked.
 */
package com.soltetec.diskpanda.view.activity.read

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
