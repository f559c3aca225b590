package b.c.c.f;

/**
 * Stand-in for Firebase's component factory: makes a component from the container's registered
 * components.
 */
public interface i {
    Object a(e_2 container);
}
