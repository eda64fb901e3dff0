/*
 * Shows one saved track as three swipeable pages (map, statistics and charts), each matched by an
 * action bar tab. newInstance stores the track header and its id. onCreateView reloads the header
 * from the database when only the id survived, inflates the pager and gives it a PageSource that
 * builds the page fragments from that header. onResume installs the tabs and onPause removes them.
 * In between, a tab selection moves the pager and a page swipe selects the matching tab through
 * the shared action bar field.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import pl.com.pelrario.BikeComputer.DatabaseAbstractionLayer;
import pl.com.pelrario.BikeComputer.R;
import pl.com.pelrario.BikeComputer.plots.FragmentPlots;

public class FragmentTabs extends Fragment {

    /**
     * Argument key under which newInstance stores the track id, read back after the system
     * recreates the fragment.
     */
    private static final String KEY_HEADER = "key_header";
    /**
     * Header shared by all three pages; set by newInstance or, after recreation, reloaded in
     * onCreateView before the adapter is created.
     */
    private TrackHeaderData mTrackHeaderData;
    @InjectView(R.id.viewPager) ViewPager  mViewPager;
    /**
     * Action bar of the host activity, taken in onResume; it stays null until then, which is why
     * the page listener checks it.
     */
    private ActionBar mSupportActionBar;

    /**
     * The header is held in a field; its id is also kept in the fragment arguments, from which a
     * fragment the system recreates reads the header again.
     */
    public static FragmentTabs newInstance(TrackHeaderData pTrackHeaderData) {

        FragmentTabs lFragmentTabs = new FragmentTabs();
        lFragmentTabs.mTrackHeaderData = pTrackHeaderData;
        Bundle lArguments = new Bundle();
        lArguments.putInt(KEY_HEADER, pTrackHeaderData.getId());
        lFragmentTabs.setArguments(lArguments);
        return lFragmentTabs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system recreates has only its arguments, so this field is null here and
        // the header is reloaded by the stored id.
        if (mTrackHeaderData == null) {
            Cursor lSavedTracks = DatabaseAbstractionLayer.getInstance(getActivity()).getSavedTracks(getArguments().getInt(KEY_HEADER));
            // Moves the cursor from before the first row onto the first row, since TrackHeaderData
            // reads its columns from the current row.
            lSavedTracks.moveToNext();
            mTrackHeaderData = new TrackHeaderData(lSavedTracks);
            lSavedTracks.close();
        }
        View lView = inflater.inflate(R.layout.viewpager_layout, container, false);
        ButterKnife.inject(this, lView);
        // The child fragment manager keeps the page fragments nested inside this fragment.
        mViewPager.setAdapter(new PageSource(getChildFragmentManager()));
        // Keeps the tabs in step with swiping: page n selects tab n, which holds because the tabs
        // are added in page order.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mSupportActionBar != null) {
                    mSupportActionBar.setSelectedNavigationItem(position);
                }
            }
        });
        return lView;
    }

    @Override
    public void onResume() {
        super.onResume();
        prepareActionbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume adds three new tabs each time, so they are removed here; without this the tabs
        // would pile up after every pause and resume.
        mSupportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mSupportActionBar.removeAllTabs();
    }

    private void prepareActionbar() {

        // The cast requires the host to be an AppCompatActivity.
        mSupportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mSupportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Tabs are added in the order 0, 1, 2, matching the page positions of PageSource; each
        // listener only scrolls the pager smoothly to its page.
        mSupportActionBar.addTab(mSupportActionBar.newTab()
          .setContentDescription("Map")
          .setText("Map").setTabListener(new ActionBar.TabListener() {

              @Override
              public void onTabSelected(ActionBar.Tab pTab, FragmentTransaction pFragmentTransaction) {
                  mViewPager.setCurrentItem(0, true);
              }

              @Override
              public void onTabUnselected(ActionBar.Tab pTab, FragmentTransaction pFragmentTransaction) {

              }

              @Override
              public void onTabReselected(ActionBar.Tab pTab, FragmentTransaction pFragmentTransaction) {

              }
          })
        );
        mSupportActionBar.addTab(mSupportActionBar.newTab()
          .setContentDescription("Stats")
          .setText("Statistics").setTabListener(new ActionBar.TabListener() {

              @Override
              public void onTabSelected(ActionBar.Tab pTab, FragmentTransaction pFragmentTransaction) {
                  mViewPager.setCurrentItem(1, true);
              }

              @Override
              public void onTabUnselected(ActionBar.Tab pTab, FragmentTransaction pFragmentTransaction) {

              }

              @Override
              public void onTabReselected(ActionBar.Tab pTab, FragmentTransaction pFragmentTransaction) {

              }
          })
        );
        mSupportActionBar.addTab(mSupportActionBar.newTab()
          .setContentDescription("Charts")
          .setText("Charts").setTabListener(new ActionBar.TabListener() {

              @Override
              public void onTabSelected(ActionBar.Tab pTab, FragmentTransaction pFragmentTransaction) {
                  mViewPager.setCurrentItem(2, true);
              }

              @Override
              public void onTabUnselected(ActionBar.Tab pTab, FragmentTransaction pFragmentTransaction) {

              }

              @Override
              public void onTabReselected(ActionBar.Tab pTab, FragmentTransaction pFragmentTransaction) {

              }
          })
        );
    }

    /**
     * Supplies the three pages; FragmentPagerAdapter calls getItem only for a position whose
     * fragment it does not already hold, and each page is built from mTrackHeaderData.
     */
    private class PageSource extends FragmentPagerAdapter {

        public PageSource(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;

            switch (position) {
                case 0:
                    fragment = FragmentMap.newInstance(mTrackHeaderData);
                    break;
                case 1:
                    fragment = FragmentStatistics.newInstance(mTrackHeaderData);
                    break;
                case 2:
                    // The charts page takes only the track id, unlike the other two pages.
                    fragment = FragmentPlots.newInstance(mTrackHeaderData.getId());
                    break;
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three, so getItem is asked only for positions 0 to 2.
            return 3;
        }
    }
}
