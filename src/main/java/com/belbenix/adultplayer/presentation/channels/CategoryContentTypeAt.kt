/*
 * Turns an item-based content-type function into an index lookup over items.
 */
package com.belbenix.adultplayer.presentation.channels

class CategoryContentTypeAt(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return contentType(items[index])
    }
}
