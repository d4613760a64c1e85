/*
 * Creates FollowersFollowingViewModel for Dagger from a SavedStateHandle, a FirestoreService and
 * an AuthRepository. Each is held as a provider and resolved only inside get().
 */
package com.example.collectio.presentation.follow;

import androidx.lifecycle.SavedStateHandle;

import com.example.collectio.data.remote.FirestoreService;
import com.example.collectio.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FollowersFollowingViewModel_Factory implements Factory<FollowersFollowingViewModel> {
  /**
   * Hilt binds SavedStateHandle in ViewModelComponent, so this provider yields the handle
   * belonging to the view model being created.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<FirestoreService> firestoreServiceProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public FollowersFollowingViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.firestoreServiceProvider = firestoreServiceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public FollowersFollowingViewModel get() {
    // Builds a new view model on every call; an exception from any provider escapes before the
    // constructor runs.
    return newInstance(savedStateHandleProvider.get(), firestoreServiceProvider.get(), authRepositoryProvider.get());
  }

  public static FollowersFollowingViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new FollowersFollowingViewModel_Factory(savedStateHandleProvider, firestoreServiceProvider, authRepositoryProvider);
  }

  /**
   * Static entry point used by get(); callers that already hold resolved values can build the view
   * model without any providers.
   */
  public static FollowersFollowingViewModel newInstance(SavedStateHandle savedStateHandle,
      FirestoreService firestoreService, AuthRepository authRepository) {
    return new FollowersFollowingViewModel(savedStateHandle, firestoreService, authRepository);
  }
}
