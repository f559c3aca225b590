package b.c.c.o;

import java.util.Iterator;
import java.util.Set;

/**
 * Holds the joined library string, computed once at construction, plus the d_2 passed in.
 */
public class c_2 implements f {

    public final d_2 b;
    public final String a;

    // Joins the entries as "name/version", separated by spaces
    public static String a(Set<e_2> libraryIdSet) {
        StringBuilder builder = new StringBuilder();

        Iterator<e_2> it = libraryIdSet.iterator();
        while (it.hasNext()) {
            e_2 libId = it.next();
            builder.append(((a_2) libId).a).append('/').append(((a_2) libId).b_4);

            // A space goes only between entries, so there is none at the end.
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    public c_2(Set<e_2> libraries, d_2 defaults) {
        this.a = a(libraries);
        this.b = defaults;
    }
}
