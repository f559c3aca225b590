package b.c.c.o;

/**
 * A library name and version registered for the user agent; a_2 is the one kind.
 */
public abstract class e_2 {
}
