package dev.android.version.diground;

import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import com.google.common.util.concurrent.MoreExecutors;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import dev.android.version.diground.jsonParse.JSONParser;

import okhttp3.OkHttpClient;

/**
 * Picasso in the tests: a fresh instance for each test, whose pictures come from the stub server
 * (every URL goes there, as JSONParser sends the app's calls) and load on Picasso's dispatcher
 * thread itself; {@link #flush()} lets every picture asked for so far arrive.
 */
public final class Pictures {

    private Pictures() {
    }

    static void fromServer() throws Exception {
        // the last test's instance goes: it belonged to the last test's application
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(JSONParser.serverUrl(chain.request().url().toString())).build())).build();
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                .downloader(new OkHttp3Downloader(client)).executor(MoreExecutors.newDirectExecutorService()).build());
    }

    /** Picasso's dispatcher loads the pictures; it hands them to the main thread in batches, 200 ms apart. */
    public static void flush() throws Exception {
        Object dispatcher = field(Picasso.class, "dispatcher", Picasso.get());
        Looper loader = ((HandlerThread) field(dispatcher.getClass(), "dispatcherThread", dispatcher)).getLooper();
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(loader).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            shadowOf(loader).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Object field(Class<?> type, String name, Object of) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }
}
