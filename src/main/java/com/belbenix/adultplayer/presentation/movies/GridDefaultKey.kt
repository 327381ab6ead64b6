package com.belbenix.adultplayer.presentation.movies

/**
 * Gives null for every item, so no grid item gets its own key.
 */
internal class GridDefaultKey : Function1<Any, Any?> {
  override fun invoke(it: Any): Any? = null
}
