/*
 * Classifies a push payload as live video or anything else.
 */
package com.talnotec.app.fcm;

public enum NotificationType {
    LIVE_VIDEO, OTHER
}
