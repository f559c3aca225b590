package com.google.firebase.components;

/**
 * Stand-in for Firebase's component factory: makes a component from the container's registered
 * components.
 */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
