/*
 * Turns a per-item grid span function into one called with a span scope and an index, passing the
 * scope straight through; an out-of-range index throws.
 */
package com.belbenix.adultplayer.presentation.search

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanWrapper(private val span: LazyGridItemSpanScope.(Any?) -> GridItemSpan, private val items: List<Any>): (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
