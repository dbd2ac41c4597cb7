/*
 * Gives out one shared CountryManager through get(), creating it on the first call.
 */
package com.soltetec.diskpanda.utils

class CountryManager {

    //单例懒汉模式
    companion object {
        private lateinit var sInstance:CountryManager

        fun get():CountryManager {
            sInstance = if (::sInstance.isInitialized) sInstance else CountryManager()
            return sInstance
        }
    }

    fun getCountry() {

    }
}
