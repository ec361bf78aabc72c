/*
 * Injection factory that builds a ContextRegistry from a context and a ScopedFactory, pulling each
 * from its provider whenever get is called.
 */
package app.inject;

import android.content.Context;

import app.di.Factory;
import app.provider.Provider;

public final class StoreProvider implements Factory<ContextRegistry> {
  private final Provider<Context> contextProvider;

  private final Provider<ScopedFactory> itemProvider;

  public StoreProvider(
      Provider<Context> contextProvider, Provider<ScopedFactory> itemProvider) {
    this.contextProvider = contextProvider;
    this.itemProvider = itemProvider;
  }

  public static StoreProvider create(
      Provider<Context> contextProvider, Provider<ScopedFactory> itemProvider) {
    return new StoreProvider(contextProvider, itemProvider);
  }

  /**
   * The second argument is typed Object and cast to ScopedFactory, so a value of any other type
   * fails here with ClassCastException.
   */
  public static ContextRegistry newInstance(Context context, Object item) {
    return new ContextRegistry(context, (ScopedFactory) item);
  }

  @Override
  public ContextRegistry get() {
    return newInstance(contextProvider.get(), itemProvider.get());
  }
}
