// Stand-in for JPush's JCommonService (the JPush SDK is served by no registry): the service that
// the app declares for the SDK; there is no push channel here, so it binds nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
