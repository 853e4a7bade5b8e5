/*
 * Holds the fields of a received notification, all optional: where it leads (section, object,
 * parent, filter), its alert texts and action, and the raw data map.
 */
package de.zenvevan.data.notifications

class NotificationPayload(
    var section: String? = null,
    var objectId: String? = null,
    var objectType: String? = null,
    var baseId: String? = null,
    var parentId: String? = null,
    var filter: String? = null,
    var notificationId: String? = null,
    var alertTitle: String? = null,
    var alertText: String? = null,
    var action: String? = null,
    var remoteNotificationData: HashMap<String, String>? = null
)
