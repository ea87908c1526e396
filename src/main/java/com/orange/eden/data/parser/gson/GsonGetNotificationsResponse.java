/*
 * Gson target for the notifications answer, exposing it as a GetNotificationsResponse.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.GetNotificationsResponse;
import com.orange.eden.data.parser.gson.notifications.GsonNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for getNotifications.
 */
public class GsonGetNotificationsResponse extends EdenResponse implements GetNotificationsResponse {

    /**
     * Starts empty, so an answer without a notifications key still gives an empty list.
     */
    @Expose
    @SerializedName("notifications")
    private List<GsonNotification> notifications = new ArrayList<>();

    public GsonGetNotificationsResponse() {
        super();
        setMethod("getNotifications");
    }

    @Override
    public List<GsonNotification> getNotifications() {
        // The narrower List<GsonNotification> return still satisfies the interface's wildcard, and
        // the field itself is returned.
        return notifications;
    }
}
