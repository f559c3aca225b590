package b.c.b.a;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Stand-in for Guava's immutable list, with the members that the billing code calls: of(E), the
 * builder d(), and b(Object[], int), which makes the list of the first n items of an array
 * without copying it.
 */
public final class c_2<E> extends AbstractList<E> {

    private final Object[] items;
    private final int size;

    private c_2(Object[] items, int size) {
        this.items = items;
        this.size = size;
    }

    public static <E> c_2<E> of(E item) {
        return new c_2<E>(new Object[] { item }, 1);
    }

    public static <E> a_2<E> d() {
        return new a_2<E>();
    }

    public static <E> c_2<E> b(Object[] items, int size) {
        return new c_2<E>(items, size);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[Objects.checkIndex(index, size)];
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * Collects items in a, b of them so far. c is set once a list shares a, so that the next add
     * copies a first and the list stays as it was.
     */
    public static final class a_2<E> {

        public Object[] a = new Object[4];
        public int b;
        public boolean c;

        public a_2<E> a(E item) {
            if (c || b == a.length) {
                a = Arrays.copyOf(a, Math.max(a.length, b * 2));
                c = false;
            }
            a[b++] = item;
            return this;
        }
    }
}
