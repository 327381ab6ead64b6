/*
 * Key function that yields null for every item it receives.
 */
package com.belbenix.adultplayer.presentation.channels

object NullKey : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? {
        return null
    }
}
