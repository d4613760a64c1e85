/*
 * Builds AuthRepositoryImpl from a FirebaseAuthService and a FirestoreService. create() wraps the
 * two providers in a new factory; each get() resolves them and passes the results to the static
 * newInstance, which runs the constructor.
 */
package com.example.collectio.data.repository;

import com.example.collectio.data.remote.FirebaseAuthService;
import com.example.collectio.data.remote.FirestoreService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<FirebaseAuthService> authServiceProvider;

  private final Provider<FirestoreService> firestoreServiceProvider;

  public AuthRepositoryImpl_Factory(Provider<FirebaseAuthService> authServiceProvider,
      Provider<FirestoreService> firestoreServiceProvider) {
    this.authServiceProvider = authServiceProvider;
    this.firestoreServiceProvider = firestoreServiceProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // Providers are resolved in argument order, auth service first, and each call yields a new
    // repository.
    return newInstance(authServiceProvider.get(), firestoreServiceProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(
      Provider<FirebaseAuthService> authServiceProvider,
      Provider<FirestoreService> firestoreServiceProvider) {
    return new AuthRepositoryImpl_Factory(authServiceProvider, firestoreServiceProvider);
  }

  /**
   * Builds the repository directly from dependencies already in hand, bypassing the providers.
   */
  public static AuthRepositoryImpl newInstance(FirebaseAuthService authService,
      FirestoreService firestoreService) {
    return new AuthRepositoryImpl(authService, firestoreService);
  }
}
