package b.c.c.o;

import b.c.c.f.i;

/**
 * Shared stateless factory; a single instance serves every container request.
 */
public final class b_2 implements i {

    public static final b_2 a = new b_2();

    /** Builds a c_2 from the registered e_2 set and the d_2 instance. */
    @Override
    public Object a(b.c.c.f.e_2 container) {
        // The e_2 set comes from the container, so its order follows that container's Set.
        return new c_2(container.d(e_2.class), d_2.b());
    }
}
