/*
 * Carries temporary storage credentials: key id, key secret, security token and an expiry string,
 * each a plain property. BaseDefaultPreferences.setOSS copies all four into preferences, and
 * isSecurityTokenExpiration later parses the stored expiry, treating a value it cannot read as
 * expired.
 */
package com.jk.module.library.http.model;

import java.io.Serializable;

/**
 * 阿里云 STS 临时授权，Expiration 为 UTC 时间，如 2024-01-01T08:00:00Z
 */
public class BeanOssSecurityToken implements Serializable {
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String Expiration;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }
}
