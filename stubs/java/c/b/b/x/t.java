// Stands in for the decompiled name of Volley's com.android.volley.toolbox.Volley: a(ctx) = newRequestQueue(ctx),
// built the way Volley 1.0.19 builds it for API 9 and later (HurlStack, disk cache "volley"), as a c.b.b.o.
// The app asks for a new queue before every request; one started queue per application serves them all, so
// their dispatcher threads do not pile up.
package c.b.b.x;

import android.content.Context;

import c.b.b.o;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class t extends Volley {

    private static final Map<Context, o> QUEUES = new WeakHashMap<>();

    /** newRequestQueue */
    public static synchronized o a(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        o queue = QUEUES.get(app);
        if (queue == null) {
            File cacheDir = new File(app.getCacheDir(), "volley");
            queue = new o(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            queue.start();
            QUEUES.put(app, queue);
        }
        return queue;
    }
}
