package com.zenbetra.afraagpstracker;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * What Hilt's processor writes for {@code @HiltAndroidApp}: AfraaApplication extends this, so the
 * singleton component is built from the application context and the application is injected in
 * onCreate.
 */
public abstract class Hilt_AfraaApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerAfraaApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_AfraaApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  /**
   * SingletonC implements AfraaApplication_GeneratedInjector, and only AfraaApplication extends
   * this class, so the cast holds.
   */
  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((AfraaApplication_GeneratedInjector) generatedComponent()).injectAfraaApplication(UnsafeCasts.<AfraaApplication>unsafeCast(this));
    }
  }
}
