/*
 * Content-type function that returns null for every item, whatever it is.
 */
package com.belbenix.adultplayer.presentation.series

internal object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
