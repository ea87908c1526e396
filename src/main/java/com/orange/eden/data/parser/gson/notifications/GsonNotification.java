/*
 * One notification with its id, message text, icon link and date. All four are strings copied from
 * JSON and are null when their key is absent.
 */
package com.orange.eden.data.parser.gson.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.data.model.notifications.Notification;

/**
 * Gson model for one message of getNotifications.
 */
public class GsonNotification implements Notification {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("linkToIcon")
    private String linkToIcon;
    /**
     * The raw date string as sent; any ordering or formatting is left to the caller.
     */
    @Expose
    @SerializedName("date")
    private String date;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getLinkToIcon() {
        return linkToIcon;
    }

    @Override
    public String getDate() {
        return date;
    }
}
