// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk; served by no registry): shows no ad.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    /**
     * Each setter ignores its argument and build returns an empty config, while Pangle's builder
     * keeps these settings.
     */
    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder customController(TTCustomController customController) {
            return this;
        }

        public Builder data(String data) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
