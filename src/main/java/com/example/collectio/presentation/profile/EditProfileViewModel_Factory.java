/*
 * Builds EditProfileViewModel objects for Dagger from two stored providers, one for the auth
 * repository and one for the storage service. get() takes a value from each provider and passes
 * both to newInstance, which calls the view model's constructor. create is the static way to build
 * the factory. newInstance builds a view model directly from objects already in hand.
 */
package com.example.collectio.presentation.profile;

import com.example.collectio.data.remote.FirebaseStorageService;
import com.example.collectio.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EditProfileViewModel_Factory implements Factory<EditProfileViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<FirebaseStorageService> storageServiceProvider;

  public EditProfileViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<FirebaseStorageService> storageServiceProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.storageServiceProvider = storageServiceProvider;
  }

  @Override
  public EditProfileViewModel get() {
    // The arguments must match the constructor order, auth repository first and then storage
    // service; swapping the providers would not compile, because their types differ.
    return newInstance(authRepositoryProvider.get(), storageServiceProvider.get());
  }

  public static EditProfileViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<FirebaseStorageService> storageServiceProvider) {
    return new EditProfileViewModel_Factory(authRepositoryProvider, storageServiceProvider);
  }

  public static EditProfileViewModel newInstance(AuthRepository authRepository,
      FirebaseStorageService storageService) {
    return new EditProfileViewModel(authRepository, storageService);
  }
}
