// Stand-in for com.danikula:videocache's HttpProxyCacheServer (no registry serves that library).
// Only the members the app calls. It keeps no local proxy: getProxyUrl hands back the original
// url, which is what the real server also returns when it cannot proxy, so playback streams
// straight from the source.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
