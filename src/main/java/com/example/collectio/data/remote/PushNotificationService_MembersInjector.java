/*
 * Fills the firestoreService field of a PushNotificationService that has already been constructed.
 * injectMembers gets a FirestoreService from the held provider and passes it to the static setter.
 */
package com.example.collectio.data.remote;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushNotificationService_MembersInjector implements MembersInjector<PushNotificationService> {
  private final Provider<FirestoreService> firestoreServiceProvider;

  public PushNotificationService_MembersInjector(
      Provider<FirestoreService> firestoreServiceProvider) {
    this.firestoreServiceProvider = firestoreServiceProvider;
  }

  public static MembersInjector<PushNotificationService> create(
      Provider<FirestoreService> firestoreServiceProvider) {
    return new PushNotificationService_MembersInjector(firestoreServiceProvider);
  }

  @Override
  public void injectMembers(PushNotificationService instance) {
    // get() is called on every injection, so whether instances share one FirestoreService depends
    // on how the provider is scoped.
    injectFirestoreService(instance, firestoreServiceProvider.get());
  }

  public static void injectFirestoreService(PushNotificationService instance,
      FirestoreService firestoreService) {
    // Writes the field directly, so the field must not be private; being static, it also works
    // with a service already in hand.
    instance.firestoreService = firestoreService;
  }
}
