package b.c.c.f;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.HashMap;
import java.util.Set;

/**
 * Stand-in for Firebase's component container: it holds components registered under a type, and
 * d(Class) gives the set of those of one type, in the order they were registered.
 */
public class e_2 {

    private final Map<Class<?>, Set<Object>> components = new HashMap<>();

    public <T> void a(Class<T> type, T component) {
        components.computeIfAbsent(type, k -> new LinkedHashSet<>()).add(component);
    }

    @SuppressWarnings("unchecked")
    public <T> Set<T> d(Class<T> type) {
        return (Set<T>) Collections.unmodifiableSet(components.getOrDefault(type, Collections.emptySet()));
    }
}
