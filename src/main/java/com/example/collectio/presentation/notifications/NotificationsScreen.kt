/*
 * Renders the notifications feed as a Compose screen that collects the view model's state, calls
 * markAllNotificationsAsRead on entry and shows the notifications as a lazy list.
 * buildNotificationItems sorts them newest first and splits them under "NEW" and "OLDER" headers.
 * Each row is wrapped in DismissibleNotificationRow for swipe-to-delete and drawn by
 * NotificationCard. The card turns the type string into a NotificationType, or null when the
 * string is unknown, and uses that plus the read flag to pick inline actions and the trailing
 * button, chip or icon. The title comes from buildNotificationTitle, whose "user" annotation sends
 * taps on the sender's name to the profile callback; every other action goes to the view model or
 * the navigation lambdas passed in.
 */
package com.example.collectio.presentation.notifications

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CollectionsBookmark
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.GroupAdd
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.example.collectio.data.model.Notification
import com.example.collectio.data.model.NotificationType
import com.example.collectio.ui.theme.appFontFamily
import com.example.collectio.ui.theme.backgroundLight
import com.example.collectio.ui.theme.PurplePrimary
import com.example.collectio.util.TimeUtils
import java.util.concurrent.TimeUnit

/**
 * The navigation lambdas receive ids taken from the tapped notification: a collectionId for
 * onNavigateToCollection and a fromUserId for onNavigateToProfile. onNavigateHome defaults to a
 * no-op, so the top bar's home icon does nothing unless a caller supplies it.
 */
@Composable
fun NotificationsScreen(
    onNavigateToCollection: (String) -> Unit,
    onNavigateToProfile: (String) -> Unit,
    onNavigateHome: () -> Unit = {},
    viewModel: NotificationsViewModel = hiltViewModel()
) {
    // Each emission recomposes the screen, and the list and the avatar map are read from the same
    // state snapshot.
    val state by viewModel.state.collectAsState()

    // Runs once per entry into composition; reopening the screen runs it again. Invites and follow
    // requests stay unread, so their buttons stay until they are answered.
    LaunchedEffect(Unit) {
        viewModel.markAllNotificationsAsRead()
    }

    Scaffold(
        topBar = { NotificationsTopBar(onNavigateHome) },
        containerColor = backgroundLight
    ) { padding ->

        val nowMillis = System.currentTimeMillis()
        // nowMillis is read again on every recomposition of the scaffold content, so a
        // notification moves from NEW to OLDER only when something triggers a recomposition after
        // it passes the 24-hour mark.
        val listItems = buildNotificationItems(state.notifications, nowMillis)

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 18.dp),
            contentPadding = PaddingValues(bottom = 100.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {

            // Together with spacedBy(12.dp), this leading spacer puts 24.dp between the top bar
            // and the first header.
            item { Spacer(modifier = Modifier.height(12.dp)) }


            // Keys must be unique within the LazyColumn, so notification ids must not repeat in
            // the list. Keying rows by id also makes remembered state, such as the swipe state and
            // showFollowBack, follow its notification when rows are inserted or deleted.
            items(
                items = listItems,
                key = { item ->
                    when (item) {
                        is NotificationListItem.Header -> "header_${item.title}"
                        is NotificationListItem.Row -> item.notification.id
                    }
                }
            ) { item ->
                when (item) {
                    is NotificationListItem.Header -> {
                        // There are at most two headers, "NEW" and "OLDER", and each appears only
                        // when its group has rows.
                        Text(
                            text = item.title,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Black,
                            fontFamily = appFontFamily,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 6.dp)
                        )
                    }

                    is NotificationListItem.Row -> {
                        val notif = item.notification
                        // This is null when the map has no entry for the sender, and AvatarCircle
                        // then falls back to the name's initial.
                        val fromUserAvatarUrl = state.userAvatarUrls[notif.fromUserId]
                        // Keyed on the id so the local hide-after-follow flag survives
                        // recomposition but resets if a different notification takes this slot. It
                        // starts from shouldShowFollowBack() and only goes false here after tapping
                        // follow.
                        var showFollowBack by remember(notif.id) { mutableStateOf(viewModel.shouldShowFollowBack(notif)) }
                        // valueOf throws for any string that is not an enum constant name.
                        // runCatching turns that into null, which later parts treat as a generic
                        // notification.
                        val type = runCatching {
                            NotificationType.valueOf(notif.type)
                        }.getOrNull()
                        // A row counts as delivered only when the flag is set and a deliveredAt
                        // timestamp exists. Card taps on other rows return early, but a tap on the
                        // sender's name in the title goes through onUserClick, which is not gated
                        // by this check.
                        val isDelivered = notif.isDelivered && notif.deliveredAt != null

                        // Only a swipe reports the delete. The row disappears once the view
                        // model's list no longer contains this id.
                        DismissibleNotificationRow(
                            notification = notif,
                            onDelete = { viewModel.deleteNotification(notif.id) }
                        ) {
                            // The sender's id drives both onFollow and onUserClick, while onClick
                            // routes by type, and the four invite or request callbacks pass the
                            // whole notification to the view model.
                            NotificationCard(
                                notification = notif,
                                fromUserAvatarUrl = fromUserAvatarUrl,
                                showFollowButton = showFollowBack,
                                onFollow = {
                                    viewModel.followBack(notif.fromUserId)
                                    showFollowBack = false
                                },
                                onUserClick = { onNavigateToProfile(notif.fromUserId) },
                                onClick = {
                                    if (!isDelivered) return@NotificationCard
                                    when (type) {
                                        // The three follow types open the sender's profile. Every
                                        // collection-related type, and an unrecognised type, opens
                                        // the collection only when collectionId is not blank; a
                                        // blank collectionId makes the tap a no-op.
                                        NotificationType.FOLLOW, NotificationType.NEW_FOLLOWER ->
                                            onNavigateToProfile(notif.fromUserId)

                                        NotificationType.FOLLOW_REQUEST ->
                                            onNavigateToProfile(notif.fromUserId)

                                        NotificationType.LIKE_COLLECTION, NotificationType.NEW_COLLECTION ->
                                            notif.collectionId.takeIf { it.isNotBlank() }?.let(onNavigateToCollection)

                                        NotificationType.LIKE_ITEM ->
                                            notif.collectionId.takeIf { it.isNotBlank() }?.let(onNavigateToCollection)

                                        NotificationType.COLLABORATION_INVITE, NotificationType.COLLABORATOR_ADDED ->
                                            notif.collectionId.takeIf { it.isNotBlank() }?.let(onNavigateToCollection)

                                        null -> notif.collectionId.takeIf { it.isNotBlank() }?.let(onNavigateToCollection)
                                    }
                                },
                                onAcceptInvite = { viewModel.acceptCollaborationInvite(notif) },
                                onDeclineInvite = { viewModel.declineCollaborationInvite(notif) },
                                onConfirmFollowRequest = {
                                    viewModel.acceptFollowRequest(notif)
                                },
                                onDeleteFollowRequest = {
                                    viewModel.declineFollowRequest(notif)
                                }
                            )
                        }
                    }
                }
            }

            // This trailing spacer adds 18.dp after the last row, on top of the list's 100.dp
            // bottom content padding.
            item { Spacer(modifier = Modifier.height(18.dp)) }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun NotificationsTopBar(onHome: () -> Unit) {
    // The bar uses a white container, so it stands apart from the backgroundLight scaffold behind
    // the list.
    TopAppBar(
        title = { Text(text = "Notifications", fontFamily = appFontFamily, fontWeight = FontWeight.Bold) },
        navigationIcon = {
            IconButton(onClick = onHome) {
                Icon(Icons.Outlined.Home, contentDescription = "Home")
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.White
        )
    )
}

/**
 * Allows only an end-to-start swipe, and that swipe deletes the notification.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DismissibleNotificationRow(
    notification: Notification,
    onDelete: () -> Unit,
    content: @Composable () -> Unit
) {
    // confirmValueChange accepts only the EndToStart target. Returning true lets the box settle as
    // dismissed; returning false for any other target makes the row snap back.
    val dismissState = rememberSwipeToDismissBoxState(
        confirmValueChange = { target ->
            if (target == SwipeToDismissBoxValue.EndToStart) {
                // The delete fires while the swipe is still being confirmed, before the dismiss
                // animation finishes.
                onDelete()
                true
            } else {
                false
            }
        }
    )

    // Empty background content means nothing is drawn behind the card while it slides.
    SwipeToDismissBox(
        state = dismissState,
        backgroundContent = {},
        enableDismissFromStartToEnd = false,
        enableDismissFromEndToStart = true
    ) {
        content()
    }
}

/**
 * Holds no state of its own: every visual choice is derived from the notification, its parsed
 * type, its read flag and showFollowButton.
 */
@Composable
private fun NotificationCard(
    notification: Notification,
    fromUserAvatarUrl: String?,
    showFollowButton: Boolean,
    onFollow: () -> Unit,
    onUserClick: () -> Unit,
    onClick: () -> Unit,
    onAcceptInvite: () -> Unit,
    onDeclineInvite: () -> Unit,
    onConfirmFollowRequest: () -> Unit,
    onDeleteFollowRequest: () -> Unit
) {
    // The type is parsed the same way as in the caller, so an unknown string is null here too.
    val type = runCatching { NotificationType.valueOf(notification.type) }.getOrNull()
    // Invite and follow-request actions show only while the notification is unread. Once it is
    // read, those buttons go away and the trailing slot takes over for follow requests.
    val isInvite  = type == NotificationType.COLLABORATION_INVITE && !notification.isRead
    val isFollowRequest = type == NotificationType.FOLLOW_REQUEST && !notification.isRead
    // Like cards get a pink accent bar on the left edge; every other type gets a transparent bar
    // of the same 4.dp width, so text lines up across cards.
    val isLikeCard = type == NotificationType.LIKE_COLLECTION || type == NotificationType.LIKE_ITEM
    val isNewCollectionCard = type == NotificationType.NEW_COLLECTION
    // When inline buttons make the text column taller, the row aligns to the top so the avatar
    // stays beside the title instead of centring on the whole block.
    val hasInlineActions = isInvite || isFollowRequest

    // A tap anywhere on the card that is not consumed by a button or the title text runs the
    // screen's delivery-gated onClick.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 2.dp
    ) {
        // The border is drawn on the inner row with the same 18.dp radius as the Surface's shape,
        // so it follows the clipped corners.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, Color(0xFFE5E7EB), RoundedCornerShape(18.dp)),
            verticalAlignment = Alignment.Top
        ) {
            // Left accent
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .fillMaxHeight()
                    .background(if (isLikeCard) Color(0xFFEC4899) else Color.Transparent)
            )

            // This row sits beside the 4.dp accent bar and holds the avatar, the text column and
            // the trailing slot.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 14.dp),
                verticalAlignment = if (hasInlineActions) Alignment.Top else Alignment.CenterVertically
            ) {
                // Avatar
                AvatarCircle(
                    name = notification.fromUsername,
                    imageUrl = fromUserAvatarUrl,
                    modifier = Modifier.size(46.dp)
                )

                Spacer(modifier = Modifier.width(12.dp))

                // Text
                Column(modifier = Modifier.weight(1f)) {
                    // The title is rebuilt on every composition, and the same AnnotatedString is
                    // searched below for the name annotation.
                    val title = buildNotificationTitle(notification, type)
                    // The "user" annotation covers only the sender's name. For a four-character
                    // name, tap offsets 0 to 3 hit it and open the profile, while offset 4, the
                    // following space, falls through to the card's onClick.
                    ClickableText(
                        text = title,
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = 14.sp,
                            fontFamily = appFontFamily
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        onClick = { offset ->
                            val anns = title.getStringAnnotations("user", offset, offset)
                            if (anns.isNotEmpty()) {
                                onUserClick()
                            } else {
                                onClick()
                            }
                        }
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The relative time is formatted straight from createdAt; the NEW/OLDER
                    // grouping is computed separately in buildNotificationItems.
                    Text(
                        text = TimeUtils.getRelativeTimeSpanString(notification.createdAt),
                        color = Color.Black,
                        fontFamily = appFontFamily,
                        style = MaterialTheme.typography.bodySmall
                    )

                    // Accept and Decline call back into the view model through the screen's
                    // lambdas. This block hides itself once the notification is read.
                    if (isInvite) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            Button(
                                onClick = onAcceptInvite,
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = PurplePrimary),
                                contentPadding = PaddingValues(horizontal = 18.dp, vertical = 10.dp)
                            ) { Text("Accept", color = Color.White, fontWeight = FontWeight.SemiBold) }

                            Button(
                                onClick = onDeclineInvite,
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF3F4F6)),
                                contentPadding = PaddingValues(horizontal = 18.dp, vertical = 10.dp)
                            ) { Text("Decline", color = Color.Black, fontWeight = FontWeight.SemiBold) }
                        }
                    }

                    // Confirm and Delete appear only for unread follow requests, so after the
                    // notification is read the trailing slot shows the Follow button or the
                    // Pending chip instead.
                    if (isFollowRequest) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            TextButton(onClick = onConfirmFollowRequest) {
                                Text(
                                    text = "Confirm",
                                    fontFamily = appFontFamily,
                                    fontWeight = FontWeight.SemiBold,
                                    color = PurplePrimary
                                )
                            }
                            TextButton(onClick = onDeleteFollowRequest) {
                                Text(
                                    text = "Delete",
                                    fontFamily = appFontFamily,
                                    fontWeight = FontWeight.SemiBold,
                                    color = Color.Black
                                )
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.width(12.dp))

                // The trailing slot is chosen by the first matching case. A follow or new-follower
                // notification with showFollowButton gets "Follow back". A read follow request
                // with showFollowButton gets "Follow", and without it gets "Pending". Any other
                // follow-type notification gets an empty placeholder, and every remaining type
                // gets an icon. Both follow buttons call the same onFollow.
                if (showFollowButton && (type == NotificationType.FOLLOW || type == NotificationType.NEW_FOLLOWER)) {
                    Button(
                        onClick = onFollow,
                        shape = RoundedCornerShape(999.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEFF6FF)),
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)
                    ) {
                        Text(
                            text = "Follow back",
                            color = PurplePrimary,
                            fontWeight = FontWeight.Bold,
                            fontFamily = appFontFamily
                        )
                    }

                } else if (showFollowButton && type == NotificationType.FOLLOW_REQUEST && notification.isRead) {
                    Button(
                        onClick = onFollow,
                        shape = RoundedCornerShape(999.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEFF6FF)),
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)
                    ) {
                        Text(
                            text = "Follow",
                            color = PurplePrimary,
                            fontWeight = FontWeight.Bold,
                            fontFamily = appFontFamily
                        )
                    }
                } else if (type == NotificationType.FOLLOW_REQUEST && notification.isRead) {
                    Surface(
                        shape = RoundedCornerShape(999.dp),
                        color = Color.White,
                        tonalElevation = 0.dp,
                        border = BorderStroke(1.dp, Color(0xFFE5E7EB))
                    ) {
                        Text(
                            text = "Pending",
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                            color = Color.Black,
                            fontWeight = FontWeight.Medium,
                            fontFamily = appFontFamily
                        )
                    }
                } else if (type == NotificationType.FOLLOW || type == NotificationType.NEW_FOLLOWER || type == NotificationType.FOLLOW_REQUEST) {
                    // This 1.dp box fills the slot with nothing visible for follow-type cards that
                    // get no button or chip, such as an unread follow request.
                    Box(modifier = Modifier.size(1.dp))
                } else {
                    // Only non-follow types reach this branch.
                    if (isNewCollectionCard) {
                        Surface(
                            shape = CircleShape,
                            color = Color(0xFFF3F4F6),
                            tonalElevation = 0.dp,
                            shadowElevation = 0.dp
                        ) {
                            Icon(
                                imageVector = Icons.Outlined.CollectionsBookmark,
                                contentDescription = null,
                                tint = Color.Black,
                                modifier = Modifier.padding(10.dp).size(20.dp)
                            )
                        }
                    } else {
                        // The when must cover every enum value and null to be exhaustive, so the
                        // follow types and NEW_COLLECTION are listed even though the earlier
                        // branches keep them from reaching here.
                        val tagIcon = when (type) {
                            NotificationType.LIKE_COLLECTION, NotificationType.LIKE_ITEM -> Icons.Outlined.FavoriteBorder
                            NotificationType.COLLABORATION_INVITE, NotificationType.COLLABORATOR_ADDED -> Icons.Outlined.GroupAdd
                            NotificationType.NEW_COLLECTION -> Icons.Outlined.CollectionsBookmark
                            NotificationType.FOLLOW, NotificationType.NEW_FOLLOWER, NotificationType.FOLLOW_REQUEST -> Icons.Outlined.PersonAdd
                            null -> Icons.Outlined.CollectionsBookmark
                        }
                        Surface(
                            shape = CircleShape,
                            color = Color(0xFFF3F4F6),
                            tonalElevation = 0.dp,
                            shadowElevation = 0.dp
                        ) {
                            Icon(
                                imageVector = tagIcon,
                                contentDescription = null,
                                tint = Color.Black,
                                modifier = Modifier.padding(10.dp).size(20.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

// Newest first, split into the last 24 hours ("NEW") and everything before ("OLDER").
private fun buildNotificationItems(
    notifications: List<Notification>,
    nowMillis: Long
): List<NotificationListItem> {
    val result = mutableListOf<NotificationListItem>()

    // A notification without createdAt is treated as created right now, so it sorts as the newest
    // and lands in NEW.
    fun createdMillis(n: Notification): Long {
        return n.createdAt?.toDate()?.time ?: nowMillis
    }

    // sortedByDescending is stable, so notifications with equal timestamps keep their input order.
    val sorted = notifications.sortedByDescending { createdMillis(it) }
    // The two filters are complementary, so each notification lands in exactly one group. A
    // notification exactly 86,400,000 ms old goes to OLDER, and a future timestamp gives a
    // negative difference and goes to NEW.
    val newGroup = sorted.filter { nowMillis - createdMillis(it) < TimeUnit.DAYS.toMillis(1) }
    val olderGroup = sorted.filter { nowMillis - createdMillis(it) >= TimeUnit.DAYS.toMillis(1) }

    // A header is added only for a non-empty group, so an empty input yields an empty list and the
    // screen shows only its two spacers.
    if (newGroup.isNotEmpty()) {
        result.add(NotificationListItem.Header("NEW"))
        newGroup.forEach { result.add(NotificationListItem.Row(it)) }
    }
    if (olderGroup.isNotEmpty()) {
        result.add(NotificationListItem.Header("OLDER"))
        olderGroup.forEach { result.add(NotificationListItem.Row(it)) }
    }
    return result
}

@Composable
private fun AvatarCircle(
    name: String,
    imageUrl: String?,
    modifier: Modifier = Modifier
) {
    // Surrounding whitespace is trimmed before the first character is taken and uppercased, so a
    // name of "  bob" shows "B", and a blank name shows "?".
    val initial = name.trim().firstOrNull()?.uppercase() ?: "?"
    Box(
        modifier = modifier
            .background(Color(0xFFE5E7EB), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The image is loaded only for a non-null, non-blank URL. It fills and is clipped to the
        // caller-sized circle, while the grey background shows under the initial otherwise.
        if (!imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            Text(
                text = initial,
                color = Color.White,
                fontFamily = appFontFamily,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Builds the sender's bold name followed by a sentence chosen by type, with quoted collection
 * titles styled in the primary purple.
 */
@Composable
private fun buildNotificationTitle(
    notification: Notification,
    type: NotificationType?
): AnnotatedString {
    // The fallback name also sits inside the "user" annotation, so tapping "Someone" still calls
    // onUserClick.
    val name = notification.fromUsername.ifBlank { "Someone" }

    return buildAnnotatedString {
        // The builder is empty at this point, so the name annotation always spans from 0 to the
        // length of the name.
        val start = length
        withStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold)) {
            append(name)
        }
        val end = length
        addStringAnnotation(tag = "user", annotation = "profile", start = start, end = end)
        when (type) {
            NotificationType.FOLLOW, NotificationType.NEW_FOLLOWER -> append(" started following you")
            NotificationType.FOLLOW_REQUEST -> append(" requested to follow you")
            NotificationType.LIKE_COLLECTION -> {
                // A null or blank collectionTitle falls back to "your collection", which then
                // reads as: liked your collection "your collection".
                val collectionName = notification.collectionTitle?.takeIf { it.isNotBlank() } ?: "your collection"
                append(" liked your collection ")
                withStyle(SpanStyle(color = PurplePrimary, fontWeight = FontWeight.SemiBold)) {
                    append("\"$collectionName\"")
                }
            }
            NotificationType.LIKE_ITEM -> {
                // Unlike the collection cases, the item name is appended without quotes or extra
                // styling.
                val itemName = notification.itemTitle?.takeIf { it.isNotBlank() } ?: "your item"
                append(" liked ")
                append(itemName)
            }
            NotificationType.NEW_COLLECTION -> {
                val collectionName = notification.collectionTitle?.takeIf { it.isNotBlank() } ?: "a collection"
                append(" posted ")
                withStyle(SpanStyle(color = PurplePrimary, fontWeight = FontWeight.SemiBold)) {
                    append("\"$collectionName\"")
                }
            }
            NotificationType.COLLABORATION_INVITE -> {
                val collectionName = notification.collectionTitle?.takeIf { it.isNotBlank() } ?: "a collection"
                append(" invited you to collaborate on ")
                withStyle(SpanStyle(color = PurplePrimary, fontWeight = FontWeight.SemiBold)) {
                    append("\"$collectionName\"")
                }
            }
            NotificationType.COLLABORATOR_ADDED -> {
                val collectionName = notification.collectionTitle?.takeIf { it.isNotBlank() } ?: "a collection"
                // This case quotes the title with single quotes and no styling, unlike the other
                // collection sentences.
                append(" added you as a collaborator on '")
                append(collectionName)
                append("'")
            }

            // An unrecognised type still shows the sender's name with a generic sentence.
            null -> append(" sent you a notification")
        }
    }
}
