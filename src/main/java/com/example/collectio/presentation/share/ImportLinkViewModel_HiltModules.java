/*
 * Makes ImportLinkViewModel available to Hilt's view-model lookup through two modules with a
 * shared class key. BindsModule, installed in the ViewModelComponent, adds the view model to the
 * ViewModel map. KeyModule, installed in the ActivityRetainedComponent, adds that key to the key
 * set.
 */
package com.example.collectio.presentation.share;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ImportLinkViewModel_HiltModules {
  private ImportLinkViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ImportLinkViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ImportLinkViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ImportLinkViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Returns true as a marker; only the key is used.
      return true;
    }
  }
}
