/*
 * Builds UserProfileViewModel objects for Dagger from four stored providers: the saved-state
 * handle, the Firestore service, the auth repository and the collection repository. get() resolves
 * all four and passes them to newInstance, which calls the constructor. create is the static way
 * to build the factory. newInstance builds the view model from objects already in hand.
 */
package com.example.collectio.presentation.userprofile;

import androidx.lifecycle.SavedStateHandle;

import com.example.collectio.data.remote.FirestoreService;
import com.example.collectio.domain.repository.AuthRepository;
import com.example.collectio.domain.repository.CollectionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileViewModel_Factory implements Factory<UserProfileViewModel> {
  // The saved-state handle is held as a provider like the other arguments, so each get() asks it
  // for a handle when the view model is built.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<FirestoreService> firestoreServiceProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CollectionRepository> collectionRepositoryProvider;

  public UserProfileViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CollectionRepository> collectionRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.firestoreServiceProvider = firestoreServiceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.collectionRepositoryProvider = collectionRepositoryProvider;
  }

  @Override
  public UserProfileViewModel get() {
    // The four providers are read in constructor order: handle, Firestore service, auth
    // repository, collection repository. Auth and collection repositories have different types, so
    // a swapped order would fail to compile rather than pass the wrong object.
    return newInstance(savedStateHandleProvider.get(), firestoreServiceProvider.get(), authRepositoryProvider.get(), collectionRepositoryProvider.get());
  }

  public static UserProfileViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CollectionRepository> collectionRepositoryProvider) {
    return new UserProfileViewModel_Factory(savedStateHandleProvider, firestoreServiceProvider, authRepositoryProvider, collectionRepositoryProvider);
  }

  public static UserProfileViewModel newInstance(SavedStateHandle savedStateHandle,
      FirestoreService firestoreService, AuthRepository authRepository,
      CollectionRepository collectionRepository) {
    // The arguments are passed to the constructor in the same order as they are declared.
    return new UserProfileViewModel(savedStateHandle, firestoreService, authRepository, collectionRepository);
  }
}
