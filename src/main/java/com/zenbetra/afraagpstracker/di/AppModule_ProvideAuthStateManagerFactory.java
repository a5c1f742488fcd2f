/*
 * Supplies the AuthStateManager returned by AppModule.INSTANCE.provideAuthStateManager(). This
 * factory has no dependencies and no state, so create() hands out one shared instance.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.utils.AuthStateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAuthStateManagerFactory implements Factory<AuthStateManager> {
  @Override
  public AuthStateManager get() {
    return provideAuthStateManager();
  }

  public static AppModule_ProvideAuthStateManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AuthStateManager provideAuthStateManager() {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAuthStateManager());
  }

  /**
   * The holder class is initialized only when create() first reads INSTANCE. The JVM runs that
   * initialization once, so concurrent first calls still share one factory.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideAuthStateManagerFactory INSTANCE = new AppModule_ProvideAuthStateManagerFactory();
  }
}
