/*
 * Turns a non-null per-item key function into a lookup by index.
 */
package com.belbenix.adultplayer.presentation.search

class ItemKeyWrapperA(private val key: (Any?) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
