package app.brinedor.faceprojection;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
