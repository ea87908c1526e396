/*
 * Read-only notification: its id, message text, icon link and date.
 */
package com.orange.eden.data.model.notifications;

/**
 * One message from getNotifications.
 */
public interface Notification {

    public String getId();

    public String getMessage();

    public String getLinkToIcon();

    public String getDate();
}
