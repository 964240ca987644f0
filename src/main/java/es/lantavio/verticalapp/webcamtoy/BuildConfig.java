package es.lantavio.verticalapp.webcamtoy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
