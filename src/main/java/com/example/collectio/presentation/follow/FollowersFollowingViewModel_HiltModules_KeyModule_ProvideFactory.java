/*
 * Supplies the FollowersFollowingViewModel key-set entry as a Dagger Factory, delegating to
 * KeyModule.provide() and boxing its true result.
 */
package com.example.collectio.presentation.follow;

import dagger.internal.Factory;

public final class FollowersFollowingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FollowersFollowingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FollowersFollowingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The nested holder class defers creating this single shared instance until create() is first
     * called, and the JVM guarantees it is created once.
     */
    private static final FollowersFollowingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FollowersFollowingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
