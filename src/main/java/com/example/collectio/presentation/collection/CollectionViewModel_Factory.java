/*
 * Builds CollectionViewModel instances for Dagger from five providers. The constructor and
 * create() only store the providers, and nothing is resolved until get(). get() pulls one value
 * from each provider and hands them to newInstance(), which is the single place that calls the
 * CollectionViewModel constructor.
 */
package com.example.collectio.presentation.collection;

import androidx.lifecycle.SavedStateHandle;

import com.example.collectio.data.remote.FirestoreService;
import com.example.collectio.domain.repository.AuthRepository;
import com.example.collectio.domain.repository.CollectionRepository;
import com.example.collectio.util.LikeSyncBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CollectionViewModel_Factory implements Factory<CollectionViewModel> {
  /**
   * Each Provider is kept, not its value, so sharing is decided by the supplying component: a
   * scoped binding returns the same object on every get(), an unscoped one returns a new object.
   */
  private final Provider<CollectionRepository> collectionRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<FirestoreService> firestoreServiceProvider;

  private final Provider<LikeSyncBus> likeSyncBusProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CollectionViewModel_Factory(Provider<CollectionRepository> collectionRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<LikeSyncBus> likeSyncBusProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.collectionRepositoryProvider = collectionRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.firestoreServiceProvider = firestoreServiceProvider;
    this.likeSyncBusProvider = likeSyncBusProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CollectionViewModel get() {
    // Every call builds a new CollectionViewModel, with providers read in constructor parameter
    // order; an exception thrown by any provider propagates out of get() and no instance is
    // created.
    return newInstance(collectionRepositoryProvider.get(), authRepositoryProvider.get(), firestoreServiceProvider.get(), likeSyncBusProvider.get(), savedStateHandleProvider.get());
  }

  public static CollectionViewModel_Factory create(
      Provider<CollectionRepository> collectionRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<LikeSyncBus> likeSyncBusProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CollectionViewModel_Factory(collectionRepositoryProvider, authRepositoryProvider, firestoreServiceProvider, likeSyncBusProvider, savedStateHandleProvider);
  }

  public static CollectionViewModel newInstance(CollectionRepository collectionRepository,
      AuthRepository authRepository, FirestoreService firestoreService, LikeSyncBus likeSyncBus,
      SavedStateHandle savedStateHandle) {
    // Static, so callers that already hold resolved dependencies, such as the SavedStateHandle
    // tied to one view model, can build it without going through the providers.
    return new CollectionViewModel(collectionRepository, authRepository, firestoreService, likeSyncBus, savedStateHandle);
  }
}
