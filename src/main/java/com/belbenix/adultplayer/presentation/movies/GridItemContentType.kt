/*
 * Turns an item-based content-type function into an index-based one by applying it to
 * items[index].
 */
package com.belbenix.adultplayer.presentation.movies

internal class GridItemContentType(
  private val contentType: Function1<Any, Any?>,
  private val items: List<Any>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
