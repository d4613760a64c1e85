/*
 * Builds NotificationsViewModel objects for Dagger by holding one Provider per constructor
 * argument. get() asks both providers for a value and hands them to newInstance, which calls the
 * constructor. create wraps a pair of providers in a new factory. newInstance can also be called
 * on its own when both objects already exist.
 */
package com.example.collectio.presentation.notifications;

import com.example.collectio.data.remote.FirestoreService;
import com.example.collectio.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  private final Provider<FirestoreService> firestoreServiceProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public NotificationsViewModel_Factory(Provider<FirestoreService> firestoreServiceProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.firestoreServiceProvider = firestoreServiceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public NotificationsViewModel get() {
    // The providers are read in constructor-argument order, Firestore service first and auth
    // repository second, and each call makes a new view model.
    return newInstance(firestoreServiceProvider.get(), authRepositoryProvider.get());
  }

  public static NotificationsViewModel_Factory create(
      Provider<FirestoreService> firestoreServiceProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new NotificationsViewModel_Factory(firestoreServiceProvider, authRepositoryProvider);
  }

  public static NotificationsViewModel newInstance(FirestoreService firestoreService,
      AuthRepository authRepository) {
    return new NotificationsViewModel(firestoreService, authRepository);
  }
}
