/*
 * Builds the data layer by calling AppModule's and NetworkModule's provide functions by hand, with
 * a Robolectric application context and the local API server, and records every request at the
 * network layer. The tests check what sign-in stores, the message for each failure, one
 * refresh-and-retry on an expired access token, sign-out when the refresh is refused, and that
 * cancelling during a refresh keeps the session. They also check the playback query parameters,
 * TokenManager's validity rules, and which calls carry an Authorization header.
 */
package com.zenbetra.afraagpstracker.data

import com.zenbetra.afraagpstracker.ApiServerRule
import com.zenbetra.afraagpstracker.PASSWORD
import com.zenbetra.afraagpstracker.USER
import com.zenbetra.afraagpstracker.di.AppModule
import com.zenbetra.afraagpstracker.di.NetworkModule
import com.zenbetra.afraagpstracker.domain.model.LoginRequest
import com.zenbetra.afraagpstracker.domain.model.RefreshTokenRequest
import com.zenbetra.afraagpstracker.domain.use_case.LoginUseCase
import com.zenbetra.afraagpstracker.utils.AuthInterceptor
import com.zenbetra.afraagpstracker.utils.DateTimeUtils
import com.zenbetra.afraagpstracker.utils.PreferenceManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The data layer as AppModule and NetworkModule join it, against the API server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    @get:Rule
    val server = ApiServerRule()

    /**
     * The provide functions wired as the Hilt graph wires them; `sent` holds what reached the wire,
     * and `onSend` sees each request as it goes out.
     */
    private class Graph {
        // OkHttp runs the interceptor on its own threads while the test reads the list, hence a
        // copy-on-write list.
        val sent = CopyOnWriteArrayList<Request>()
        // Volatile so a callback set on the test thread is seen by the thread sending the request.
        @Volatile var onSend: (Request) -> Unit = {}
        val prefs = PreferenceManager(RuntimeEnvironment.getApplication())
        val auth = AppModule.provideAuthStateManager()
        val tokens = AppModule.provideTokenManager(prefs, auth)
        private val gson = NetworkModule.provideGson()
        // As a network interceptor it sees each request as it goes on the wire, after any
        // application interceptor has added headers. The authenticated client and the refresh
        // service are both built from this client, and the recorded paths show that their requests
        // pass through it.
        private val plainClient = NetworkModule
            .provideUnauthenticatedOkHttpClient(NetworkModule.provideLoggingInterceptor())
            .newBuilder()
            .addNetworkInterceptor { chain -> sent += chain.request(); onSend(chain.request()); chain.proceed(chain.request()) }
            .build()
        val api = NetworkModule.provideApiService(
            gson, NetworkModule.provideAuthenticatedOkHttpClient(plainClient, AuthInterceptor(tokens))
        )
        val login = AppModule.provideLoginRepository(
            api, NetworkModule.provideRefreshApiService(gson, plainClient), prefs, auth, tokens
        )
        val devices = AppModule.provideDevicesRepository(api, login)
        val playback = AppModule.providePlaybackRepository(api, login)

        // Strips the common prefix, so "/api/devices/" becomes "devices/".
        fun paths() = sent.map { it.url.encodedPath.removePrefix("/api/") }
    }

    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh Graph.
     */
    private val g = Graph()

    /**
     * Returns the access token and fails the test if sign-in fails.
     */
    private fun signIn() = runBlocking { LoginUseCase(g.login).login(USER, PASSWORD) }.getOrThrow()

    @Test
    fun signInStoresBothTokensAndTheUser() {
        val access = signIn()

        // The returned access token is the stored one, the refresh token differs from it, and all
        // three sign-in flags agree.
        assertEquals(access, g.prefs.getAccessToken())
        assertNotNull(g.prefs.getRefreshToken())
        assertNotEquals(access, g.prefs.getRefreshToken())
        assertEquals(USER, g.prefs.getUsername())
        assertTrue(g.prefs.isLoggedIn())
        assertTrue(g.auth.isLoggedIn.value)
        assertTrue(g.tokens.isLoggedIn())
    }

    @Test
    fun signInFailuresGiveTheCodesMessages() = runBlocking {
        val useCase = LoginUseCase(g.login)

        assertEquals(
            "نام کاربری و رمز عبور نمی‌تواند خالی باشد",
            useCase.login(USER, " ").exceptionOrNull()?.message
        )
        // A blank password is rejected before any request is sent.
        assertTrue(g.sent.isEmpty())

        assertEquals(
            "نام کاربری یا رمز عبور اشتباه است",
            useCase.login(USER, "0000").exceptionOrNull()?.message
        )
        // A wrong password stores no token and leaves the auth state signed out.
        assertNull(g.prefs.getAccessToken())
        assertFalse(g.auth.isLoggedIn.value)

        // With the server down, correct credentials give the connection-error message.
        server.server.stop()
        assertEquals(
            "خطا در برقراری ارتباط با سرور",
            useCase.login(USER, PASSWORD).exceptionOrNull()?.message
        )
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndDevicesRetriedOnce() {
        val firstAccess = signIn()
        server.server.expireAccessTokens()

        val trackers = runBlocking { g.devices.getDevices() }.getOrThrow()

        assertEquals(
            listOf("860000000000001", "860000000000002", "860000000000003"),
            trackers.map { it.deviceId }
        )
        // Exactly one retry: login, the rejected devices call, the refresh, and the repeated
        // devices call.
        assertEquals(listOf("login/", "devices/", "token/refresh/", "devices/"), g.paths())
        val newAccess = g.prefs.getAccessToken()
        assertNotEquals(firstAccess, newAccess)
        // The retry carries the new token, not the expired one.
        assertEquals("Bearer $newAccess", g.sent.last().header("Authorization"))
    }

    @Test
    fun failedRefreshSignsOut() {
        signIn()
        server.server.expireAccessTokens()
        server.server.revokeRefreshTokens()

        val result = runBlocking { g.devices.getDevices() }

        // A refused refresh clears both tokens and the login flag, raises shouldLogout and returns
        // the session-expired message.
        assertEquals("احراز هویت انقضا یافته، لطفا دوباره وارد شوید", result.exceptionOrNull()?.message)
        assertNull(g.prefs.getAccessToken())
        assertNull(g.prefs.getRefreshToken())
        assertFalse(g.prefs.isLoggedIn())
        assertTrue(g.auth.shouldLogout.value)
        assertFalse(g.auth.isLoggedIn.value)
    }

    @Test
    fun leavingWhileARefreshIsInFlightKeepsTheSession() = runBlocking {
        signIn()
        server.server.expireAccessTokens()
        // Lazy, so onSend is set before the call starts; join starts it.
        val refresh = launch(start = CoroutineStart.LAZY) { g.devices.getDevices() }
        // The job is cancelled at the moment the refresh request goes out.
        g.onSend = { if (it.url.encodedPath.endsWith("token/refresh/")) refresh.cancel() }

        refresh.join()

        assertTrue(refresh.isCancelled)
        // After cancellation the devices call is not retried, and the refresh token and login flag
        // are kept.
        assertEquals(listOf("login/", "devices/", "token/refresh/"), g.paths())
        assertNotNull(g.prefs.getRefreshToken())
        assertTrue(g.prefs.isLoggedIn())
        assertFalse(g.auth.shouldLogout.value)
    }

    @Test
    fun playbackSendsJalaliRangeAndFilterFlag() = runBlocking {
        signIn()
        val start = DateTimeUtils.toTehranJalaliFormat(1403, 1, 5, 8, 0)
        val end = DateTimeUtils.toTehranJalaliFormat(1403, 1, 5, 8, 30)
        // The playback repository has its own refresh-and-retry loop.
        server.server.expireAccessTokens()

        val filtered = g.playback.getPlaybackPositions("860000000000001", start, end, false).getOrThrow()
        val unfiltered = g.playback.getPlaybackPositions("860000000000001", start, end, true).getOrThrow()

        // 08:00–08:30 holds 7 points of the 12, of which 4 are moving.
        assertEquals(4, filtered.count)
        assertEquals(4, filtered.positions.size)
        assertEquals(7, unfiltered.count)
        assertEquals("1403-01-05_08:30", unfiltered.positions.last().timestamp)
        val queries = g.sent.filter { it.url.encodedPath.endsWith("positions/") }.map { it.url }
        assertEquals(start, queries.last().queryParameter("start_date"))
        assertEquals(end, queries.last().queryParameter("end_date"))
        // The second-to-last positions query is the filtered retry, which has no nofilter
        // parameter; the unfiltered call sends "true".
        assertNull(queries[queries.size - 2].queryParameter("nofilter"))
        assertEquals("true", queries.last().queryParameter("nofilter"))

        // The fourth tracker is not the user's, so the request is refused; the stored access token
        // shows that a refusal does not sign the user out.
        val foreign = g.playback.getPlaybackPositions("860000000000004", start, end, false)
        assertEquals(
            "دسترسی غیرمجاز - شما مجوز دسترسی به این دستگاه را ندارید",
            foreign.exceptionOrNull()?.message
        )
        assertNotNull(g.prefs.getAccessToken())
    }

    @Test
    fun tokenManagerValidityAndLoginRules() {
        val tokens = g.tokens
        // With nothing stored, neither token is valid.
        assertFalse(tokens.isAccessTokenValid())
        assertFalse(tokens.isRefreshTokenValid())

        // A refresh token with no saved time counts as saved at the epoch: too old.
        g.prefs.saveRefreshToken("r0")
        assertFalse(tokens.isRefreshTokenValid())

        // saveTokens stores both tokens and makes both valid.
        tokens.saveTokens("a1", "r1")
        assertTrue(tokens.isAccessTokenValid())
        assertTrue(tokens.isRefreshTokenValid())
        assertEquals("a1", tokens.getAccessToken())
        // Valid tokens without the login flag are not a signed-in user.
        assertFalse(tokens.isLoggedIn())
        g.prefs.saveLoginStatus(true)
        assertTrue(tokens.isLoggedIn())

        tokens.clearTokens()
        assertNull(tokens.getAccessToken())
        // clearTokens also raises shouldLogout on the auth state.
        assertTrue(g.auth.shouldLogout.value)
        // The flag without valid tokens is not a signed-in user either.
        g.prefs.saveLoginStatus(true)
        assertFalse(tokens.isLoggedIn())
    }

    @Test
    fun authInterceptorSignsPrivateCallsOnly() = runBlocking {
        signIn()
        val access = g.prefs.getAccessToken()
        val start = DateTimeUtils.toTehranJalaliFormat(1403, 1, 5, 8, 0)
        val end = DateTimeUtils.toTehranJalaliFormat(1403, 1, 5, 9, 0)

        // All through the authenticated ApiService, with a valid token stored.
        assertTrue(g.api.getDevices().isSuccessful)
        assertTrue(g.api.getPlaybackPositions("860000000000001", start, end).isSuccessful)
        assertTrue(g.api.login(LoginRequest(USER, PASSWORD)).isSuccessful)
        assertTrue(g.api.refreshToken(RefreshTokenRequest(g.prefs.getRefreshToken()!!)).isSuccessful)

        // drop(1) skips the sign-in request. Login and refresh carry no header even through the
        // authenticated ApiService with a valid token stored, while devices and positions carry
        // the Bearer token.
        val headers = g.sent.drop(1).map { it.url.encodedPath.removePrefix("/api/") to it.header("Authorization") }
        assertEquals(
            listOf(
                "devices/" to "Bearer $access",
                "positions/" to "Bearer $access",
                "login/" to null,
                "token/refresh/" to null
            ),
            headers
        )
    }
}
