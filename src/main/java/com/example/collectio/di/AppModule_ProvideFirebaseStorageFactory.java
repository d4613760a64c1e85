/*
 * Supplies FirebaseStorage from AppModule's no-argument provideFirebaseStorage and null-checks it
 * before returning.
 */
package com.example.collectio.di;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFirebaseStorageFactory implements Factory<FirebaseStorage> {
  @Override
  public FirebaseStorage get() {
    // Calls the module method again on each get().
    return provideFirebaseStorage();
  }

  public static AppModule_ProvideFirebaseStorageFactory create() {
    // The factory needs no providers, so one lazily created instance held by InstanceHolder is
    // returned to every caller.
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseStorage provideFirebaseStorage() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirebaseStorage());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideFirebaseStorageFactory INSTANCE = new AppModule_ProvideFirebaseStorageFactory();
  }
}
