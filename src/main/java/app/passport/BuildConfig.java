package app.passport;

public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
