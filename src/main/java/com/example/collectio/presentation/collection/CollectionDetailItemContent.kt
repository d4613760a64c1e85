/*
 * Draws the hero header at the top of a collection detail list: a 220 dp cover image, a white band
 * with rounded top corners over its bottom edge, and a row of circular buttons on top. The
 * composable keeps no state of its own. It only reads and writes MutableState holders passed in by
 * the caller, so toggling search, opening the menu or raising dialog flags changes values the
 * caller's screen observes. Owner-only actions depend on state.value.isOwner from the caller's
 * detail state.
 */
package com.example.collectio.presentation.collection

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.collectio.domain.model.CollectionEntity

/**
 * Declared on LazyItemScope so it can be emitted as an item of the caller's lazy list; context is
 * used only to launch the share chooser.
 */
@Composable
internal fun LazyItemScope.CollectionDetailItemContent(
    collection: CollectionEntity,
    onNavigateBack: () -> Unit,
    showItemSearch: androidx.compose.runtime.MutableState<Boolean>,
    itemSearchQuery: androidx.compose.runtime.MutableState<String>,
    context: Context,
    state: androidx.compose.runtime.State<CollectionDetailState>,
    showMenu: androidx.compose.runtime.MutableState<Boolean>,
    onNavigateToEditCollection: () -> Unit,
    showManageCollaboratorsDialog: androidx.compose.runtime.MutableState<Boolean>,
    showDeleteDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // Box stacks its children in declaration order, so the band and the button row draw over the
    // image.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp)
    ) {
        // A null description marks the cover as decorative, and Crop scales it to fill the full
        // box and trims whatever overflows.
        AsyncImage(
            model = collection.coverImageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The clip comes before the background, so the white fill takes the rounded shape; bottom
        // alignment pins the band to the image's lower edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
                .align(Alignment.BottomCenter)
                .clip(RoundedCornerShape(topStart = 56.dp, topEnd = 56.dp))
                .background(Color.White)
        )

        // The 18 dp padding keeps the buttons off the image edges, and SpaceBetween sends Back to
        // the start and the action group to the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            HeroCircleIconButton(
                icon = Icons.AutoMirrored.Filled.ArrowBack,
                description = "Back",
                onClick = onNavigateBack
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                HeroCircleIconButton(
                    icon = Icons.Outlined.Search,
                    description = "Search",
                    onClick = {
                        // Toggle the search bar; closing it clears the query
                        showItemSearch.value = !showItemSearch.value
                        if (!showItemSearch.value) itemSearchQuery.value = ""
                    }
                )

                // Builds an ACTION_SEND plain-text intent whose text holds the title and a link
                // built from the collection id. Wrapping it in createChooser makes the system show
                // an app picker rather than going straight to one default handler.
                HeroCircleIconButton(
                    icon = Icons.Outlined.Share,
                    description = "Share",
                    onClick = {
                        val shareText =
                            "Check out ${collection.title} on Finds: https://share-host.example/collection/${collection.id}"
                        val sendIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, shareText)
                        }
                        val shareIntent = Intent.createChooser(sendIntent, "Share")
                        context.startActivity(shareIntent)
                    }
                )

                // For non-owners the More button and its menu are never composed, so the menu
                // flags cannot be set from this header.
                if (state.value.isOwner) {
                    // This Box gives the DropdownMenu an anchor, so the menu opens at the More
                    // button rather than elsewhere in the row.
                    Box(modifier = Modifier) {
                        HeroCircleIconButton(
                            icon = Icons.Default.MoreVert,
                            description = "More",
                            onClick = { showMenu.value = true }
                        )

                        // The menu shows only while showMenu is true; tapping outside it calls
                        // onDismissRequest, which sets the flag back to false.
                        DropdownMenu(
                            expanded = showMenu.value,
                            onDismissRequest = { showMenu.value = false }
                        ) {
                            // The arguments are passed by position, so their order must match the
                            // parameter order of CollectionDetailMenuContent.
                            CollectionDetailMenuContent(
                                onNavigateToEditCollection,
                                showMenu,
                                showManageCollaboratorsDialog,
                                showDeleteDialog
                            )
                        }
                    }
                }
            }
        }
    }
}
