/*
 * Wraps the static KeyModule.provide() in Dagger's Factory interface so the key-set entry can be
 * supplied on demand. get() and the static provide() both pass the call through and return true.
 */
package com.example.collectio.presentation.share;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ImportLinkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ImportLinkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ImportLinkViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder class is loaded on the first call to create(), which gives one shared instance
     * made lazily; the factory has no state.
     */
    private static final ImportLinkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ImportLinkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
