package com.belbenix.adultplayer.presentation.movies

/**
 * Gives null for every item, so all grid items share one content type.
 */
internal class GridDefaultContentType : Function1<Any, Any?> {
  override fun invoke(it: Any): Any? = null
}
