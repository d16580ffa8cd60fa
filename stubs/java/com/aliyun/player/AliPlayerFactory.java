// Stand-in for the Aliyun player's AliPlayerFactory (com.aliyun.player; served by no registry).
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new ClockPlayer();
    }
}
