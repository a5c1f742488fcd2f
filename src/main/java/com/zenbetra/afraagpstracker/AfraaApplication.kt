/*
 * Wraps the application's base context in a configuration set to Persian, so resources and layout
 * direction for the application context resolve as Persian.
 */
package com.zenbetra.afraagpstracker

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale

@HiltAndroidApp
class AfraaApplication : Hilt_AfraaApplication() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base?.setPersianLocale())
    }

    private fun Context.setPersianLocale(): Context {
        val locale = Locale("fa")
        // This also changes the JVM-wide default locale, which affects formatting outside this
        // context.
        Locale.setDefault(locale)

        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)

        return createConfigurationContext(config)
    }
}
