/*
 * Holds the SDK settings and is created only through Builder, since the constructor is private;
 * build copies each staged value into a fresh SdkConfig, so one Builder can produce several
 * configs.
 */
package sdk.core;

import api.Options;

/**
 * SDK 配置类
 */
public class SdkConfig {
    public String appId;
    public Options options;
    public boolean debug;
    public String appKey;
    public String channel;

    /**
     * Builder never sets this, so it stays null unless it is assigned directly on the built
     * config.
     */
    public SdkListener listener;


    private SdkConfig() {
    }

    public static class Builder {
        private String appId;
        private Options options;
        private boolean debug;
        private String appKey;
        private String channel;

        public Builder() {
        }


        /**
         * Unset builder values pass through as null or false; no field is validated here.
         */
        public SdkConfig build() {
            SdkConfig config = new SdkConfig();
            config.appId = this.appId;
            config.options = this.options;
            config.debug = this.debug;
            config.appKey = this.appKey;
            config.channel = this.channel;
            return config;
        }


        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }


        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }
}
