/*
 * Wraps a FirebaseStorage into a FirebaseStorageService through AppModule's
 * provideFirebaseStorageService. get() resolves the held FirebaseStorage provider and passes the
 * result to the static method. That method calls the module singleton and throws if the result is
 * null.
 */
package com.example.collectio.di;

import com.example.collectio.data.remote.FirebaseStorageService;
import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFirebaseStorageServiceFactory implements Factory<FirebaseStorageService> {
  private final Provider<FirebaseStorage> storageProvider;

  public AppModule_ProvideFirebaseStorageServiceFactory(Provider<FirebaseStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public FirebaseStorageService get() {
    return provideFirebaseStorageService(storageProvider.get());
  }

  public static AppModule_ProvideFirebaseStorageServiceFactory create(
      Provider<FirebaseStorage> storageProvider) {
    return new AppModule_ProvideFirebaseStorageServiceFactory(storageProvider);
  }

  /**
   * Can be called directly with a FirebaseStorage when no provider is at hand.
   */
  public static FirebaseStorageService provideFirebaseStorageService(FirebaseStorage storage) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirebaseStorageService(storage));
  }
}
