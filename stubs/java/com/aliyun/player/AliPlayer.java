// Stand-in for the Aliyun player's AliPlayer (com.aliyun.player; served by no registry).
package com.aliyun.player;

public interface AliPlayer extends IPlayer {

    void setTraceId(String traceId);
}
