/*
 * Lets code outside Hilt injection fetch the singleton SmsDeviceManager from the application
 * component.
 */
package com.zenbetra.afraagpstracker.utils

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface SmsReceiverEntryPoint {
    fun smsDeviceManager(): SmsDeviceManager
}
