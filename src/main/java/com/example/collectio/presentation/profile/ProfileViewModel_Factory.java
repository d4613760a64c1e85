/*
 * Supplies ProfileViewModel objects for Dagger by storing providers for the auth and collection
 * repositories. get() resolves both providers and passes the results to newInstance, which runs
 * the constructor. The static create builds the factory from the two providers. newInstance lets
 * callers build the view model directly when they already hold both repositories.
 */
package com.example.collectio.presentation.profile;

import com.example.collectio.domain.repository.AuthRepository;
import com.example.collectio.domain.repository.CollectionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CollectionRepository> collectionRepositoryProvider;

  public ProfileViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<CollectionRepository> collectionRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.collectionRepositoryProvider = collectionRepositoryProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each get() fetches fresh values from the providers in constructor order and returns a new
    // ProfileViewModel; whether the repositories are shared depends on how their providers are
    // scoped.
    return newInstance(authRepositoryProvider.get(), collectionRepositoryProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<CollectionRepository> collectionRepositoryProvider) {
    return new ProfileViewModel_Factory(authRepositoryProvider, collectionRepositoryProvider);
  }

  public static ProfileViewModel newInstance(AuthRepository authRepository,
      CollectionRepository collectionRepository) {
    return new ProfileViewModel(authRepository, collectionRepository);
  }
}
