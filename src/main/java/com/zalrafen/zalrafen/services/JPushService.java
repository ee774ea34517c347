/*
 * Empty subclass of JPush's JCommonService that inherits all of its behaviour unchanged.
 */
package com.zalrafen.zalrafen.services;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
