/*
 * Dagger factory that constructs AuthStateManager with no dependencies and hands out one shared
 * factory instance.
 */
package com.zenbetra.afraagpstracker.utils;

import dagger.internal.Factory;

public final class AuthStateManager_Factory implements Factory<AuthStateManager> {
  @Override
  public AuthStateManager get() {
    // Each call builds a new AuthStateManager; any single-instance behaviour must come from
    // scoping.
    return newInstance();
  }

  public static AuthStateManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AuthStateManager newInstance() {
    return new AuthStateManager();
  }

  private static final class InstanceHolder {
    private static final AuthStateManager_Factory INSTANCE = new AuthStateManager_Factory();
  }
}
