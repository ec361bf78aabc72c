/*
 * Keeps an application context and two stores for building a ScopedContext per database name.
 */
package app.inject;

import android.content.Context;

import app.store.Store;

class ScopedFactory {

  private final Context appContext;
  private final Store primaryStore;
  private final Store secondaryStore;

  ScopedFactory(Context appContext, Store primaryStore, Store secondaryStore) {
    this.appContext = appContext;
    this.primaryStore = primaryStore;
    this.secondaryStore = secondaryStore;
  }

  /**
   * Each call forwards the same three held values plus the name to ScopedContext.create.
   */
  ScopedContext create(String databaseName) {
    return ScopedContext.create(appContext, primaryStore, secondaryStore, databaseName);
  }
}
