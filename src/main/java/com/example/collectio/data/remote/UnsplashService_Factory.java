/*
 * Creates UnsplashService objects through their no-argument constructor; every create() call gets
 * one shared factory, built lazily by the holder class.
 */
package com.example.collectio.data.remote;

import dagger.internal.Factory;

public final class UnsplashService_Factory implements Factory<UnsplashService> {
  @Override
  public UnsplashService get() {
    // Each get() builds a new service, and the factory caches nothing.
    return newInstance();
  }

  public static UnsplashService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UnsplashService newInstance() {
    return new UnsplashService();
  }

  private static final class InstanceHolder {
    private static final UnsplashService_Factory INSTANCE = new UnsplashService_Factory();
  }
}
