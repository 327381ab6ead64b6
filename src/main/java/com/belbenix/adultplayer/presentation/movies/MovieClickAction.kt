/*
 * Click handler for one movie. It passes the shared PIN dialog states and the movie's texts to
 * gated, with navigation to the movie's details as the gated action.
 */
package com.belbenix.adultplayer.presentation.movies

import androidx.compose.runtime.MutableState

import com.belbenix.adultplayer.domain.model.Movie

internal class MovieClickAction(
  private val movie: Movie,
  private val viewModel: MoviesViewModel,
  private val onNavigateToDetails: Function1<Int, Unit>,
  private val pendingAdult: MutableState<(() -> Unit)?>,
  private val pinError: MutableState<String?>,
  private val showPin: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    gated(
        viewModel = viewModel,
        pendingAdult = pendingAdult,
        pinError = pinError,
        showPin = showPin,
        texts = arrayOf(movie.name, viewModel.categoryName(movie.categoryId))) {
          // Navigation receives only the movie's integer id.
          onNavigateToDetails(movie.id)
        }
  }
}
