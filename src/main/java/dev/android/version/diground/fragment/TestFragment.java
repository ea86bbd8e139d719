/*
 * Shows the fragment_test layout and nothing more: onCreateView inflates it without attaching it
 * to the container, which the fragment manager does, and the fragment holds no state or listeners.
 */
package dev.android.version.diground.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dev.android.version.diground.R;

public class TestFragment extends Fragment{

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test, container, false);
    }
}
