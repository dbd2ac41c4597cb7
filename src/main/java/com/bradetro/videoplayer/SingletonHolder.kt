/*
 * Creates one instance lazily from a creator that takes an argument, using double-checked locking
 * on a volatile field. Only the argument of the first creating call is used.
 */
package com.bradetro.videoplayer

open class SingletonHolder<T : Any, in A : Any> (creator: (A) -> T) {
    private var creator : ((A) -> T)? = creator
    @Volatile var instance : T? = null

    fun getInstance(arg : A) : T {
        val checkInstance = instance
        if (checkInstance != null) {
            return checkInstance
        }
        return synchronized(this) {
            val checkInstanceAgain = instance
            if (checkInstanceAgain != null) {
                checkInstanceAgain
            } else {
                val created = creator!!(arg)
                instance = created
                // The creator is released once the instance exists, since it is never called
                // again.
                creator = null
                created
            }
        }
    }
}
