package com.google.firebase.components;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.HashMap;
import java.util.Set;

/**
 * Stand-in for Firebase's component container: it holds components registered under a type, and
 * setOf(Class) gives the set of those of one type, in the order they were registered.
 */
public class ComponentContainer {

    private final Map<Class<?>, Set<Object>> components = new HashMap<>();

    public <T> void add(Class<T> type, T component) {
        components.computeIfAbsent(type, k -> new LinkedHashSet<>()).add(component);
    }

    @SuppressWarnings("unchecked")
    public <T> Set<T> setOf(Class<T> type) {
        return (Set<T>) Collections.unmodifiableSet(components.getOrDefault(type, Collections.emptySet()));
    }
}
