package b.c.c.o;

/**
 * Publishes the user agent made of the registered library versions.
 */
public interface f {
}
