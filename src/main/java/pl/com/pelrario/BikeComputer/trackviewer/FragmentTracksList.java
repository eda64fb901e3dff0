/*
 * Lists saved tracks and carries out the actions each row offers. The adapter is built once in
 * onCreate with this fragment as its IListItemInteraction, and it feeds the list view bound in
 * onCreateView. Row callbacks arrive through the four interface methods at the end. Delete and
 * rename go through dialogs that change the database and then refresh the adapter, export starts
 * ActivityTrackExport with the track id, and a details request is passed on to the host activity.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import pl.com.pelrario.BikeComputer.ActivityTrackExport;
import pl.com.pelrario.BikeComputer.DatabaseAbstractionLayer;
import pl.com.pelrario.BikeComputer.R;

public class FragmentTracksList extends Fragment implements IListItemInteraction {

    @InjectView(R.id.list) ListView mListView;

    private AdapterTracks mAdapter;

    /**
     * The host activity, cast in onCreate; it receives the track chosen for details.
     */
    private IFragmentInteraction mIFragmentInteractionListener;

    public static FragmentTracksList newInstance() {
        return new FragmentTracksList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement IFragmentInteraction, or this cast throws
        // ClassCastException.
        mIFragmentInteractionListener = (IFragmentInteraction) getActivity();
        // Created once per fragment instance, so the same adapter is set again each time the view
        // is recreated.
        mAdapter = new AdapterTracks(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_list, container, false);
        ButterKnife.inject(this, view);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast requires an AppCompatActivity; the title is skipped when the activity has no
        // support action bar.
        ActionBar lSupportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (lSupportActionBar != null) {
            lSupportActionBar.setTitle("Tracks");
        }
    }

    /**
     * Asks for confirmation before deleting the track with this id; only the yes button deletes
     * it.
     */
    private void deleteItem(final int id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.DeleteConfim);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false)
          .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  DatabaseAbstractionLayer.getInstance(getActivity()).deleteTrack(id);
                  // Reloads the list so the deleted row disappears.
                  mAdapter.refreshData();
              }
          })
          .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
              }
          });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Shows an edit box prefilled with the current name; OK applies the trimmed text, and closing
     * the dialog any other way changes nothing.
     */
    private void renameTrack(TrackHeaderData pTrackHeaderData) {

        final int trackId = pTrackHeaderData.getId();
        String title = pTrackHeaderData.getTrackName();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final EditText input = new EditText(getActivity());
        alertDialogBuilder.setView(input);
        alertDialogBuilder.setTitle(R.string.TrackeRename);
        input.setText(title);

        alertDialogBuilder.setPositiveButton(
          android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  String newName = input.getText().toString().trim();
                  // A name of the form "<number>:key" stores a premium key instead of renaming
                  if (newName.endsWith(":key")) {
                      // The text before the first colon must parse as an int, e.g. "1234:key"
                      // stores 1234 under premium_key and leaves the track name as it was.
                      int key = Integer.valueOf(newName.split(":")[0]);
                      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                        FragmentTracksList.this.getActivity());
                      SharedPreferences.Editor editor = preferences.edit();
                      editor.putInt("premium_key", key);
                      // commit writes the preference to storage before returning.
                      editor.commit();
                  } else {
                      DatabaseAbstractionLayer.getInstance(getActivity())
                        .renameTrack(trackId, newName);
                      // Reloads the list so the row shows the new name.
                      mAdapter.refreshData();
                  }
              }
          });

        AlertDialog lAlertDialog = alertDialogBuilder.create();
        lAlertDialog.show();
    }

    private void exportTrack(final int id) {
        Intent startIntent = new Intent(getActivity(), ActivityTrackExport.class);
        startIntent.putExtra("track_id", id);
        startActivity(startIntent);
    }

    @Override
    public void onRenameClicked(TrackHeaderData pTrackHeaderData) {
        renameTrack(pTrackHeaderData);
    }

    @Override
    public void onDeleteClicked(TrackHeaderData pTrackHeaderData) {
        deleteItem(pTrackHeaderData.getId());
    }

    @Override
    public void onExportClicked(TrackHeaderData pTrackHeaderData) {
        exportTrack(pTrackHeaderData.getId());
    }

    @Override
    public void onShowDetails(TrackHeaderData pTrackHeaderData) {
        // Nothing happens if no host listener was captured in onCreate.
        if (null != mIFragmentInteractionListener) {
            mIFragmentInteractionListener.onTrackSelected(pTrackHeaderData);
        }
    }
}
