// Stands in for the decompiled name of Picasso's com.squareup.picasso.NetworkPolicy (an enum, so its constants are
// handed on here).
package c.i.b;

import com.squareup.picasso.NetworkPolicy;

public final class q {

    public static final NetworkPolicy NO_CACHE = NetworkPolicy.NO_CACHE;
    public static final NetworkPolicy NO_STORE = NetworkPolicy.NO_STORE;
    public static final NetworkPolicy OFFLINE = NetworkPolicy.OFFLINE;

    private q() {
    }
}
