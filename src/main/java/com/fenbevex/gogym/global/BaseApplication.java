/*
 * Application subclass that installs MultiDex before anything else runs. At startup it also
 * selects the production AppConfig, turns on Firebase Messaging auto-init and sets the app's
 * default font. Other code reaches the config through getConfig on the Application instance.
 */
package com.fenbevex.gogym.global;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.fenbevex.gogym.helper.FontHelper;
import androidx.multidex.MultiDex;

public class BaseApplication extends Application {
    AppConfig config;
    public AppConfig getConfig() {
        return config;
    }

   @Override
   protected void attachBaseContext(Context base) {
       super.attachBaseContext(base);
       // Installing in attachBaseContext makes classes in the secondary dex files loadable before
       // onCreate or any other component runs.
       MultiDex.install(this);
   }

    @Override
    public void onCreate() {
        super.onCreate();
        // PayUPaymentHandler reads this through getConfig, so it is null until onCreate has run.
        config = AppConfig.PRODUCTION;
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FontHelper.setDefaultFont(
                getApplicationContext(),
                "SERIF",
                "fonts/opensans_regular.ttf");
    }
}
