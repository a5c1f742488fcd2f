/*
 * Injection hook that SingletonC implements to fill an AfraaApplication.
 */
package com.zenbetra.afraagpstracker;

public interface AfraaApplication_GeneratedInjector {
  void injectAfraaApplication(AfraaApplication afraaApplication);
}
