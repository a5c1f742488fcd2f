/*
 * Builds SmsDeviceManager instances from an Android Context and a PreferenceManager, both pulled
 * from Dagger providers.
 */
package com.zenbetra.afraagpstracker.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmsDeviceManager_Factory implements Factory<SmsDeviceManager> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public SmsDeviceManager_Factory(Provider<Context> contextProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.contextProvider = contextProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public SmsDeviceManager get() {
    // The Context is resolved before the PreferenceManager, and both are fetched again on every
    // call, so each result is a new SmsDeviceManager.
    return newInstance(contextProvider.get(), preferenceManagerProvider.get());
  }

  /**
   * Stores the providers only; no Context is touched until get.
   */
  public static SmsDeviceManager_Factory create(Provider<Context> contextProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new SmsDeviceManager_Factory(contextProvider, preferenceManagerProvider);
  }

  /**
   * Path for callers that already hold a Context and PreferenceManager.
   */
  public static SmsDeviceManager newInstance(Context context,
      PreferenceManager preferenceManager) {
    return new SmsDeviceManager(context, preferenceManager);
  }
}
