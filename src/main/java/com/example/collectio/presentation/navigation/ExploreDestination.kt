/*
 * Shows the Explore screen for a navigation entry, reading an optional view-all type from the
 * entry's arguments and turning each screen callback into a call on the held navigation
 * controller.
 */
package com.example.collectio.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.collectio.presentation.explore.ExploreScreen
import com.example.collectio.presentation.explore.ExploreViewModel
import com.example.collectio.presentation.explore.ViewAllType

internal class ExploreDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val viewModel = hiltViewModel<ExploreViewModel>()
        val typeName = backStackEntry.arguments?.getString("type")
        // An unknown name makes valueOf throw, and runCatching turns that into null, so a missing
        // or unmatched "type" argument gives null.
        val type = typeName?.let { runCatching { ViewAllType.valueOf(it) }.getOrNull() }
        // View-all requests pass the enum's name as the route argument, and closing view-all pops
        // the back stack instead of navigating forward.
        ExploreScreen(
            viewModel = viewModel,
            onNavigateToCollection = { id -> 
                navController.navigate(Screen.CollectionDetail.createRoute(id))
            },
            onNavigateToProfile = { userId -> 
                navController.navigate(Screen.UserProfile.createRoute(userId))
            },
            onNavigateToViewAll = { viewType -> 
                navController.navigate(Screen.ViewAllCollections.createRoute(viewType.name))
            },
            initialViewAllType = type,
            onCloseViewAll = { navController.popBackStack() }
        )
    }
}
