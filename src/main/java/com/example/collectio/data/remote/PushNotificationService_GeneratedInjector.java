/*
 * Declares the one hook a component uses to fill the injected fields of an existing
 * PushNotificationService.
 */
package com.example.collectio.data.remote;

public interface PushNotificationService_GeneratedInjector {
  void injectPushNotificationService(PushNotificationService pushNotificationService);
}
