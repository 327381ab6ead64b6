/*
 * Adapts a span function written with LazyGridItemSpanScope as receiver into an index-based one:
 * invoke fetches items[index] and calls span with the given scope as receiver.
 */
package com.belbenix.adultplayer.presentation.series

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class GridItemSpanAt(
    private val span: LazyGridItemSpanScope.(item: Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, items[index])
}
