// A stand-in for AndroidX WorkManager's Configuration (androidx.work): the default one only.
package androidx.work;

public final class Configuration {
    private Configuration() {
    }

    public static final class Builder {
        public Configuration build() {
            return new Configuration();
        }
    }
}
