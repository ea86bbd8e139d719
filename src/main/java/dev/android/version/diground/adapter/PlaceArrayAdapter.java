/*
 * Supplies Google Places autocomplete predictions to a text field. The Filter it returns does not
 * compute results itself: each constraint is handed to a Debouncer that runs getPredictions after
 * 500 ms, and each newer constraint cancels the one still waiting. The Places task's success
 * listener replaces mResultList and notifies the adapter, so the list changes only through that
 * callback.
 */
package dev.android.version.diground.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> implements Filterable {
    private static final String TAG = "PlaceArrayAdapter";
    private ArrayList<PlaceAutocomplete> mResultList;
    private PlacesClient mPlacesClient;
    private AutocompleteSessionToken mToken;

    /**
     * One debouncer per adapter; every query uses the same key, so at most one prediction request
     * is pending.
     */
    private Debouncer debouncer = new Debouncer();


    public PlaceArrayAdapter(Context context, int resource, PlacesClient placesClient) {
        super(context, resource);
        mPlacesClient = placesClient;
        mToken = AutocompleteSessionToken.newInstance();

    }

    @Override
    public int getCount() {
        // Before the first successful response the list is null and the count is 0.
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        // Valid only for positions below getCount, so only after a response has filled the list.
        return mResultList.get(position);
    }

    private void getPredictions(CharSequence charSequence) {
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setRegionCode("jp")
                .setQuery(charSequence.toString())
                .build();

        Task<FindAutocompletePredictionsResponse> task = mPlacesClient.findAutocompletePredictions(request);

        // Play Services task listeners added without an executor run on the main thread, so the
        // list is swapped and the adapter notified there. Each response replaces the whole list,
        // dropping the previous query's rows.
        task.addOnSuccessListener((response -> {
            mResultList = new ArrayList<>(response.getAutocompletePredictions().size());
            for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                // getFullText with a null style returns the text without highlight spans.
                mResultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
            }
            // An empty response invalidates the data set instead of reporting a change, so the
            // dropdown shows nothing.
            if (mResultList != null && mResultList.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        })).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Only ApiException failures are logged. On any failure the earlier results stay
                // in place.
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    Log.e(TAG, "Place not found: " + apiException.getStatusCode());
                }
            }
        });
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null constraint schedules nothing, so the last results remain.
                if (charSequence != null) {
                    // Runs on the filter's worker thread and only schedules. For example, typing
                    // three characters within 500 ms of each other cancels the first two waiting
                    // calls, and only the full text is queried.
                    debouncer.debounce(Void.class, () -> getPredictions(charSequence), 500, TimeUnit.MILLISECONDS);
                }
                // Returned empty on purpose of the design here: publishResults does nothing, and
                // the rows arrive through the task callback.
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            }
        };
    }

    /**
     * One prediction row; toString gives the description, which ArrayAdapter shows in the row.
     */
    public class PlaceAutocomplete {
        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }

    /**
     * Keeps at most one pending task per key on a single scheduler thread. The thread ends after a
     * second with nothing to run, so an adapter that is dropped leaves none behind, and the next
     * task starts a new one.
     */
    public class Debouncer {
        /**
         * One thread, so debounced tasks run one after another, never at the same time.
         */
        private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
        /**
         * Maps each key to the future of its latest scheduled task.
         */
        private final ConcurrentHashMap<Object, Future<?>> delayedMap = new ConcurrentHashMap<Object, Future<?>>();

        public Debouncer() {
            scheduler.setKeepAliveTime(1, TimeUnit.SECONDS);
            scheduler.allowCoreThreadTimeOut(true);
        }

        public void debounce(final Object key, final Runnable runnable, long delay, final TimeUnit unit) {
            // The new task is stored before the previous one is cancelled. cancel(true) can also
            // interrupt a task that is already running. The task's own map entry is removed once
            // it finishes, even if it throws.
            final Future<?>[] self = new Future<?>[1];
            // The one-element array lets the task refer to its own future, which exists only after
            // schedule returns.
            self[0] = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        // The two-argument remove deletes the entry only if it still maps to this
                        // task, so a newer task stored under the same key stays.
                        delayedMap.remove(key, self[0]);
                    }
                }
            }, delay, unit);
            final Future<?> prev = delayedMap.put(key, self[0]);
            if (prev != null) {
                prev.cancel(true);
            }
        }

        /**
         * Cancels waiting tasks; later debounce calls then throw RejectedExecutionException
         * because the executor no longer accepts work.
         */
        public void shutdown() {
            scheduler.shutdownNow();
        }
    }

}
