/*
 * Supplies the CollectionRepository binding through AppModule's provideCollectionRepository
 * method. On each get(), the four held providers for auth, Firestore, storage and ImageUtils are
 * resolved and passed to the static provideCollectionRepository. That method calls the module's
 * INSTANCE and null-checks what comes back. The result is typed as the interface, so callers only
 * see that type.
 */
package com.example.collectio.di;

import com.example.collectio.data.remote.FirebaseAuthService;
import com.example.collectio.data.remote.FirebaseStorageService;
import com.example.collectio.data.remote.FirestoreService;
import com.example.collectio.domain.repository.CollectionRepository;
import com.example.collectio.util.ImageUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCollectionRepositoryFactory implements Factory<CollectionRepository> {
  private final Provider<FirebaseAuthService> authServiceProvider;

  private final Provider<FirestoreService> firestoreServiceProvider;

  private final Provider<FirebaseStorageService> storageServiceProvider;

  private final Provider<ImageUtils> imageUtilsProvider;

  /**
   * Only stores the providers and leaves resolving them to get().
   */
  public AppModule_ProvideCollectionRepositoryFactory(
      Provider<FirebaseAuthService> authServiceProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<FirebaseStorageService> storageServiceProvider,
      Provider<ImageUtils> imageUtilsProvider) {
    this.authServiceProvider = authServiceProvider;
    this.firestoreServiceProvider = firestoreServiceProvider;
    this.storageServiceProvider = storageServiceProvider;
    this.imageUtilsProvider = imageUtilsProvider;
  }

  @Override
  public CollectionRepository get() {
    // Every call resolves all four providers again, so any reuse of instances depends on how those
    // providers are scoped.
    return provideCollectionRepository(authServiceProvider.get(), firestoreServiceProvider.get(), storageServiceProvider.get(), imageUtilsProvider.get());
  }

  public static AppModule_ProvideCollectionRepositoryFactory create(
      Provider<FirebaseAuthService> authServiceProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<FirebaseStorageService> storageServiceProvider,
      Provider<ImageUtils> imageUtilsProvider) {
    return new AppModule_ProvideCollectionRepositoryFactory(authServiceProvider, firestoreServiceProvider, storageServiceProvider, imageUtilsProvider);
  }

  public static CollectionRepository provideCollectionRepository(FirebaseAuthService authService,
      FirestoreService firestoreService, FirebaseStorageService storageService,
      ImageUtils imageUtils) {
    // If the module method returns null, an exception is raised here and the null does not flow on
    // to dependents.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCollectionRepository(authService, firestoreService, storageService, imageUtils));
  }
}
