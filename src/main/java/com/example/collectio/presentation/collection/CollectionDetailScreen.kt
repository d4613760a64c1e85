package com.example.collectio.presentation.collection

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.collectio.data.model.Collaborator
import com.example.collectio.data.model.CollaboratorRole
import com.example.collectio.data.model.User
import com.example.collectio.domain.model.CollectionEntity
import com.example.collectio.domain.model.CollectionItemEntity
import com.example.collectio.domain.model.UserRole
import com.example.collectio.ui.theme.HeartSalmon
import com.example.collectio.ui.theme.PurplePrimary
import com.example.collectio.util.TimeUtils
import com.google.firebase.Timestamp
import java.util.Date

/**
 * Where the detail screen leads beyond its own callbacks: a user's profile and the add-item form
 * of a collection. The navigation graph provides them.
 */
class CollectionDetailNavigation(
    val toUserProfile: (String) -> Unit = {},
    val toAddItem: (String) -> Unit = {},
    val toCollection: (String) -> Unit = {}
)

val LocalCollectionDetailNavigation = staticCompositionLocalOf { CollectionDetailNavigation() }

/**
 * The flags a call run again by its restart lambda gets: each argument once known unchanged or
 * changed counts as uncertain again, so it is compared anew.
 */
internal fun updateChangedFlags(flags: Int): Int {
    val lowBits = flags and 0x12492492
    val highBits = flags and 0x24924924
    return (flags and 0x36db6db6.inv()) or (lowBits or (highBits shr 1)) or ((lowBits shl 1) and highBits)
}

/**
 * Collection detail in Compose's lowered form (the form [CollectionDetailScreenRestartLambda]
 * calls): runs the screen on the given composer.
 */
fun CollectionDetailScreen(
    collectionId: String,
    viewModel: CollectionViewModel,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onItemSelected: (String) -> Unit,
    onRemove: (String) -> Unit,
    onShare: (String) -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
    changed1: Int
) {
    val content: @Composable () -> Unit = {
        CollectionDetailScreenContent(collectionId, viewModel, onBack, onEdit, onItemSelected, onRemove, onShare, onDelete, modifier)
    }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, changed)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CollectionDetailScreenContent(
    collectionId: String,
    viewModel: CollectionViewModel,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onItemSelected: (String) -> Unit,
    onRemove: (String) -> Unit,
    onShare: (String) -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier
) {
    val state = viewModel.detailState.collectAsState()
    val suggestions by viewModel.userSuggestions.collectAsState()
    val navigation = LocalCollectionDetailNavigation.current
    val context = LocalContext.current
    val showItemSearch = remember { mutableStateOf(false) }
    val itemSearchQuery = remember { mutableStateOf("") }
    val showMenu = remember { mutableStateOf(false) }
    val showManageCollaboratorsDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showDuplicateDialog = remember { mutableStateOf(false) }
    val showAddItemChooserDialog = remember { mutableStateOf(false) }
    val showBulkAddDialog = remember { mutableStateOf(false) }
    val selectedItem = remember { mutableStateOf<CollectionItemEntity?>(null) }

    LaunchedEffect(collectionId) {
        val current = viewModel.detailState.value
        if (current.collection?.id != collectionId && !current.isLoading) viewModel.loadCollection(collectionId)
    }

    val collection = state.value.collection
    if (collection == null) {
        Column(modifier.fillMaxSize().background(Color.White).padding(24.dp)) {
            HeroCircleIconButton(Icons.AutoMirrored.Filled.ArrowBack, "Back", onBack)
            Spacer(Modifier.height(24.dp))
            if (state.value.isLoading) CircularProgressIndicator()
            else Text(state.value.error ?: "This collection is not available")
        }
        return
    }

    // The item search matches title, description and notes, ignoring case.
    val query = itemSearchQuery.value.trim()
    val items = state.value.items.filter { item ->
        query.isEmpty() || listOfNotNull(item.title, item.description, item.notes).any { it.contains(query, ignoreCase = true) }
    }

    LazyColumn(modifier.fillMaxSize().background(Color.White)) {
        item {
            CollectionDetailItemContent(
                collection, onBack, showItemSearch, itemSearchQuery, context, state, showMenu, onEdit,
                showManageCollaboratorsDialog, showDeleteDialog
            )
        }
        item {
            CollectionDetailContent(collection, state, viewModel, showItemSearch, itemSearchQuery, navigation.toUserProfile).Content()
        }
        item { CollectionDetailButtonRow(viewModel, collection, showDuplicateDialog, state, showAddItemChooserDialog)() }
        if (state.value.isOwner) {
            item {
                Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Open for contributions", Modifier.weight(1f))
                    Switch(checked = collection.isOpenForContribution, onCheckedChange = viewModel::toggleOpenForContribution)
                }
            }
        }
        // The collaborators panel and the bulk-add form show in the page, under the buttons.
        if (showManageCollaboratorsDialog.value) {
            item {
                ManageCollaboratorsDialogContent(
                    collaborators = state.value.collaborators,
                    suggestions = suggestions,
                    isLoading = state.value.isLoading,
                    onAddCollaborator = viewModel::addCollaborator,
                    onNavigateToUserProfile = { showManageCollaboratorsDialog.value = false; navigation.toUserProfile(it) },
                    onRemoveCollaborator = viewModel::removeCollaborator,
                    onClearSuggestions = viewModel::clearUserSuggestions,
                    onQueryChange = viewModel::searchUsers,
                    onSearch = viewModel::searchUsers,
                    onDismiss = { showManageCollaboratorsDialog.value = false },
                    canManage = state.value.isOwner,
                    currentUserId = state.value.currentUserId,
                    changed = 0,
                    changed1 = 0
                )(currentComposer, 0)
            }
        }
        if (showBulkAddDialog.value) {
            item {
                BulkAddPanel(onDismiss = { showBulkAddDialog.value = false }) { titles -> viewModel.addMultipleItems(collection.id, titles) }
            }
        }
        listOfNotNull(state.value.error, state.value.copyResultMessage).forEach { message ->
            item { Text(message, color = Color(0xFFD32F2F), modifier = Modifier.padding(horizontal = 18.dp, vertical = 4.dp)) }
        }
        if (items.isEmpty() && !state.value.isLoadingItems) {
            item { Text(if (query.isEmpty()) "No items yet" else "No items match", color = Color.Gray, modifier = Modifier.padding(18.dp)) }
        }
        items(
            count = items.size,
            key = ItemKeyLookup({ (it as CollectionItemEntity).id }, items),
            contentType = ItemContentTypeLookup(DefaultItemContentType, items)
        ) { index ->
            val item = items[index]
            restartCollectionItem(
                index, item, collection.userRole, collection.id,
                onClick = { selectedItem.value = item },
                onEdit = { onItemSelected(item.id) },
                onRemove = { viewModel.deleteItem(item.id, collection.id); onRemove(item.id) },
                onShare = { onShare(item.id) },
                changed = 0, composer = currentComposer, flags = 0
            )
        }
    }

    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            title = { Text("Delete collection?") },
            text = { Text("\"${collection.title}\" and its items will be deleted.") },
            confirmButton = {
                TextButton(onClick = { showDeleteDialog.value = false; viewModel.deleteCollection(collection.id, onDelete) }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = false }) { Text("Cancel") } }
        )
    }
    if (showDuplicateDialog.value) {
        DuplicateCollectionDialog(
            originalCollection = collection,
            itemCount = state.value.items.size,
            onDismiss = { showDuplicateDialog.value = false },
            onDuplicate = { title, description, category ->
                showDuplicateDialog.value = false
                viewModel.onDuplicateCollection(title, description, category, navigation.toCollection)
            }
        )
    }
    if (showAddItemChooserDialog.value) {
        AlertDialog(
            onDismissRequest = { showAddItemChooserDialog.value = false },
            title = { Text("Add items") },
            confirmButton = {
                TextButton(onClick = { showAddItemChooserDialog.value = false; navigation.toAddItem(collection.id) }) { Text("One item") }
            },
            dismissButton = {
                TextButton(onClick = { showAddItemChooserDialog.value = false; showBulkAddDialog.value = true }) { Text("Several items") }
            }
        )
    }
    selectedItem.value?.let { selected ->
        ItemActionsDialog(
            item = state.value.items.firstOrNull { it.id == selected.id } ?: selected,
            targets = state.value.availableCollectionsForCopy,
            isCopying = state.value.isCopying,
            onOpenCopy = { viewModel.loadAvailableCollectionsForCopy(collection.id) },
            onLike = { viewModel.onToggleItemLike(selected.id) },
            onCopy = { targets -> viewModel.copyItemToCollections(selected, targets) },
            onDismiss = { selectedItem.value = null; viewModel.consumeCopyResultMessage() }
        )
    }
}

/** One item row in Compose's lowered form (the form [CollectionItemRestartLambda] calls). */
fun restartCollectionItem(
    index: Int,
    item: CollectionItemEntity,
    role: UserRole,
    collectionId: String,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onRemove: () -> Unit,
    onShare: () -> Unit,
    changed: Int,
    composer: Composer,
    flags: Int
) {
    val content: @Composable () -> Unit = { CollectionItemRow(index, item, role, collectionId, onClick, onEdit, onRemove, onShare) }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, flags)
}

@Composable
private fun CollectionItemRow(
    index: Int,
    item: CollectionItemEntity,
    role: UserRole,
    collectionId: String,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onRemove: () -> Unit,
    onShare: () -> Unit
) {
    val context = LocalContext.current
    val canChange = role == UserRole.OWNER || role == UserRole.EDITOR
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 18.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${index + 1}. ${item.title}", fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            if (item.rating > 0f) Text("★ ${"%.1f".format(item.rating)}", color = PurplePrimary)
        }
        item.description?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        item.notes?.takeIf { it.isNotBlank() }?.let { Text("Notes: $it", style = MaterialTheme.typography.bodySmall, color = Color.Gray) }
        item.googleMapsUrl?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = PurplePrimary) }
        item.websiteUrl?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = PurplePrimary) }
        item.imageUrls.firstOrNull()?.let {
            AsyncImage(it, contentDescription = item.title, modifier = Modifier.fillMaxWidth().height(160.dp).padding(top = 6.dp))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                if (item.isLiked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder, null,
                Modifier.size(16.dp), tint = if (item.isLiked) HeartSalmon else Color.Black
            )
            Text(" ${item.likes} · added by @${item.userName}", style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
            IconButton(onClick = {
                val link = "https://share-host.example/collection/$collectionId"
                context.startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "${item.title}: $link"),
                        "Share"
                    )
                )
                onShare()
            }) { Icon(Icons.Outlined.Share, contentDescription = "Share item") }
            if (canChange) {
                IconButton(onClick = onEdit) { Icon(Icons.Outlined.Edit, contentDescription = "Edit item") }
                IconButton(onClick = onRemove) { Icon(Icons.Outlined.Delete, contentDescription = "Delete item") }
            }
        }
    }
}

/** The collaborators dialog's body in Compose's lowered form, run by [ManageCollaboratorsDialogContent]. */
fun manageCollaboratorsDialogBody(
    collaborators: List<Collaborator>,
    suggestions: List<User>,
    isLoading: Boolean,
    onAddCollaborator: (String, CollaboratorRole) -> Unit,
    onNavigateToUserProfile: (String) -> Unit,
    onRemoveCollaborator: (String) -> Unit,
    onClearSuggestions: () -> Unit,
    onQueryChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    onDismiss: () -> Unit,
    canManage: Boolean,
    currentUserId: String?,
    changed: Int,
    changed1: Int,
    composer: Composer,
    flags: Int
) {
    val content: @Composable () -> Unit = {
        ManageCollaboratorsDialog(
            collaborators, suggestions, isLoading, onAddCollaborator, onNavigateToUserProfile, onRemoveCollaborator,
            onClearSuggestions, onQueryChange, onSearch, onDismiss, canManage, currentUserId
        )
    }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, flags)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ManageCollaboratorsDialog(
    collaborators: List<Collaborator>,
    suggestions: List<User>,
    isLoading: Boolean,
    onAddCollaborator: (String, CollaboratorRole) -> Unit,
    onNavigateToUserProfile: (String) -> Unit,
    onRemoveCollaborator: (String) -> Unit,
    onClearSuggestions: () -> Unit,
    onQueryChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    onDismiss: () -> Unit,
    canManage: Boolean,
    currentUserId: String?
) {
    val usernameQuery = remember { mutableStateOf("") }
    val selectedRole = remember { mutableStateOf(CollaboratorRole.VIEWER) }
    val roleExpanded = remember { mutableStateOf(false) }
    Surface(shape = RoundedCornerShape(20.dp), color = Color.White, shadowElevation = 2.dp, modifier = Modifier.padding(horizontal = 12.dp)) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Collaborators", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            if (canManage) {
                OutlinedTextField(
                    value = usernameQuery.value,
                    onValueChange = { usernameQuery.value = it; onQueryChange(it) },
                    label = { Text("Invite by username") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onSearch(usernameQuery.value) }),
                    modifier = Modifier.fillMaxWidth()
                )
                suggestions.filter { it.id != currentUserId }.forEach { user ->
                    Text(
                        "@${user.username} · ${user.displayName}",
                        Modifier.fillMaxWidth().clickable(onClick = AddCollaboratorAction(user, onAddCollaborator, onClearSuggestions, selectedRole, usernameQuery)).padding(6.dp)
                    )
                }
                ExposedDropdownMenuBox(expanded = roleExpanded.value, onExpandedChange = { roleExpanded.value = it }) {
                    RoleDropdownField(selectedRole, roleExpanded)
                }
                Button(
                    onClick = { onAddCollaborator(usernameQuery.value.trim().removePrefix("@"), selectedRole.value); usernameQuery.value = ""; onClearSuggestions() },
                    enabled = usernameQuery.value.isNotBlank() && !isLoading,
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Invite") }
            }
            if (collaborators.isEmpty()) Text("No collaborators yet", color = Color.Gray)
            collaborators.forEach { collaborator ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "@${collaborator.username} · ${collaborator.role.lowercase().replaceFirstChar { it.uppercase() }}",
                        Modifier.weight(1f).clickable(onClick = NavigateToUserProfileAction(onNavigateToUserProfile, collaborator))
                    )
                    if (canManage) {
                        IconButton(onClick = RemoveCollaboratorAction(onRemoveCollaborator, collaborator)) {
                            Icon(Icons.Outlined.Delete, contentDescription = "Remove ${collaborator.username}")
                        }
                    }
                }
            }
            TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) { Text("Close") }
        }
    }
}

@Composable
private fun BulkAddPanel(onDismiss: () -> Unit, onAdd: (List<String>) -> Unit) {
    val text = remember { mutableStateOf("") }
    Column(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp)) {
        Text("Add several items", fontWeight = FontWeight.Bold)
        OutlinedTextField(text.value, { text.value = it }, label = { Text("One title per line") }, minLines = 3, modifier = Modifier.fillMaxWidth())
        Row {
            TextButton(onClick = { onAdd(text.value.lines().filter { it.isNotBlank() }); onDismiss() }) { Text("Add all") }
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    }
}

/** A tapped item: like it, or copy it to other collections of the user. */
@Composable
private fun ItemActionsDialog(
    item: CollectionItemEntity,
    targets: List<CollectionEntity>,
    isCopying: Boolean,
    onOpenCopy: () -> Unit,
    onLike: () -> Unit,
    onCopy: (Set<String>) -> Unit,
    onDismiss: () -> Unit
) {
    val choosing = remember { mutableStateOf(false) }
    val chosen: MutableState<Set<String>> = remember { mutableStateOf(emptySet()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(item.title) },
        text = {
            Column {
                Text("${item.likes} likes")
                if (choosing.value) {
                    if (targets.isEmpty()) Text("No other collections", color = Color.Gray)
                    targets.forEach { target ->
                        Row(
                            Modifier.toggleable(target.id in chosen.value) { on -> chosen.value = if (on) chosen.value + target.id else chosen.value - target.id },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Checkbox(checked = target.id in chosen.value, onCheckedChange = null)
                            Text(target.title)
                        }
                    }
                }
            }
        },
        confirmButton = {
            if (choosing.value) {
                TextButton(onClick = { onCopy(chosen.value); choosing.value = false }, enabled = chosen.value.isNotEmpty() && !isCopying) {
                    Text("Add to selected")
                }
            } else {
                TextButton(onClick = { choosing.value = true; onOpenCopy() }) { Text("Add to collections") }
            }
        },
        dismissButton = {
            Row {
                TextButton(onClick = onLike) { Text(if (item.isLiked) "Unlike" else "Like") }
                TextButton(onClick = onDismiss) { Text("Close") }
            }
        }
    )
}

@Composable
internal fun RowScope.CollectionDetailLikeLabel(collection: CollectionEntity) =
    CollectionDetailLikeButtonContent(collection)(this)

@Composable
internal fun RowScope.CollectionDetailSaveLabel(collection: CollectionEntity) =
    CollectionDetailSaveButtonContent(collection)(this)

@Composable
internal fun androidx.compose.foundation.layout.ColumnScope.CollectionDetailMenuContent(
    onNavigateToEditCollection: () -> Unit,
    showMenu: MutableState<Boolean>,
    showManageCollaboratorsDialog: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>
) = CollectionDetailDropdownContent(onNavigateToEditCollection, showMenu, showManageCollaboratorsDialog, showDeleteDialog)(this)

@Composable
internal fun ContributorsDialogContent(
    showContributors: MutableState<Boolean>,
    contributorUsers: List<Pair<String, String>>,
    state: androidx.compose.runtime.State<CollectionDetailState>,
    onNavigateToUserProfile: (String) -> Unit
) {
    Surface(shape = RoundedCornerShape(20.dp), color = Color.White) {
        ContributorsSection(showContributors, contributorUsers, onNavigateToUserProfile, state)()
    }
}

@Composable
internal fun FollowButtonContent(isFollowing: Boolean) {
    Text(if (isFollowing) "Following" else "Follow", fontWeight = FontWeight.SemiBold)
}

@Composable
internal fun HeroCircleIconButton(icon: ImageVector, description: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier.size(40.dp).background(Color.White.copy(alpha = 0.9f), CircleShape).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Icon(icon, contentDescription = description, tint = Color.Black) }
}

/** The collection's tags as pills, then an "Open for contributions" pill when it is open. */
@Composable
internal fun TagsContent(collection: CollectionEntity) {
    val labels = collection.tags.map { "#$it" } + listOfNotNull("Open for contributions".takeIf { collection.isOpenForContribution })
    labels.forEach { label ->
        Text(
            label,
            color = PurplePrimary,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.background(PurplePrimary.copy(alpha = 0.1f), RoundedCornerShape(999.dp)).padding(horizontal = 10.dp, vertical = 4.dp)
        )
    }
}

/** "now", "5m", "3h", "2d", "4w" since the given epoch millis. */
internal fun getTimeAgoShort(createdAt: Long): String = TimeUtils.getRelativeTimeSpanString(Timestamp(Date(createdAt)))
