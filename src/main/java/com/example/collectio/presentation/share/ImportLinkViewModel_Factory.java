/*
 * Creates ImportLinkViewModel objects for Dagger from a single stored provider for the collection
 * repository. get() resolves that provider and passes the repository to newInstance, which calls
 * the constructor. create wraps a provider in a new factory. newInstance can be called directly
 * with a repository already in hand.
 */
package com.example.collectio.presentation.share;

import com.example.collectio.domain.repository.CollectionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ImportLinkViewModel_Factory implements Factory<ImportLinkViewModel> {
  private final Provider<CollectionRepository> collectionRepositoryProvider;

  public ImportLinkViewModel_Factory(
      Provider<CollectionRepository> collectionRepositoryProvider) {
    this.collectionRepositoryProvider = collectionRepositoryProvider;
  }

  @Override
  public ImportLinkViewModel get() {
    // The provider is read on every call, so each get() returns a new view model.
    return newInstance(collectionRepositoryProvider.get());
  }

  public static ImportLinkViewModel_Factory create(
      Provider<CollectionRepository> collectionRepositoryProvider) {
    return new ImportLinkViewModel_Factory(collectionRepositoryProvider);
  }

  public static ImportLinkViewModel newInstance(CollectionRepository collectionRepository) {
    return new ImportLinkViewModel(collectionRepository);
  }
}
