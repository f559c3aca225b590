package b.c.c.o;

/**
 * Immutable pair of a library name and a version; both are checked for null at construction, so
 * equals, hashCode and toString never meet a null field.
 */
public final class a_2 extends e_2 {

    public final String a;

    public final String b_4;

    public a_2(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        a = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        b_4 = version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof e_2) {
            e_2 other = (e_2) o;
            // Any e_2 is cast to a_2, so an e_2 of another subtype throws ClassCastException here
            // rather than returning false.
            return a.equals(((a_2) other).a) && b_4.equals(((a_2) other).b_4);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field's hash is mixed with a fixed odd multiplier so that swapping name and version
        // gives a different result.
        return (a.hashCode() ^ 0xf4243) * 1000003 ^ b_4.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + a + ", version=" + b_4 + "}";
    }
}
