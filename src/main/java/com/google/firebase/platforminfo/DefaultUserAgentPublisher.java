package com.google.firebase.platforminfo;

import java.util.Iterator;
import java.util.Set;

/**
 * Holds the joined library string, computed once at construction, plus the registrar passed in.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

    public final GlobalLibraryVersionRegistrar registrar;
    public final String userAgent;

    // Joins the entries as "name/version", separated by spaces
    public static String toUserAgent(Set<LibraryVersion> libraryIdSet) {
        // An empty set gives "". Example: fire-android/33 then fire-core/1.0 give "fire-android/33
        // fire-core/1.0", in the set's iteration order.
        StringBuilder builder = new StringBuilder();

        Iterator<LibraryVersion> it = libraryIdSet.iterator();
        while (it.hasNext()) {
            LibraryVersion libId = it.next();
            // Every entry must be an AutoValue_LibraryVersion; any other subtype throws
            // ClassCastException here.
            builder.append(((AutoValue_LibraryVersion) libId).libraryName).append('/').append(((AutoValue_LibraryVersion) libId).version);

            // A space goes only between entries, so there is none at the end.
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    public DefaultUserAgentPublisher(Set<LibraryVersion> libraries, GlobalLibraryVersionRegistrar defaults) {
        this.userAgent = toUserAgent(libraries);
        this.registrar = defaults;
    }
}
