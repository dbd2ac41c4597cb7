/*
 * Wraps a Fragment in a zero-argument function that returns the same instance on every invoke.
 */
package com.soltetec.diskpanda.view.fragment.detail

import androidx.fragment.app.Fragment

internal class ImdbBindMovieFragmentFragmentProducer(private val thisViewModels: Fragment): Function0<Fragment> {
    override fun invoke(): Fragment = thisViewModels
}
