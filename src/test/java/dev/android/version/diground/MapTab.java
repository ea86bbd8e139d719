package dev.android.version.diground;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import dev.android.version.diground.api.ApiMap;
import dev.android.version.diground.object.MapItem;

/** The map tab of the main screen, worked as a user works it. */
public final class MapTab {

    private MapTab() {
    }

    /** A tap on the map of that name in the map collection drawer. */
    public static void choose(Activity main, String name) {
        ExpandableListView drawer = main.findViewById(R.id.expandableListViewCategory);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 4000);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView map = drawer.getChildAt(i).findViewById(R.id.textViewCategoryChild);
            if (map != null && map.getText().toString().equals(name)) {
                drawer.getChildAt(i).findViewById(R.id.linearLayoutChild).performClick();
                return;
            }
        }
        throw new AssertionError("no map " + name + " in the drawer");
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
}
