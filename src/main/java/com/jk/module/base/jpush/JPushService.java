/*
 * Empty JCommonService subclass; all behavior comes from the JPush base class.
 */
package com.jk.module.base.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
