package com.zalrafen.zalrafen.interfaces;

/**
 * Taps on an in-app banner.
 */
public interface NotificationClickListener {
    void onClick(String targetId, String targetName);

    void lookDetail(String orderId);
}
