package com.google.firebase;

import android.content.Context;
import android.os.Build;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.platforminfo.AutoValue_LibraryVersion;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.LibraryVersion;
import com.google.firebase.platforminfo.UserAgentPublisherFactory;

/**
 * Stand-in for Firebase's app initialisation (FirebaseApp.initializeApp): it registers the library
 * versions in a component container and, as Firebase's component runtime does, asks the factory
 * UserAgentPublisherFactory.INSTANCE for the user-agent publisher over that container.
 */
public final class FirebaseApp {

    public static final String VERSION = "1.0";

    public static DefaultUserAgentPublisher userAgentPublisher;

    public static void initializeApp(Context appContext) {
        ComponentContainer container = new ComponentContainer();
        container.add(LibraryVersion.class, new AutoValue_LibraryVersion("fire-android", String.valueOf(Build.VERSION.SDK_INT)));
        // fire-core gets the fixed VERSION here, not the library's own version.
        container.add(LibraryVersion.class, new AutoValue_LibraryVersion("fire-core", VERSION));
        userAgentPublisher = (DefaultUserAgentPublisher) UserAgentPublisherFactory.INSTANCE.create(container);
    }
}
