/*
 * Each delegate reads and writes the Bundle entry named after the property it backs. That Bundle
 * is a Fragment's arguments or an Activity's intent extras, and any other owner throws
 * IllegalStateException. The factories differ only in what a read returns when the entry is
 * missing or null, from throwing to a fixed or computed default.
 */
package com.soltetec.diskpanda.utils

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/*
 * Properties kept in a Fragment's arguments or an Activity's intent extras, under the property's
 * name. Setting one writes the argument (creating the arguments Bundle if needed), so a value set
 * in newInstance survives re-creation.
 */

/** Puts any value a Bundle can hold; null stores a null entry. */
fun Bundle.put(key: String, value: Any?) {
    // bundleOf picks the put method from the value's runtime type and throws
    // IllegalArgumentException for a type it cannot store.
    putAll(bundleOf(key to value))
}

private class ArgumentProperty<T>(
    private val onMissing: () -> T
) : ReadWriteProperty<Any, T> {

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val bundle = argumentsOf(thisRef)
        // The cast is unchecked, so an entry of another type fails with ClassCastException only
        // where the value is used. A stored null counts as missing.
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val value = bundle?.get(property.name) as T?
        return value ?: onMissing()
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        when (thisRef) {
            is Fragment -> {
                val args = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
                args.put(property.name, value)
            }
            is Activity -> {
                val extras = Bundle()
                extras.put(property.name, value)
                // putExtras merges into the intent's existing extras, so other entries stay.
                thisRef.intent.putExtras(extras)
            }
            else -> throw IllegalStateException("${thisRef.javaClass.name} has no arguments")
        }
    }

    private fun argumentsOf(thisRef: Any): Bundle? {
        return when (thisRef) {
            is Fragment -> thisRef.arguments
            is Activity -> thisRef.intent?.extras
            else -> throw IllegalStateException("${thisRef.javaClass.name} has no arguments")
        }
    }
}

/** An argument that must be present. */
fun <T> arg(): ReadWriteProperty<Any, T> = ArgumentProperty {
    // A missing entry and a stored null both throw here.
    throw IllegalStateException("missing argument")
}

/** An argument that may be missing (null). */
fun <T> argOrNull(): ReadWriteProperty<Any, T?> = ArgumentProperty { null }

/** An argument with a default for a missing or null value. */
fun <T> argOrDefault(default: T): ReadWriteProperty<Any, T> = ArgumentProperty { default }

/** argOrDefault for the arguments of owner. */
@Suppress("UNUSED_PARAMETER")
fun <T> argOrDefault(owner: Any, default: T): ReadWriteProperty<Any, T> = ArgumentProperty { default }

/**
 * Behaves like argOrDefault: the value is fixed when the delegate is created.
 */
fun <T> argOrElse(default: T): ReadWriteProperty<Any, T> = ArgumentProperty { default }

/** The default is computed each time the argument is missing. */
fun <T> argOrElse(default: () -> T): ReadWriteProperty<Any, T> = ArgumentProperty(default)
