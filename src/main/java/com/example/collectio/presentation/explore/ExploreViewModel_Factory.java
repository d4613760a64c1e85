/*
 * Creates ExploreViewModel for Dagger from a CollectionRepository provider and a FirestoreService
 * provider, resolving both only when get() runs.
 */
package com.example.collectio.presentation.explore;

import com.example.collectio.data.remote.FirestoreService;
import com.example.collectio.domain.repository.CollectionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExploreViewModel_Factory implements Factory<ExploreViewModel> {
  private final Provider<CollectionRepository> collectionRepositoryProvider;

  private final Provider<FirestoreService> firestoreServiceProvider;

  public ExploreViewModel_Factory(Provider<CollectionRepository> collectionRepositoryProvider,
      Provider<FirestoreService> firestoreServiceProvider) {
    this.collectionRepositoryProvider = collectionRepositoryProvider;
    this.firestoreServiceProvider = firestoreServiceProvider;
  }

  @Override
  public ExploreViewModel get() {
    // Each call yields a new ExploreViewModel; whether the repository and service objects are
    // shared depends on how their own bindings are scoped.
    return newInstance(collectionRepositoryProvider.get(), firestoreServiceProvider.get());
  }

  public static ExploreViewModel_Factory create(
      Provider<CollectionRepository> collectionRepositoryProvider,
      Provider<FirestoreService> firestoreServiceProvider) {
    return new ExploreViewModel_Factory(collectionRepositoryProvider, firestoreServiceProvider);
  }

  /**
   * This is the only call to the constructor, so any change to ExploreViewModel's parameters must
   * be mirrored here and in get().
   */
  public static ExploreViewModel newInstance(CollectionRepository collectionRepository,
      FirestoreService firestoreService) {
    return new ExploreViewModel(collectionRepository, firestoreService);
  }
}
