/*
 * Turns an item-based grid span function into the index-based form by passing the span scope
 * through unchanged and applying the function to items[index].
 */
package com.belbenix.adultplayer.presentation.movies

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class GridItemSpanAdapter(
  private val span: Function2<LazyGridItemSpanScope, Any, GridItemSpan>,
  private val items: List<Any>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
      span(scope, items[index])
}
