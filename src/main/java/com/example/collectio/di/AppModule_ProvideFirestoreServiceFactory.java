/*
 * Builds a FirestoreService from a FirebaseFirestore through AppModule's provideFirestoreService.
 * The held FirebaseFirestore provider is resolved on every get(). The static method forwards it to
 * the module singleton and throws if the module returns null.
 */
package com.example.collectio.di;

import com.example.collectio.data.remote.FirestoreService;
import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFirestoreServiceFactory implements Factory<FirestoreService> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  public AppModule_ProvideFirestoreServiceFactory(Provider<FirebaseFirestore> firestoreProvider) {
    // Holds the provider unresolved, so nothing is fetched until get() runs.
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public FirestoreService get() {
    return provideFirestoreService(firestoreProvider.get());
  }

  public static AppModule_ProvideFirestoreServiceFactory create(
      Provider<FirebaseFirestore> firestoreProvider) {
    return new AppModule_ProvideFirestoreServiceFactory(firestoreProvider);
  }

  public static FirestoreService provideFirestoreService(FirebaseFirestore firestore) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirestoreService(firestore));
  }
}
