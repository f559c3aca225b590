package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Shared stateless factory; a single instance serves every container request.
 */
public final class UserAgentPublisherFactory implements ComponentFactory {

    /**
     * Each create call builds a new publisher, whose user agent is the LibraryVersion set the
     * container gives at that call.
     */
    public static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

    /** Builds a DefaultUserAgentPublisher from the registered LibraryVersion set and the registrar. */
    @Override
    public Object create(ComponentContainer container) {
        // The LibraryVersion set comes from the container, so its order follows that container's
        // Set.
        return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class),
                GlobalLibraryVersionRegistrar.getInstance());
    }
}
