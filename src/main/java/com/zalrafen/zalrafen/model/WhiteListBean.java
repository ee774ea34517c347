package com.zalrafen.zalrafen.model;

/**
 * One IM role of a login reply (im_role_bot).
 */
public class WhiteListBean {
}
