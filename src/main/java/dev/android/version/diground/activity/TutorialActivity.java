/*
 * Runs a five-page swipeable tutorial and then hands off to the main screen. onCreate reads the
 * display language once into mFirstType, and the pager adapter adds that offset to each page
 * position when it builds a TutorialFragment. A page-change listener and the first showButtons(0)
 * call keep the bottom buttons in step with the current page. onClick either advances the pager or
 * calls startMain, which finishes this activity.
 */
package dev.android.version.diground.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dev.android.version.diground.R;
import dev.android.version.diground.fragment.MainFragment;
import dev.android.version.diground.fragment.TutorialFragment;

import java.util.Locale;

/**
 * The tutorial shown after the first login of a user on this device (LoginActivity,
 * RegisterActivity). Five TutorialFragment pages, in Japanese when the device language is "ja"
 * and in English otherwise. "Skip", or "Start" on the last page, opens MainFragment.
 */
public class TutorialActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used for the adapter's page count and for the last-page checks in showButtons and onClick.
     * The language offsets 0 and 5 assume five pages per language, so changing this also changes
     * which page types each language reaches.
     */
    private static final int PAGE_COUNT = 5;
    private ViewPager mViewPager;
    private TextView mButtonSkip, mButtonNext;
    /**
     * Type of the first page: 0 for the English pages 0-4, 5 for the Japanese pages 5-9.
     */
    private int mFirstType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        getSupportActionBar().hide();

        String language = Locale.getDefault(Locale.Category.DISPLAY).getLanguage();
        // Only an exact "ja" switches to the Japanese offset; every other language uses offset 0.
        mFirstType = language.equals("ja") ? 5 : 0;

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mButtonSkip = (TextView) findViewById(R.id.btnSkip);
        mButtonNext = (TextView) findViewById(R.id.txt_start);
        mViewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mButtonSkip.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
        // The listener only reacts to page changes, so the buttons for page 0 are set here
        // directly.
        showButtons(0);
    }

    /**
     * The last page offers "Start" and no "Skip"; the others "Skip" and "Next".
     */
    private void showButtons(int position) {
        if (position == PAGE_COUNT - 1) {
            mButtonNext.setText(getString(R.string.tutorial_start));
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            mButtonSkip.setVisibility(View.INVISIBLE);
        } else {
            mButtonNext.setText(getString(R.string.next));
            mButtonSkip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSkip:
                startMain();
                break;
            case R.id.txt_start:
                // On pages 0 to 3 the button moves one page on; on page 4, where it reads Start,
                // it leaves the tutorial.
                if (mViewPager.getCurrentItem() < PAGE_COUNT - 1) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                } else {
                    startMain();
                }
                break;
        }
    }

    private void startMain() {
        Intent intent = new Intent(TutorialActivity.this, MainFragment.class);
        startActivity(intent);
        // finish takes the tutorial off the back stack, so Back from the main screen doesn't
        // return to it.
        finish();
    }

    private class TutorialPagerAdapter extends FragmentPagerAdapter {

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 2 gets type 2 in English and 7 in Japanese. FragmentPagerAdapter calls this
            // only when it has no fragment stored for that position.
            return new TutorialFragment(mFirstType + position);
        }
    }
}
