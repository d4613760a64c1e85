/*
 * Turns incoming intents into navigation targets for a Compose UI that is gated on sign-in state.
 * The activity reads shared plain text, deep-link URIs and intent extras, and stores a collection
 * id, a user id or a URL in observable state. CollectioAppContent passes those values to NavGraph
 * along with flags derived from AuthViewModel. NavGraph clears each value through the consumed
 * callbacks, so a later intent can set it again and trigger recomposition.
 */
package com.example.collectio

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.collectio.presentation.auth.AuthViewModel
import com.example.collectio.presentation.navigation.NavGraph
import com.example.collectio.ui.theme.CollectioTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Held as state so a deep link or URL shared while the activity is already running recomposes
     * and reaches NavGraph; each is cleared once NavGraph has opened it.
     */
    private val deepLinkCollectionId = mutableStateOf<String?>(null)
    /**
     * Set only from the "fromUserId" extra, and only when no "collectionId" extra is present.
     */
    private val deepLinkUserId = mutableStateOf<String?>(null)
    /**
     * Cleared on its own callback, separately from the two deep-link ids.
     */
    private val sharedTextUrl = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Runs before setContent so the first composition already sees the deep-link ids and
        // shared URL; a restored activity has already opened them.
        if (savedInstanceState == null) handleIncomingIntent(intent)

        setContent {
            CollectioTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color    = MaterialTheme.colorScheme.background
                ) {
                    CollectioAppContent(
                        deepLinkCollectionId = deepLinkCollectionId.value,
                        deepLinkUserId       = deepLinkUserId.value,
                        sharedUrl            = sharedTextUrl.value,
                        onSharedUrlConsumed  = {
                            sharedTextUrl.value = null
                        },
                        onDeepLinkConsumed   = {
                            deepLinkCollectionId.value = null
                            deepLinkUserId.value = null
                        }
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the launch intent so later reads of getIntent see the newest one; unlike
        // onCreate, this path ignores saved state.
        setIntent(intent)
        handleIncomingIntent(intent)
    }

    private fun handleIncomingIntent(intent: Intent?) {
        intent ?: return

        // Texto compartilhado: guarda a primeira URL encontrada
        if (intent.action == Intent.ACTION_SEND && intent.type == "text/plain") {
            val url = intent.getStringExtra(Intent.EXTRA_TEXT)?.let { extractFirstUrl(it) }
            if (!url.isNullOrBlank()) sharedTextUrl.value = url
        }

        // Deep links: esquema próprio e links https
        val data = intent.data
        if (data != null) {
            if (data.scheme == "collectio" && data.host == "collection") {
                deepLinkCollectionId.value = data.pathSegments.firstOrNull()
            } else if (data.scheme == "https" && data.host == "share-host.example" && data.pathSegments.size >= 2) {
                if (data.pathSegments.getOrNull(0) == "collection") {
                    deepLinkCollectionId.value = data.pathSegments.getOrNull(1)
                }
            }
        }

        // Deep links via extras do intent
        val collectionId = intent.getStringExtra("collectionId")
        // Extras are read after the URI, so a non-blank collectionId extra overrides an id taken
        // from the link; a user id left by an earlier intent is kept.
        if (!collectionId.isNullOrBlank()) {
            deepLinkCollectionId.value = collectionId
        } else {
            val fromUserId = intent.getStringExtra("fromUserId")
            if (!fromUserId.isNullOrBlank()) deepLinkUserId.value = fromUserId
        }
    }

    private fun extractFirstUrl(text: String): String? {
        val regex = Regex("(https?://\\S+)")
        return regex.find(text)?.groups?.get(1)?.value?.trim()?.trimEnd(')')
    }
}

@Composable
fun CollectioAppContent(
    deepLinkCollectionId: String? = null,
    deepLinkUserId: String? = null,
    sharedUrl: String? = null,
    onSharedUrlConsumed: () -> Unit = {},
    onDeepLinkConsumed: () -> Unit = {}
) {
    // Resolved outside NavGraph, so it uses the activity-level ViewModel store.
    val authViewModel: AuthViewModel = hiltViewModel()
    val authState by authViewModel.state.collectAsState()

    // A signed-in but unverified user gets isAuthenticated false and needsEmailVerification true;
    // a signed-out user gets false for both.
    NavGraph(
        isAuthenticated = authState.isAuthenticated && authState.isEmailVerified,
        needsEmailVerification = authState.isAuthenticated && !authState.isEmailVerified,
        deepLinkCollectionId = deepLinkCollectionId,
        deepLinkUserId = deepLinkUserId,
        sharedUrl = sharedUrl,
        onSharedUrlConsumed = onSharedUrlConsumed,
        onDeepLinkConsumed = onDeepLinkConsumed
    )
}
