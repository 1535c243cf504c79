// Stand-in for JPush / JCore (cn.jpush.android.service.JCommonService): the push SDK's long-lived service; push is not
// available here, so it is an empty Service that nothing binds to.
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
