/*
 * Dependency-injection factory that builds a ScopedFactory from a context provider and two store
 * providers. get pulls one value from each provider at call time and passes them to newInstance,
 * which callers can also use directly when they already hold the values. create is a static
 * alternative to the constructor.
 */
package app.inject;

import android.content.Context;

import app.di.Factory;
import app.provider.Provider;
import app.store.Store;

public final class ScopedFactoryProvider implements Factory<ScopedFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<Store> primaryStoreProvider;

  private final Provider<Store> secondaryStoreProvider;

  public ScopedFactoryProvider(
      Provider<Context> contextProvider,
      Provider<Store> primaryStoreProvider,
      Provider<Store> secondaryStoreProvider) {
    this.contextProvider = contextProvider;
    this.primaryStoreProvider = primaryStoreProvider;
    this.secondaryStoreProvider = secondaryStoreProvider;
  }

  public static ScopedFactoryProvider create(
      Provider<Context> contextProvider,
      Provider<Store> primaryStoreProvider,
      Provider<Store> secondaryStoreProvider) {
    return new ScopedFactoryProvider(contextProvider, primaryStoreProvider, secondaryStoreProvider);
  }

  public static ScopedFactory newInstance(
      Context appContext, Store primaryStore, Store secondaryStore) {
    return new ScopedFactory(appContext, primaryStore, secondaryStore);
  }

  @Override
  public ScopedFactory get() {
    // The providers are queried on every get, in the order context, primary, secondary, so each
    // call yields a separate ScopedFactory.
    return newInstance(
        contextProvider.get(), primaryStoreProvider.get(), secondaryStoreProvider.get());
  }
}
