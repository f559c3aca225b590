package b.c.c.o;

/**
 * The shared registrar of library versions; every caller of b() gets the same instance.
 */
public class d_2 {

    private static final d_2 a = new d_2();

    public static d_2 b() {
        return a;
    }
}
