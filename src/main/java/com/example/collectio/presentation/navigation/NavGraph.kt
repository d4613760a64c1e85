package com.example.collectio.presentation.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CollectionsBookmark
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.first
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.padding
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.collectio.presentation.auth.AuthViewModel
import com.example.collectio.presentation.auth.CompleteProfileScreen
import com.example.collectio.presentation.auth.EmailVerificationScreen
import com.example.collectio.presentation.auth.LandingScreen
import com.example.collectio.presentation.auth.LoginScreen
import com.example.collectio.presentation.auth.RegisterScreen
import com.example.collectio.presentation.auth.VerificationDialog
import com.example.collectio.presentation.collection.AddItemScreen
import com.example.collectio.presentation.collection.CollectionDetailNavigation
import com.example.collectio.presentation.collection.CollectionDetailScreen
import com.example.collectio.presentation.collection.CollectionViewModel
import com.example.collectio.presentation.collection.CreateCollectionScreen
import com.example.collectio.presentation.collection.LocalCollectionDetailNavigation
import com.example.collectio.presentation.collections.CollectionsScreen
import com.example.collectio.presentation.follow.FollowListScreen
import com.example.collectio.presentation.home.HomeScreen
import com.example.collectio.presentation.share.ImportLinkScreen
import com.example.collectio.presentation.profile.EditProfileScreen
import com.example.collectio.presentation.profile.ProfileScreen
import com.example.collectio.presentation.settings.SettingsScreen
import com.example.collectio.presentation.userprofile.UserProfileScreen
import com.example.collectio.presentation.notifications.NotificationsScreen

private val signedOutRoutes = setOf(Screen.Landing.route, Screen.Login.route, Screen.Register.route)
private val gateRoutes = signedOutRoutes + Screen.EmailVerification.route + Screen.CompleteProfile.route

/** The main tabs in the bottom bar. */
private val bottomTabs: List<Triple<Screen, String, ImageVector>> = listOf(
    Triple(Screen.Home, "Home", Icons.Outlined.Home),
    Triple(Screen.Explore, "Explore", Icons.Outlined.Explore),
    Triple(Screen.Collections, "Collections", Icons.Outlined.CollectionsBookmark),
    Triple(Screen.Profile, "Profile", Icons.Outlined.Person)
)

/**
 * The app's routes. Which part shows follows the sign-in state: the signed-out entry (Landing,
 * Login, Register), email verification, profile completion for a new Google account, or Home.
 */
@Composable
fun NavGraph(
    isAuthenticated: Boolean,
    needsEmailVerification: Boolean,
    deepLinkCollectionId: String?,
    deepLinkUserId: String?,
    sharedUrl: String?,
    onSharedUrlConsumed: () -> Unit,
    onDeepLinkConsumed: () -> Unit
) {
    val navController = rememberNavController()
    val authViewModel: AuthViewModel = hiltViewModel()
    val authState by authViewModel.state.collectAsState()

    val entryRoute = when {
        authState.isAuthenticated && authState.needsUsername -> Screen.CompleteProfile.route
        needsEmailVerification && !authState.needsVerificationDialog -> Screen.EmailVerification.route
        isAuthenticated -> Screen.Home.route
        else -> Screen.Landing.route
    }
    val startRoute = remember { entryRoute }
    // Deep links (a collection, else a user) and shared URLs are opened once each time one
    // arrives, after sign-in.
    LaunchedEffect(entryRoute, sharedUrl, deepLinkCollectionId, deepLinkUserId) {
        val current = navController.currentBackStackEntryFlow.first().destination.route
        val inPlace = when (entryRoute) {
            Screen.Home.route -> current !in gateRoutes
            Screen.Landing.route -> current in signedOutRoutes
            else -> current == entryRoute
        }
        if (!inPlace) {
            navController.navigate(entryRoute) { popUpTo(navController.graph.id) { inclusive = true } }
        }
        if (entryRoute != Screen.Home.route) return@LaunchedEffect
        when {
            deepLinkCollectionId != null -> navController.navigate(Screen.CollectionDetail.createRoute(deepLinkCollectionId))
            deepLinkUserId != null -> navController.navigate(Screen.UserProfile.createRoute(deepLinkUserId))
        }
        // A URL shared together with a collection (the collectionId extra) prefills Add item there.
        if (sharedUrl != null) {
            navController.navigate(
                deepLinkCollectionId?.let { Screen.AddItem.createRoute(it, sharedUrl = sharedUrl) } ?: Screen.ImportLink.createRoute(sharedUrl)
            )
            onSharedUrlConsumed()
        }
        if (deepLinkCollectionId != null || deepLinkUserId != null) onDeepLinkConsumed()
    }

    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    Scaffold(
        bottomBar = {
            if (bottomTabs.any { it.first.route == currentRoute }) BottomBar(navController, currentRoute)
        }
    ) { padding ->
        NavHost(navController = navController, startDestination = startRoute, modifier = Modifier.padding(padding).consumeWindowInsets(padding)) {
            composable(Screen.Landing.route) {
                LandingScreen(
                    onSignIn = { navController.navigate(Screen.Login.route) },
                    onRegister = { navController.navigate(Screen.Register.route) }
                )
            }
            composable(Screen.Login.route) {
                LoginScreen(authViewModel, onRegister = { navController.navigate(Screen.Register.route) })
            }
            composable(Screen.Register.route) {
                RegisterScreen(authViewModel, onSignIn = { navController.navigate(Screen.Login.route) })
            }
            composable(Screen.EmailVerification.route) { EmailVerificationScreen(authViewModel) }
            composable(Screen.CompleteProfile.route) { CompleteProfileScreen(authViewModel) }
            composable(Screen.Home.route) {
                HomeScreen(
                    viewModel = hiltViewModel(),
                    onNavigateToCollection = { navController.navigate(Screen.CollectionDetail.createRoute(it)) },
                    onNavigateToNotifications = { navController.navigate(Screen.Notifications.route) },
                    onCreateCollection = { navController.navigate(Screen.CreateCollection.route) }
                )
            }
            composable(Screen.Notifications.route) {
                NotificationsScreen(
                    onNavigateToCollection = { navController.navigate(Screen.CollectionDetail.createRoute(it)) },
                    onNavigateToProfile = { navController.navigate(Screen.UserProfile.createRoute(it)) },
                    onNavigateHome = { navController.popBackStack(Screen.Home.route, inclusive = false) }
                )
            }
            composable(Screen.Profile.route) {
                ProfileScreen(
                    hiltViewModel(),
                    onNavigateToCollection = { navController.navigate(Screen.CollectionDetail.createRoute(it)) },
                    onEditProfile = { navController.navigate(Screen.EditProfile.route) },
                    onSettings = { navController.navigate(Screen.Settings.route) },
                    onFollowers = { navController.navigate(Screen.Followers.createRoute(it)) },
                    onFollowing = { navController.navigate(Screen.Following.createRoute(it)) }
                )
            }
            composable(Screen.EditProfile.route) { EditProfileScreen(hiltViewModel(), onBack = { navController.popBackStack() }) }
            composable(Screen.Settings.route) { SettingsScreen(hiltViewModel(), onBack = { navController.popBackStack() }) }
            composable(Screen.UserProfile.route) {
                UserProfileScreen(
                    hiltViewModel(),
                    onBack = { navController.popBackStack() },
                    onNavigateToCollection = { navController.navigate(Screen.CollectionDetail.createRoute(it)) },
                    onFollowers = { navController.navigate(Screen.Followers.createRoute(it)) },
                    onFollowing = { navController.navigate(Screen.Following.createRoute(it)) }
                )
            }
            listOf(Screen.Followers to false, Screen.Following to true).forEach { (screen, following) ->
                composable(screen.route) {
                    FollowListScreen(hiltViewModel(), following, onBack = { navController.popBackStack() }) {
                        navController.navigate(Screen.UserProfile.createRoute(it))
                    }
                }
            }
            composable(Screen.ImportLink.route) { entry ->
                ImportLinkScreen(entry.arguments?.getString("url").orEmpty(), hiltViewModel(), onBack = { navController.popBackStack() }) {
                    navController.navigate(Screen.CollectionDetail.createRoute(it)) { popUpTo(Screen.ImportLink.route) { inclusive = true } }
                }
            }
            composable(Screen.Explore.route) { entry -> ExploreDestination(navController)(this, entry) }
            composable(Screen.ViewAllCollections.route) { entry -> ExploreDestination(navController)(this, entry) }
            composable(Screen.Collections.route) {
                CollectionsScreen(
                    hiltViewModel(),
                    onNavigateToCollection = { navController.navigate(Screen.CollectionDetail.createRoute(it)) },
                    onCreateCollection = { navController.navigate(Screen.CreateCollection.route) }
                )
            }
            composable(Screen.CollectionDetail.route) { entry ->
                val collectionId = entry.arguments?.getString("collectionId").orEmpty()
                val navigation = CollectionDetailNavigation(
                    toUserProfile = { navController.navigate(Screen.UserProfile.createRoute(it)) },
                    toAddItem = { navController.navigate(Screen.AddItem.createRoute(it)) },
                    toCollection = { navController.navigate(Screen.CollectionDetail.createRoute(it)) }
                )
                val viewModel: CollectionViewModel = hiltViewModel()
                CompositionLocalProvider(LocalCollectionDetailNavigation provides navigation) {
                    CollectionDetailScreen(
                        collectionId, viewModel,
                        onBack = { navController.popBackStack() },
                        // A save from an earlier edit would close the form again at once.
                        onEdit = { viewModel.resetCreateState(); navController.navigate(Screen.EditCollection.createRoute(collectionId)) },
                        onItemSelected = { navController.navigate(Screen.AddItem.createRoute(collectionId, itemId = it)) },
                        onRemove = {},
                        onShare = {},
                        onDelete = { navController.popBackStack() },
                        Modifier, currentComposer, 0, 0
                    )
                }
            }
            composable(
                Screen.AddItem.route,
                arguments = listOf("itemId", "sharedUrl").map { name -> navArgument(name) { type = NavType.StringType; nullable = true; defaultValue = null } }
            ) { entry ->
                val collectionId = entry.arguments?.getString("collectionId").orEmpty()
                val viewModel: CollectionViewModel = hiltViewModel(navController.detailEntryOr(entry))
                LaunchedEffect(collectionId) {
                    if (viewModel.detailState.value.collection?.id != collectionId) viewModel.loadCollection(collectionId)
                }
                AddItemScreen(
                    collectionId, viewModel, onNavigateBack = { navController.popBackStack() },
                    itemId = entry.arguments?.getString("itemId"), sharedUrl = entry.arguments?.getString("sharedUrl")
                )
            }
            composable(Screen.CreateCollection.route) {
                CreateCollectionScreen(hiltViewModel(), editCollectionId = null, onBack = { navController.popBackStack() }) { id ->
                    navController.navigate(Screen.CollectionDetail.createRoute(id)) { popUpTo(Screen.CreateCollection.route) { inclusive = true } }
                }
            }
            composable(Screen.EditCollection.route) { entry ->
                CreateCollectionScreen(
                    hiltViewModel(navController.detailEntryOr(entry)), editCollectionId = entry.arguments?.getString("collectionId"),
                    onBack = { navController.popBackStack() }
                ) { navController.popBackStack() }
            }
        }
    }
    if (authState.needsVerificationDialog) VerificationDialog(authViewModel)
}

/**
 * The collection detail's back stack entry, else [entry]: a screen opened from the detail shares
 * its view model, so the detail shows the saved changes on return.
 */
@Composable
private fun NavHostController.detailEntryOr(entry: NavBackStackEntry): NavBackStackEntry =
    remember(entry) { runCatching { getBackStackEntry(Screen.CollectionDetail.route) }.getOrDefault(entry) }

@Composable
private fun BottomBar(navController: NavHostController, currentRoute: String?) {
    NavigationBar {
        bottomTabs.forEach { (screen, label, icon) ->
            NavigationBarItem(
                selected = currentRoute == screen.route,
                onClick = {
                    navController.navigate(screen.route) {
                        popUpTo(Screen.Home.route) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = { Icon(icon, contentDescription = label) },
                label = { Text(label) }
            )
        }
    }
}
