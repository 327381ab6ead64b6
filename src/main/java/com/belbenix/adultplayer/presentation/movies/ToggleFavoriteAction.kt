/*
 * No-argument callback that toggles the captured movie's favorite status through the view model.
 */
package com.belbenix.adultplayer.presentation.movies

import com.belbenix.adultplayer.domain.model.Movie

internal class ToggleFavoriteAction(
  private val viewModel: MoviesViewModel,
  private val movie: Movie,
) : Function0<Unit> {
  override fun invoke() {
    viewModel.toggleFavorite(movie)
  }
}
