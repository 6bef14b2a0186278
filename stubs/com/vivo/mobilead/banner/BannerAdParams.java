// Stand-in for the vivo ad SDK (an ad service): a banner's position id and refresh interval.
package com.vivo.mobilead.banner;

public class BannerAdParams {
    final String positionId;
    final int refreshIntervalSeconds;

    private BannerAdParams(Builder builder) {
        positionId = builder.positionId;
        refreshIntervalSeconds = builder.refreshIntervalSeconds;
    }

    public static class Builder {
        private final String positionId;
        private int refreshIntervalSeconds;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            refreshIntervalSeconds = seconds;
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams(this);
        }
    }
}
