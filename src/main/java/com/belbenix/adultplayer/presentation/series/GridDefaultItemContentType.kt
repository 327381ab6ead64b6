/*
 * Grid content-type function that returns null for every item passed in.
 */
package com.belbenix.adultplayer.presentation.series

internal object GridDefaultItemContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
