/*
 * Builds CollectionRepositoryImpl from four dependencies: an auth service, a Firestore service, a
 * storage service and ImageUtils. create() stores the four providers in a new factory. Each get()
 * resolves them and hands the results to the static newInstance, which calls the constructor with
 * the same argument order.
 */
package com.example.collectio.data.repository;

import com.example.collectio.data.remote.FirebaseAuthService;
import com.example.collectio.data.remote.FirebaseStorageService;
import com.example.collectio.data.remote.FirestoreService;
import com.example.collectio.util.ImageUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CollectionRepositoryImpl_Factory implements Factory<CollectionRepositoryImpl> {
  private final Provider<FirebaseAuthService> authServiceProvider;

  private final Provider<FirestoreService> firestoreServiceProvider;

  private final Provider<FirebaseStorageService> storageServiceProvider;

  private final Provider<ImageUtils> imageUtilsProvider;

  /**
   * Only stores the providers, so nothing is created until get() is called.
   */
  public CollectionRepositoryImpl_Factory(Provider<FirebaseAuthService> authServiceProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<FirebaseStorageService> storageServiceProvider,
      Provider<ImageUtils> imageUtilsProvider) {
    this.authServiceProvider = authServiceProvider;
    this.firestoreServiceProvider = firestoreServiceProvider;
    this.storageServiceProvider = storageServiceProvider;
    this.imageUtilsProvider = imageUtilsProvider;
  }

  @Override
  public CollectionRepositoryImpl get() {
    // All four providers are resolved on every call, in argument order, before construction; if
    // any of them throws, no repository is made.
    return newInstance(authServiceProvider.get(), firestoreServiceProvider.get(), storageServiceProvider.get(), imageUtilsProvider.get());
  }

  public static CollectionRepositoryImpl_Factory create(
      Provider<FirebaseAuthService> authServiceProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<FirebaseStorageService> storageServiceProvider,
      Provider<ImageUtils> imageUtilsProvider) {
    return new CollectionRepositoryImpl_Factory(authServiceProvider, firestoreServiceProvider, storageServiceProvider, imageUtilsProvider);
  }

  /**
   * The parameter order must match the CollectionRepositoryImpl constructor, since the arguments
   * are passed by position.
   */
  public static CollectionRepositoryImpl newInstance(FirebaseAuthService authService,
      FirestoreService firestoreService, FirebaseStorageService storageService,
      ImageUtils imageUtils) {
    return new CollectionRepositoryImpl(authService, firestoreService, storageService, imageUtils);
  }
}
