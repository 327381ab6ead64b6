/*
 * Decides where the splash screen sends the user, and exposes progress text and panel branding to
 * the UI. On creation one coroutine restores the saved DNS into the host holder, refreshes the
 * panel config, then either checks the existing session or, when the panel's chatbot flag is on,
 * tries a trial login keyed by the device MAC. destination stays null until that coroutine ends,
 * and status carries the message shown meanwhile.
 */
package com.belbenix.adultplayer.presentation.splash

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.core.device.DeviceMac
import com.belbenix.adultplayer.core.network.ServerHostHolder
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.remote.dto.PanelConfigDto
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository
import com.belbenix.adultplayer.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val panelConfigRepository: PanelConfigRepository,
    private val sessionManager: SessionManager,
    private val hostHolder: ServerHostHolder,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /** Branding vindo do painel. */
    val branding: StateFlow<PanelConfigDto?> = panelConfigRepository.config

    /**
     * Null means no decision yet; each path through init sets it once, at its end.
     */
    private val _destination = MutableStateFlow<SplashDestination?>(null)
    val destination: StateFlow<SplashDestination?> = _destination.asStateFlow()

    /**
     * Empty until a check starts.
     */
    private val _status = MutableStateFlow("")
    val status: StateFlow<String> = _status.asStateFlow()

    init {
        viewModelScope.launch {
            // Restaura o DNS ativo antes de qualquer chamada à API.
            sessionManager.activeDns.first()?.let { hostHolder.setBase(it) }

            // Only the chatbot_enabled flag of the refreshed config is used here.
            val config = panelConfigRepository.refresh()

            if (sessionManager.isLoggedIn.first()) {
                _status.value = "Verificando lista..."
                val active = authRepository.ensureAccountActive()
                // isLoggedIn is read again after the check, so Home needs both an active account
                // and a session that still exists.
                if (active && sessionManager.isLoggedIn.first()) {
                    _destination.value = SplashDestination.Home
                } else if (config.chatbot_enabled) {
                    // An inactive account with the chatbot enabled falls back to a trial login;
                    // the argument is always true on this branch.
                    enterWithMac(config.chatbot_enabled)
                } else {
                    _destination.value = SplashDestination.Login
                }
                // Keeps the not-logged-in trial path below from also running.
                return@launch
            }

            enterWithMac(config.chatbot_enabled)
        }
    }

    /**
     * With the chatbot off it goes straight to Login; otherwise it requests a trial, logs in with
     * it, and picks the destination from the session afterwards rather than from the login result.
     */
    private suspend fun enterWithMac(chatbotEnabled: Boolean) {
        if (!chatbotEnabled) {
            _destination.value = SplashDestination.Login
            return
        }

        _status.value = "Verificando lista..."
        val mac = DeviceMac.of(context)
        val trial = panelConfigRepository.requestTrial(mac)
        val user = trial?.username.orEmpty()
        val pass = trial?.password.orEmpty()
        // Login runs only when the trial is non-null, ok, and has non-blank credentials; for
        // example, ok with a blank password skips login.
        if (trial != null && trial.ok && user.isNotBlank() && pass.isNotBlank()) {
            _status.value = if (trial.reused) "Entrando..." else "Gerando teste..."
            // Grava o DNS do trial antes do login.
            trial.dns?.takeIf { it.isNotBlank() }?.let { sessionManager.saveActiveDns(it) }
            authRepository.login(user, pass)
        } else {
            // Trial recusado: guarda o motivo para a tela de login.
            val msg = trial?.message.orEmpty()
            // A blank message leaves any existing notice unchanged.
            if (msg.isNotBlank()) authRepository.setLoginNotice(msg)
        }

        // Destino segue a sessão real: logado vai pra Home; senão, Login.
        _destination.value = if (sessionManager.isLoggedIn.first()) SplashDestination.Home
        else SplashDestination.Login
    }
}
