package pl.com.pelrario.BikeComputer.trackviewer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Track viewer: the list of saved tracks first, then the tabs of the track picked from it. Back
 * returns from the tabs to the list.
 */
public class ActivityTrackViewer extends AppCompatActivity implements IFragmentInteraction {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, FragmentTracksList.newInstance())
                    .commit();
        }
    }

    @Override
    public void onTrackSelected(TrackHeaderData pTrackHeaderData) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, FragmentTabs.newInstance(pTrackHeaderData))
                .addToBackStack(null)
                .commit();
    }
}
