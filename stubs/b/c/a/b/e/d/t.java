package b.c.a.b.e.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the billing library's list helper: a(List) gives an unmodifiable copy.
 */
public final class t {

    public static <E> List<E> a(List<E> list) {
        return Collections.unmodifiableList(new ArrayList<E>(list));
    }
}
