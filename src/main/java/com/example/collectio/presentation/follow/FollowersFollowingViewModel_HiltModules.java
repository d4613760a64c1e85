/*
 * Makes FollowersFollowingViewModel injectable by Hilt. BindsModule, installed in
 * ViewModelComponent, binds the instance into the ViewModel map under its class key. KeyModule,
 * installed in ActivityRetainedComponent, adds the same class key to the key set Hilt checks
 * before it creates a view model.
 */
package com.example.collectio.presentation.follow;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FollowersFollowingViewModel_HiltModules {
  private FollowersFollowingViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FollowersFollowingViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FollowersFollowingViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FollowersFollowingViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key matters here; true is a placeholder value for membership in the key set.
      return true;
    }
  }
}
