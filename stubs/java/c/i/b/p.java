// Stands in for the decompiled name of Picasso's com.squareup.picasso.MemoryPolicy (an enum, so its constants are
// handed on here).
package c.i.b;

import com.squareup.picasso.MemoryPolicy;

public final class p {

    public static final MemoryPolicy NO_CACHE = MemoryPolicy.NO_CACHE;
    public static final MemoryPolicy NO_STORE = MemoryPolicy.NO_STORE;

    private p() {
    }
}
