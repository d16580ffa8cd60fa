// Stand-in for the Aliyun player's InfoCode (com.aliyun.player; served by no registry).
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition,
    LoopingStart
}
