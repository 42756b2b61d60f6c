package com.dorbero.ble.version;

/**
 * The firmware check: the characteristic that holds the firmware, and the server that NetUtil asks.
 */
public class VersionConfig {
    private String upgrade;
    private String url;

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String upgrade;
        private String url;

        public Builder setUpgrade(String upgrade) {
            this.upgrade = upgrade;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public VersionConfig build() {
            VersionConfig config = new VersionConfig();
            config.upgrade = upgrade;
            config.url = url;
            return config;
        }
    }
}
