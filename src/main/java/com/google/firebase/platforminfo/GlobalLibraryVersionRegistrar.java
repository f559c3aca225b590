package com.google.firebase.platforminfo;

/**
 * The shared registrar of library versions; every caller of getInstance() gets the same instance.
 */
public class GlobalLibraryVersionRegistrar {

    /**
     * Created when the class is initialized, so getInstance needs no locking and never returns
     * null.
     */
    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }
}
