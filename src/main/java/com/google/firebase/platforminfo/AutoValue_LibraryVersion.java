/*
 * A value object for one library's name and version, both required to be non-null. equals,
 * hashCode and toString use only those two strings. DefaultUserAgentPublisher reads the public
 * fields directly when it joins the entries as "name/version".
 */
package com.google.firebase.platforminfo;

public final class AutoValue_LibraryVersion extends LibraryVersion {

    public final String libraryName;

    public final String version;

    public AutoValue_LibraryVersion(String libraryName, String version) {
        // Each field is checked before it is stored, so a built instance never holds null, which
        // equals and hashCode rely on when they call methods on both fields.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion other = (LibraryVersion) o;
            // Any LibraryVersion is cast to AutoValue_LibraryVersion, so one of another subtype
            // throws ClassCastException here rather than returning false.
            return libraryName.equals(((AutoValue_LibraryVersion) other).libraryName) && version.equals(((AutoValue_LibraryVersion) other).version);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The name hash is XORed with a constant and multiplied before the version hash is XORed
        // in, so equal pairs hash alike while swapping name and version usually changes the
        // result.
        return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
