/*
 * Content-type function returning null for any item it is given.
 */
package com.belbenix.adultplayer.presentation.search

object NoContentTypeA : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
