// Stand-in for Firebase Remote Config's settings (minimum fetch interval).
package remoteconfig;

public class ConfigSettings {
    private final long minimumFetchIntervalInSeconds;

    private ConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = 43200;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(minimumFetchIntervalInSeconds);
        }
    }
}
