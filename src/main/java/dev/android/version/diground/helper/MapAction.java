package dev.android.version.diground.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Map helpers shared by the screens: the address of a point, the static map picture of a capsule,
 * directions to a capsule in the maps app, and capsule markers with the capsule's own picture.
 */
public class MapAction {

    private static final String STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap";
    private static final String CAPSULE_PICTURE_URL = "https://app.example/share/picture/capsule/";
    private static final int STATIC_MAP_ZOOM = 15;
    private static final String STATIC_MAP_SIZE = "600x300";
    private static final String MAPS_PACKAGE = "com.google.android.apps.maps";

    /** Picasso holds its targets weakly: a marker's target stays here until its icon is in. */
    private static final Set<Target> sMarkerTargets = new HashSet<Target>();

    /**
     * The one-line address of the point (reverse geocoding), or "" when there is none or the
     * geocoder fails.
     */
    public static String getAddress(Context ctx, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(ctx).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // no network or no geocoder service, or a point off the globe: no address
        }
        return "";
    }

    /**
     * A static map picture around the capsule, with the capsule's picture as its marker. center is
     * the capsule location as the server sends it, "longitude,latitude"; the map service wants
     * "latitude,longitude".
     */
    public static String getStaticMapUrl(String capsuleId, String center) {
        String[] lngLat = center.split(",");
        String latLng = lngLat.length < 2 ? center : lngLat[1].trim() + "," + lngLat[0].trim();
        String icon = CAPSULE_PICTURE_URL + capsuleId + "?type=normal";
        return STATIC_MAP_URL + "?center=" + latLng + "&zoom=" + STATIC_MAP_ZOOM + "&size=" + STATIC_MAP_SIZE
                + "&markers=" + Uri.encode("icon:" + icon + "|" + latLng);
    }

    /**
     * Opens turn-by-turn directions from the device's position to the point in the maps app.
     */
    public static void route(String latitude, String longitude, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
        intent.setPackage(MAPS_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "There is no maps application installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the marker to the map once its icon, the picture at iconUrl, has loaded; when the
     * picture can't be had, the marker goes on the map with the default icon.
     */
    public static void setCustomMarker(Context ctx, final MarkerOptions options, String iconUrl, final GoogleMap map) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                sMarkerTargets.remove(this);
                map.addMarker(options.icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                sMarkerTargets.remove(this);
                map.addMarker(options);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        sMarkerTargets.add(target);
        Picasso.get().load(iconUrl).into(target);
    }
}
