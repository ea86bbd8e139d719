/*
 * The view of the map stand-in in this package (the Google Maps SDK's map view, play-services-maps),
 * shown by MapFragment and SupportMapFragment. It draws a plain area; its taps, long presses and
 * drags go to its GoogleMap.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MapSurface extends View {

    private final GoogleMap mMap;
    private final GestureDetector mGestures;
    private boolean mDragging;

    MapSurface(Context context) {
        super(context);
        setBackgroundColor(0xFFE5E3DF);
        mMap = new GoogleMap(context, this);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mMap.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.longPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mDragging = true;
                mMap.dragBy(distanceX, distanceY);
                return true;
            }
        });
    }

    GoogleMap getMap() {
        return mMap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (mDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mDragging = false;
            mMap.dragEnded();
        }
        return handled;
    }
}
