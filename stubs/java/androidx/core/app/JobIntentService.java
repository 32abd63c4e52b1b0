package androidx.core.app;

// Stand-in for androidx.core.app.JobIntentService (AndroidX Core library), built on android.app.Service:
// each started intent is handed to onHandleWork on a background thread, one at a time; the service stops
// itself when the work is done.

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JobIntentService extends Service {

    private ExecutorService mExecutor;

    protected abstract void onHandleWork(Intent intent);

    @Override
    public void onCreate() {
        super.onCreate();
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mExecutor.execute(() -> {
            onHandleWork(intent);
            stopSelf(startId);
        });
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (mExecutor != null) mExecutor.shutdown();
        super.onDestroy();
    }
}
