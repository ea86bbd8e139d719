package dev.android.version.diground;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import dev.android.version.diground.api.ApiCapsule;
import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.application.CommonClass;
import dev.android.version.diground.object.CapsuleItem;
import dev.android.version.diground.object.MapItem;

/**
 * What a screen shows (the texts of the views on it), what the tests tap on, and what users make
 * for them.
 */
public final class Screens {

    private Screens() {
    }

    /** A web page with an Open Graph title and description, served on this machine at {@link #url}. */
    public static HttpServer linkedPage(String title, String description) throws IOException {
        byte[] html = ("<html><head><meta property=\"og:title\" content=\"" + title + "\">"
                + "<meta property=\"og:description\" content=\"" + description + "\"></head></html>").getBytes(StandardCharsets.UTF_8);
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        return page;
    }

    public static String url(HttpServer page) {
        return "http://127.0.0.1:" + page.getAddress().getPort() + "/walks";
    }

    /** Whether a shown text view under root reads text. */
    public static boolean shows(View root, String text) {
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list's row at the position, the list laid out on a tall screen first. */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    /** A tap on the item of the popup menu on screen (a list in a window of its own). */
    public static void choose(CharSequence item) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            ListView list = find(windows.get(w), ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                Object menuItem = list.getAdapter().getItem(i);
                if (menuItem instanceof MenuItem && item.equals(((MenuItem) menuItem).getTitle())) {
                    list.performItemClick(null, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no popup menu item " + item + " on screen");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on the map of that name in the main screen's map collection drawer. */
    public static void chooseMap(Activity main, String name) {
        ExpandableListView drawer = main.findViewById(R.id.expandableListViewCategory);
        layOut(drawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView map = drawer.getChildAt(i).findViewById(R.id.textViewCategoryChild);
            if (map != null && map.getText().toString().equals(name)) {
                drawer.getChildAt(i).findViewById(R.id.linearLayoutChild).performClick();
                return;
            }
        }
        throw new AssertionError("no map " + name + " in the drawer");
    }

    /** What the app forgets when it starts anew: the map the map tab shows (tests that chose one leave it so). */
    public static void forgetMap() {
        CommonClass.categoryGlobal = null;
        CommonClass.MapType = "null";
        CommonClass.IdCategoryUpdateCount = "null";
        CommonClass.capsuleListGlobal.clear();
    }

    /** The id of a company map of the store, got into the user's collection (the store's "get"). */
    public static String getCompanyMap(String token, String name) {
        for (MapItem map : ApiMap.getListMapCompany(token, "", "", "", "", "").getList_maps()) {
            if (map.getName().equals(name)) {
                ApiMap.downloadMap(token, map.getID(), null);
                return map.getID();
            }
        }
        throw new AssertionError("no company map " + name);
    }

    /** A capsule as the bury screen makes it, at Namba, with the first icon of the first style. */
    public static CapsuleItem bury(String token, String mapId, String message) {
        String icon = ApiCapsule.getListStyle(token, false).get(0).getList_icon().get(0).getId();
        return ApiCapsule.postCapsuleWithoutImage(token, "135.5,34.7", "Namba", message, icon, mapId, "", 0, "", 0);
    }
}
