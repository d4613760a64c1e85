/*
 * Turns a FirebaseAuth instance into a FirebaseAuthService by delegating to AppModule's
 * provideFirebaseAuthService. get() resolves the single FirebaseAuth provider and passes the
 * result to the static method. That method calls the module singleton and throws if it returns
 * null.
 */
package com.example.collectio.di;

import com.example.collectio.data.remote.FirebaseAuthService;
import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFirebaseAuthServiceFactory implements Factory<FirebaseAuthService> {
  private final Provider<FirebaseAuth> firebaseAuthProvider;

  public AppModule_ProvideFirebaseAuthServiceFactory(Provider<FirebaseAuth> firebaseAuthProvider) {
    this.firebaseAuthProvider = firebaseAuthProvider;
  }

  @Override
  public FirebaseAuthService get() {
    // The FirebaseAuth provider is consulted on every call, not once at construction.
    return provideFirebaseAuthService(firebaseAuthProvider.get());
  }

  public static AppModule_ProvideFirebaseAuthServiceFactory create(
      Provider<FirebaseAuth> firebaseAuthProvider) {
    return new AppModule_ProvideFirebaseAuthServiceFactory(firebaseAuthProvider);
  }

  public static FirebaseAuthService provideFirebaseAuthService(FirebaseAuth firebaseAuth) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirebaseAuthService(firebaseAuth));
  }
}
