/*
 * Models each notifications list entry as either a titled header or a row holding one
 * notification.
 */
package com.example.collectio.presentation.notifications

import com.example.collectio.data.model.Notification

sealed class NotificationListItem {
    data class Header(val title: String) : NotificationListItem()
    data class Row(val notification: Notification) : NotificationListItem()
}
