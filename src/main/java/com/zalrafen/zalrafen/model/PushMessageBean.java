package com.zalrafen.zalrafen.model;

/**
 * One record of the push log (ShareCookie PUSH_RECORD).
 */
public class PushMessageBean {
}
