/*
 * Defines every navigation route as a singleton of a sealed class, each holding its route string.
 * Routes with brace placeholders such as {collectionId} act as templates, and their createRoute
 * helper fills those placeholders to build the concrete path to navigate to, so a template and its
 * helper must change together.
 */
package com.example.collectio.presentation.navigation

sealed class Screen(val route: String) {
    data object Login : Screen("login")
    data object Register : Screen("register")
    data object Home : Screen("home")
    data object Explore : Screen("explore")
    data object Collections : Screen("collections")
    data object Landing : Screen("landing")
    data object Profile : Screen("profile")
    data object EditProfile : Screen("edit_profile")
    data object EmailVerification : Screen("email_verification")
    data object CompleteProfile : Screen("complete_profile")
    data object Onboarding : Screen("onboarding")
    data object EditCollection : Screen("edit_collection/{collectionId}") {
        fun createRoute(collectionId: String) = "edit_collection/$collectionId"
    }
    data object CreateCollection : Screen("create_collection")
    data object Notifications : Screen("notifications")
    data object Settings : Screen("settings")

    data object CollectionDetail : Screen("collection/{collectionId}") {
        fun createRoute(collectionId: String) = "collection/$collectionId"
    }

    /**
     * itemId and sharedUrl are optional query arguments, and createRoute leaves out any that are
     * null instead of writing an empty value.
     */
    data object AddItem : Screen("collection/{collectionId}/add_item?itemId={itemId}&sharedUrl={sharedUrl}") {
        fun createRoute(collectionId: String, itemId: String? = null, sharedUrl: String? = null): String {
            val encodedUrl = sharedUrl?.let { java.net.URLEncoder.encode(it, "UTF-8") }
            // The four branches cover each combination of present arguments, so the separator is ?
            // before the first one and & only before a second.
            return when {
                itemId != null && encodedUrl != null -> "collection/$collectionId/add_item?itemId=$itemId&sharedUrl=$encodedUrl"
                itemId != null -> "collection/$collectionId/add_item?itemId=$itemId"
                encodedUrl != null -> "collection/$collectionId/add_item?sharedUrl=$encodedUrl"
                else -> "collection/$collectionId/add_item"
            }
        }
    }

    data object ImportLink : Screen("import_link?url={url}") {
        /**
         * The url is encoded the same way, since it sits inside this route's own query string.
         */
        fun createRoute(url: String) = "import_link?url=${java.net.URLEncoder.encode(url, "UTF-8")}"
    }

    data object UserProfile : Screen("user/{userId}") {
        fun createRoute(userId: String) = "user/$userId"
    }

    data object ViewAllCollections : Screen("explore/view_all/{type}") {
        fun createRoute(type: String) = "explore/view_all/$type"
    }

    /**
     * Followers and Following extend the user/{userId} path of UserProfile with an extra segment,
     * which keeps the three routes distinct.
     */
    data object Followers : Screen("user/{userId}/followers") {
        fun createRoute(userId: String) = "user/$userId/followers"
    }

    data object Following : Screen("user/{userId}/following") {
        fun createRoute(userId: String) = "user/$userId/following"
    }

}
