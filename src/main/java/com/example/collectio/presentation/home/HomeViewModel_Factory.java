/*
 * Creates HomeViewModel for Dagger from four providers: the collection and auth repositories, the
 * Firestore service and a LikeSyncBus. The constructor and create() only store them; get()
 * resolves all four and forwards them to newInstance().
 */
package com.example.collectio.presentation.home;

import com.example.collectio.data.remote.FirestoreService;
import com.example.collectio.domain.repository.AuthRepository;
import com.example.collectio.domain.repository.CollectionRepository;
import com.example.collectio.util.LikeSyncBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<CollectionRepository> collectionRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<FirestoreService> firestoreServiceProvider;

  /**
   * The bus is injected, not built here, so HomeViewModel receives whatever instance the component
   * binds. If that binding is scoped, other view models injected with a LikeSyncBus, such as
   * CollectionViewModel, receive the same object.
   */
  private final Provider<LikeSyncBus> likeSyncBusProvider;

  public HomeViewModel_Factory(Provider<CollectionRepository> collectionRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<LikeSyncBus> likeSyncBusProvider) {
    this.collectionRepositoryProvider = collectionRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.firestoreServiceProvider = firestoreServiceProvider;
    this.likeSyncBusProvider = likeSyncBusProvider;
  }

  @Override
  public HomeViewModel get() {
    // Returns a fresh instance on each call. Providers are read left to right in constructor
    // order, and a failure in one of them leaves no partly built view model.
    return newInstance(collectionRepositoryProvider.get(), authRepositoryProvider.get(), firestoreServiceProvider.get(), likeSyncBusProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<CollectionRepository> collectionRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<LikeSyncBus> likeSyncBusProvider) {
    return new HomeViewModel_Factory(collectionRepositoryProvider, authRepositoryProvider, firestoreServiceProvider, likeSyncBusProvider);
  }

  /**
   * Static and limited to calling the constructor, so it matches HomeViewModel's parameter list
   * one to one.
   */
  public static HomeViewModel newInstance(CollectionRepository collectionRepository,
      AuthRepository authRepository, FirestoreService firestoreService, LikeSyncBus likeSyncBus) {
    return new HomeViewModel(collectionRepository, authRepository, firestoreService, likeSyncBus);
  }
}
