// Stand-in for JCore's JCollectionAuth (the JCore SDK is served by no registry): keeps the user's
// consent to data collection; JPushInterface.init starts nothing until it is granted.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static boolean auth;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
