package dev.android.version.diground;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

import dev.android.version.diground.jsonParse.JSONParser;

/**
 * Picasso for the tests and the host (BUILD.md §11): one instance for the whole run, set before the
 * app first asks for it, whose downloads go to the stub server as the app's own calls do
 * (JSONParser.serverUrl), so no picture, the capsule markers' included, is fetched from anywhere
 * but 127.0.0.1.
 */
public final class Pictures {

    private static boolean sInstalled;

    private Pictures() {
    }

    public static void install(Context context) {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request()
                .newBuilder().url(JSONParser.serverUrl(chain.request().url().toString())).build())).build();
        Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext())
                .downloader(new OkHttp3Downloader(client)).build());
    }
}
