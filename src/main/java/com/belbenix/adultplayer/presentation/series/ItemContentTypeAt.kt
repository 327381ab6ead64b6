/*
 * Turns a per-item content-type function into an index lookup; index must be within items.
 */
package com.belbenix.adultplayer.presentation.series

internal class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
