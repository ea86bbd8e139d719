/*
 * Displays one page of a two-language, five-page tutorial, chosen by an integer kept under the
 * "type" argument. Indexes 0 to 4 pick English pages one to five, indexes 5 to 9 pick Japanese
 * pages one to five, and any other value falls back to the first English page.
 */
package dev.android.version.diground.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dev.android.version.diground.R;

public class TutorialFragment extends Fragment {

    private VideoView mVideoViewLogo;
    private MediaController mediaControls;
    private LinearLayout imageNext, imagePre;
    private TextView textViewBot;
    private int mType;

    /**
     * Public no-argument constructor that the system uses when it re-creates the fragment. A
     * fragment made only through this constructor has no arguments, so requireArguments in
     * onCreateView throws IllegalStateException for it.
     */
    public TutorialFragment() {
    }

    // The page type is kept in the arguments, so a page that the system re-creates shows the
    // same page.
    public TutorialFragment(int mType) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", mType);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The type is read again every time the view is created, so it always comes from the
        // current arguments.
        mType = requireArguments().getInt("type");

        // Example: type 7 is the third Japanese page, since Japanese indexes start at 5, while
        // type 12 or -1 reaches the default branch.
        switch (mType) {
            case 0:
                return inflater.inflate(R.layout.tutorial_1_eng, container, false);
            case 1:
                return inflater.inflate(R.layout.tutorial_2_eng, container, false);
            case 2:
                return inflater.inflate(R.layout.tutorial_3_eng, container, false);
            case 3:
                return inflater.inflate(R.layout.tutorial_4_eng, container, false);
            case 4:
                return inflater.inflate(R.layout.tutorial_5_eng, container, false);

            case 5:
                return inflater.inflate(R.layout.tutorial_1_jan, container, false);
            case 6:
                return inflater.inflate(R.layout.tutorial_2_jan, container, false);
            case 7:
                return inflater.inflate(R.layout.tutorial_3_jan, container, false);
            case 8:
                return inflater.inflate(R.layout.tutorial_4_jan, container, false);
            case 9:
                return inflater.inflate(R.layout.tutorial_5_jan, container, false);

            default:
                return inflater.inflate(R.layout.tutorial_1_eng, container, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
