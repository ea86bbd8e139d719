package dev.android.version.diground;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

import dev.android.version.diground.jsonParse.JSONParser;

/**
 * Picasso for the tests (BUILD.md §11): one instance for the whole run, whose downloads go to the
 * stub server as the app's own calls do (JSONParser.serverUrl), so no picture is fetched from
 * anywhere but 127.0.0.1.
 */
public final class Pictures {

    private Pictures() {
    }

    public static void install(Context context) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request()
                .newBuilder().url(JSONParser.serverUrl(chain.request().url().toString())).build())).build();
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttp3Downloader(client)).build());
        } catch (IllegalStateException alreadySet) {
            // an earlier test of the run set it
        }
    }
}
