/*
 * Builds the app-wide Hilt object graph: the three Firebase SDK entry points come from their
 * default instances, each is wrapped in a service class, and those services are passed into the
 * auth and collection repository implementations, which are exposed under their domain interfaces.
 * Every provider is @Singleton in SingletonComponent, so each object is created once and shared
 * for the application's lifetime. Hilt orders creation by parameter dependencies, not by
 * declaration order.
 */
package com.example.collectio.di

import com.example.collectio.data.remote.FirebaseAuthService
import com.example.collectio.data.remote.FirebaseStorageService
import com.example.collectio.data.remote.FirestoreService
import com.example.collectio.data.repository.AuthRepositoryImpl
import com.example.collectio.data.repository.CollectionRepositoryImpl
import com.example.collectio.domain.repository.AuthRepository
import com.example.collectio.domain.repository.CollectionRepository
import com.example.collectio.util.ImageUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * getInstance() uses the default Firebase app, so that app must already be initialized when
     * this is first injected.
     */
    @Provides
    @Singleton
    fun provideFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance()

    @Provides
    @Singleton
    fun provideFirebaseFirestore(): FirebaseFirestore = FirebaseFirestore.getInstance()

    @Provides
    @Singleton
    fun provideFirebaseStorage(): FirebaseStorage = FirebaseStorage.getInstance()

    @Provides
    @Singleton
    fun provideFirebaseAuthService(
        firebaseAuth: FirebaseAuth,
    ): FirebaseAuthService = FirebaseAuthService(firebaseAuth)

    @Provides
    @Singleton
    fun provideFirestoreService(
        firestore: FirebaseFirestore,
    ): FirestoreService = FirestoreService(firestore)

    @Provides
    @Singleton
    fun provideFirebaseStorageService(
        storage: FirebaseStorage,
    ): FirebaseStorageService = FirebaseStorageService(storage)

    @Provides
    @Singleton
    fun provideAuthRepository(
        authService: FirebaseAuthService,
        firestoreService: FirestoreService,
    ): AuthRepository = AuthRepositoryImpl(authService, firestoreService)

    /**
     * Gets the same FirebaseAuthService and FirestoreService instances as the auth repository,
     * because both are singletons.
     */
    @Provides
    @Singleton
    fun provideCollectionRepository(
        authService: FirebaseAuthService,
        firestoreService: FirestoreService,
        storageService: FirebaseStorageService,
        imageUtils: ImageUtils,
    ): CollectionRepository =
        CollectionRepositoryImpl(authService, firestoreService, storageService, imageUtils)
}
