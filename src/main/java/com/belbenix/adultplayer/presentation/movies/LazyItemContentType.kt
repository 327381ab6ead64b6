/*
 * Index-based content-type lookup over categories: the function receives items[index], and its
 * nullable result is returned unchanged.
 */
package com.belbenix.adultplayer.presentation.movies

import com.belbenix.adultplayer.domain.model.Category

internal class LazyItemContentType(
  private val contentType: Function1<Category, Any?>,
  private val items: List<Category>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
