package co.dralevo.ethiopiatv;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
