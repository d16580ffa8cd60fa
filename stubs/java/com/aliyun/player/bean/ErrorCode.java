// Stand-in for the Aliyun player's ErrorCode (com.aliyun.player; served by no registry).
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_DATASOURCE_EMPTY,
    ERROR_LOADING_FAILED
}
