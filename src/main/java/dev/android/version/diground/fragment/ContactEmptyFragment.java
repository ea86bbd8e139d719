package dev.android.version.diground.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dev.android.version.diground.R;

/**
 * The LINE tab of InviteFriendsActivity: that tab shares an invitation through LINE instead of
 * listing contacts, so its content (fragment_contact_empty) stays empty.
 */
public class ContactEmptyFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_empty, container, false);
    }
}
