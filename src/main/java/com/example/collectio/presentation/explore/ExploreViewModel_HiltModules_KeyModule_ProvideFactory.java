/*
 * Supplies the ExploreViewModel key-set entry as a Dagger Factory, forwarding to
 * KeyModule.provide() and boxing its true result.
 */
package com.example.collectio.presentation.explore;

import dagger.internal.Factory;

public final class ExploreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ExploreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExploreViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE once, on the first create() call, without explicit
   * locking.
   */
  private static final class InstanceHolder {
    private static final ExploreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExploreViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
