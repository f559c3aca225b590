package com.google.firebase.platforminfo;

/**
 * A library name and version registered for the user agent; AutoValue_LibraryVersion is the one
 * kind.
 */
public abstract class LibraryVersion {
}
