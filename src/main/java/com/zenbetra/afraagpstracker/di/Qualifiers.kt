package com.zenbetra.afraagpstracker.di

import javax.inject.Qualifier

/** The OkHttpClient without the AuthInterceptor: login and token refresh go through it. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class UnauthenticatedClient

/** The OkHttpClient that adds the Bearer token to every non-public call. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AuthenticatedClient

/** The ApiService on the unauthenticated client, used only for token refresh. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class RefreshApi
