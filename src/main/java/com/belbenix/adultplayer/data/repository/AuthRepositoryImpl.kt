/*
 * Logs a user in by trying candidate server hosts one at a time, and keeps that login valid by
 * checking the account again later. The candidate list puts the last active host first, then adds
 * the panel's list, with entries trimmed, blanks dropped and duplicates removed. Both login and
 * ensureAccountActive point hostHolder at each candidate before probing it, so the shared base
 * host ends on the last candidate tried. The first host that reports an active account gets the
 * session, the active host and, on login, the profile saved. A nullable notice flow carries the
 * expired-or-blocked message to observers, and cancellation is always rethrown rather than treated
 * as a failed host.
 */
package com.belbenix.adultplayer.data.repository

import com.belbenix.adultplayer.core.network.ServerHostHolder
import com.belbenix.adultplayer.core.session.ProfileStore
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.core.session.UserProfile
import com.belbenix.adultplayer.core.session.XtreamAccountStatus
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository
import com.belbenix.adultplayer.data.remote.xtream.XtreamAccountProbe
import com.belbenix.adultplayer.domain.repository.AuthRepository
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val sessionManager: SessionManager,
    private val panelConfigRepository: PanelConfigRepository,
    private val hostHolder: ServerHostHolder,
    private val profileStore: ProfileStore,
    private val accountProbe: XtreamAccountProbe
) : AuthRepository {

    /**
     * Null means there is no notice to show; only login failures and rejectSession set a message.
     */
    private val _loginNotice = MutableStateFlow<String?>(null)
    override val loginNotice: StateFlow<String?> = _loginNotice.asStateFlow()

    override fun clearLoginNotice() {
        _loginNotice.value = null
    }

    override fun setLoginNotice(message: String) {
        _loginNotice.value = message
    }

    override suspend fun login(
        username: String,
        password: String
    ): UiState<Unit> {
        // If the panel refresh fails here, login stops before any host is tried, while
        // ensureAccountActive carries on without the panel list.
        val dnsList = try {
            val config = panelConfigRepository.refresh()
            // Last active DNS first, then the panel's list.
            buildList {
                // Example: active host "a.com" and panel list [" a.com", "b.com", ""] give
                // ["a.com", "b.com"], so the saved host is tried first and only once.
                sessionManager.activeDns.first()?.let(::add)
                addAll(config.dns)
            }.map(String::trim).filter(String::isNotBlank).distinct()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return UiState.Error("Erro ao conectar ao painel: ${e.localizedMessage}")
        }

        if (dnsList.isEmpty()) {
            return UiState.Error("Nenhuma DNS cadastrada no painel")
        }

        // Once a blocked account has been seen, an exception on a later host keeps the blocked
        // message, but a null response from a later host still replaces it.
        var lastError = "N\u00e3o foi poss\u00edvel autenticar"
        var sawBlockedAny = false

        for (dns in dnsList) {
            try {
                // A failure to set the base host ends the whole login instead of moving on to the
                // next candidate.
                hostHolder.setBase(dns)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                return UiState.Error("Erro ao conectar ao painel: ${e.localizedMessage}")
            }

            try {
                val userInfo = accountProbe.fetchUserInfo(
                    dns = dns,
                    username = username,
                    password = password
                )

                when {
                    userInfo == null -> {
                        lastError = "DNS indispon\u00edvel, tentando outra..."
                    }

                    !XtreamAccountStatus.isActive(userInfo) -> {
                        sawBlockedAny = true
                        lastError = "Lista expirada ou bloqueada"
                    }

                    else -> {
                        // The catalog stamp is cleared when the new username differs from the
                        // stored one, ignoring case, and also when no username is stored, since
                        // equals against null is false.
                        val previousUser = sessionManager.username.first()
                        if (!username.equals(previousUser, ignoreCase = true)) {
                            sessionManager.clearCatalogStamp()
                        }
                        sessionManager.saveSession(
                            username = username,
                            password = password,
                            expDate = userInfo.expDate,
                            status = userInfo.status
                        )
                        sessionManager.saveActiveDns(dns)
                        profileStore.upsert(
                            UserProfile(
                                username = username,
                                password = password,
                                dns = dns
                            )
                        )
                        clearLoginNotice()
                        return UiState.Success(Unit)
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // An exception counts as an unreachable host unless a blocked account has already
                // been recorded.
                if (!sawBlockedAny) {
                    lastError = "DNS indispon\u00edvel, tentando outra..."
                }
            }
        }

        // Only the blocked or expired outcome is published as a notice, matched by exact string,
        // so plain unreachable failures leave the notice unchanged.
        if (lastError == "Lista expirada ou bloqueada") {
            _loginNotice.value = lastError
        }

        return UiState.Error(lastError)
    }

    override fun isLoggedIn(): Flow<Boolean> =
        sessionManager.isLoggedIn

    /**
     * Cached status and expiry are checked first, without the network, and then the credentials
     * are probed again against each candidate host.
     */
    override suspend fun ensureAccountActive(): Boolean {
        if (!sessionManager.isLoggedIn.first()) return false

        val username = sessionManager.username.first().orEmpty()
        val password = sessionManager.password.first().orEmpty()
        if (username.isBlank() || password.isBlank()) {
            rejectSession()
            return false
        }

        val cachedStatus = sessionManager.status.first()
        val cachedExpDate = sessionManager.expDate.first()
        if (XtreamAccountStatus.isBlockedStatus(cachedStatus) ||
            XtreamAccountStatus.isExpDatePast(cachedExpDate)
        ) {
            rejectSession()
            return false
        }

        // A failed panel refresh is ignored here, so the candidates can be just the stored active
        // host.
        val config = runCatching { panelConfigRepository.refresh() }.getOrNull()
        val candidates = buildList {
            sessionManager.activeDns.first()?.let(::add)
            addAll(config?.dns.orEmpty())
        }.map(String::trim).filter(String::isNotBlank).distinct()

        if (candidates.isEmpty()) {
            rejectSession()
            return false
        }

        var unreachable = true
        var blocked = false

        for (host in candidates) {
            // Unlike in login, setBase sits outside the try, so an exception from it leaves this
            // method instead of skipping the host.
            hostHolder.setBase(host)
            try {
                // A null response marks only this host as unreachable; unreachable becomes false
                // as soon as any host answers.
                val userInfo = accountProbe.fetchUserInfo(host, username, password) ?: continue
                unreachable = false
                if (!XtreamAccountStatus.isActive(userInfo)) {
                    blocked = true
                    continue
                }

                sessionManager.saveSession(
                    username = username,
                    password = password,
                    expDate = userInfo.expDate,
                    status = userInfo.status
                )
                sessionManager.saveActiveDns(host)
                return true
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                continue
            }
        }

        // Both outcomes reject the session, so a run where every host is unreachable also ends the
        // session and posts the blocked notice.
        if (!blocked && unreachable) {
            rejectSession()
            return false
        }

        rejectSession()
        return false
    }

    /**
     * Sets the notice before clearing the session, so observers can show the message once the
     * session ends.
     */
    private suspend fun rejectSession() {
        _loginNotice.value = "Lista expirada ou bloqueada"
        sessionManager.clearSession()
    }

    override suspend fun logout() {
        sessionManager.clearSession()
    }
}
