/*
 * Supplies the AuthRepository binding through AppModule's provideAuthRepository method instead of
 * a constructor. get() resolves the FirebaseAuthService and FirestoreService providers. The static
 * provideAuthRepository then calls the module singleton and rejects a null result.
 */
package com.example.collectio.di;

import com.example.collectio.data.remote.FirebaseAuthService;
import com.example.collectio.data.remote.FirestoreService;
import com.example.collectio.domain.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAuthRepositoryFactory implements Factory<AuthRepository> {
  private final Provider<FirebaseAuthService> authServiceProvider;

  private final Provider<FirestoreService> firestoreServiceProvider;

  public AppModule_ProvideAuthRepositoryFactory(Provider<FirebaseAuthService> authServiceProvider,
      Provider<FirestoreService> firestoreServiceProvider) {
    this.authServiceProvider = authServiceProvider;
    this.firestoreServiceProvider = firestoreServiceProvider;
  }

  @Override
  public AuthRepository get() {
    return provideAuthRepository(authServiceProvider.get(), firestoreServiceProvider.get());
  }

  public static AppModule_ProvideAuthRepositoryFactory create(
      Provider<FirebaseAuthService> authServiceProvider,
      Provider<FirestoreService> firestoreServiceProvider) {
    return new AppModule_ProvideAuthRepositoryFactory(authServiceProvider, firestoreServiceProvider);
  }

  public static AuthRepository provideAuthRepository(FirebaseAuthService authService,
      FirestoreService firestoreService) {
    // checkNotNullFromProvides throws if the module method returns null, so a null fails here at
    // the binding instead of later where the repository is used.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAuthRepository(authService, firestoreService));
  }
}
