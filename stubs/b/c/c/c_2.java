package b.c.c;

import android.content.Context;
import android.os.Build;

import b.c.c.f.e_2;
import b.c.c.o.a_2;
import b.c.c.o.b_2;

/**
 * Stand-in for Firebase's app initialisation (FirebaseApp.initializeApp): it registers the library
 * versions in a component container and, as Firebase's component runtime does, asks the factory
 * b_2.a for the user-agent publisher over that container.
 */
public final class c_2 {

    public static final String VERSION = "1.0";

    public static b.c.c.o.c_2 userAgentPublisher;

    public static void a(Context appContext) {
        e_2 container = new e_2();
        container.a(b.c.c.o.e_2.class, new a_2("fire-android", String.valueOf(Build.VERSION.SDK_INT)));
        container.a(b.c.c.o.e_2.class, new a_2("fire-core", VERSION));
        userAgentPublisher = (b.c.c.o.c_2) b_2.a.a(container);
    }
}
