package com.example.collectio

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** The Hilt root (named base class: no Hilt Gradle plugin here). */
@HiltAndroidApp(Application::class)
class CollectioApp : Hilt_CollectioApp()
