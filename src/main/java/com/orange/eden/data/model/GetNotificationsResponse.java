/*
 * Read-only view of the notifications list, whose wildcard lets models return their own
 * Notification type.
 */
package com.orange.eden.data.model;

import com.orange.eden.data.model.notifications.Notification;

import java.util.List;

/**
 * Response for the getNotifications call.
 */
public interface GetNotificationsResponse extends Response {

    public List<? extends Notification> getNotifications();
}
