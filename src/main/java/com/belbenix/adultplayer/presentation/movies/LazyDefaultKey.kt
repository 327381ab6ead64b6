package com.belbenix.adultplayer.presentation.movies

/**
 * Gives null for every item, so no item gets its own key.
 */
internal class LazyDefaultKey : Function1<Any, Any?> {
  override fun invoke(it: Any): Any? = null
}
