package com.belbenix.adultplayer.presentation.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.data.remote.dto.PanelConfigDto
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository
import com.belbenix.adultplayer.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Shared by login, home, profiles and settings. On success the repository has already saved the
 * session, the active DNS and the profile.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val panelConfigRepository: PanelConfigRepository,
) : ViewModel() {

    /** Null while idle; then Loading, Success or Error. */
    private val _loginState = MutableStateFlow<UiState<Unit>?>(null)
    val loginState: StateFlow<UiState<Unit>?> = _loginState.asStateFlow()

    /** Aviso para a tela de login (trial recusado, lista expirada ou bloqueada). */
    val loginNotice: StateFlow<String?> = authRepository.loginNotice

    /** Branding vindo do painel. */
    val branding: StateFlow<PanelConfigDto> = panelConfigRepository.config

    fun login(username: String, password: String) {
        _loginState.value = UiState.Loading
        viewModelScope.launch {
            _loginState.value = authRepository.login(username.trim(), password)
        }
    }

    /** Back to idle, so a later visit to login does not replay an old success. */
    fun resetLoginState() {
        _loginState.value = null
    }
}
