package jk.together.jpush;

import cn.jpush.android.service.JCommonService;

//jpush需要的服务
public class JPushService extends JCommonService {
}
