/*
 * Shows one saved track as a list row: its id, name and start time, with delete, rename and export
 * buttons. Both constructors inflate the row layout into this LinearLayout. setData then binds the
 * child views and wires each click to the IListItemInteraction set beforehand, passing along the
 * header given to setData. A tap on the row itself asks for the track's details.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Date;

import pl.com.pelrario.BikeComputer.R;

public class ViewTrackListItem extends LinearLayout {

    /**
     * Must be set before any click, since the listeners call it without a null check.
     */
    IListItemInteraction mIListItemInteraction;
    @InjectView(R.id.TextViewTrackTitle) TextView mTextViewTrackName;
    @InjectView(R.id.TrackNumber) TextView mTextViewTrackNumber;
    @InjectView(R.id.TrackTime) TextView mTextViewTrackTime;
    @InjectView(R.id.buttonDelete) View mButtonDelete;
    @InjectView(R.id.buttonRename) View mButtonRename;
    @InjectView(R.id.buttonShare) View mButtonExport;

    /**
     * Inflates the row layout with this view as its parent, so the children are attached to it
     * directly.
     */
    public ViewTrackListItem(Context context) {
        super(context);
        Context lContext = getContext();
        assert lContext != null;
        LayoutInflater lLayoutInflater = LayoutInflater.from(lContext);
        lLayoutInflater.inflate(R.layout.tracklistitem, this);
    }

    public ViewTrackListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        Context lContext = getContext();
        assert lContext != null;
        LayoutInflater lLayoutInflater = LayoutInflater.from(lContext);
        lLayoutInflater.inflate(R.layout.tracklistitem, this);
    }

    public void setIListItemInteraction(IListItemInteraction pIListItemInteraction) {
        mIListItemInteraction = pIListItemInteraction;
    }

    public void setData(final TrackHeaderData pTrackHeaderData) {
        // Binds the child views on every call, so setData works on a row built by either
        // constructor.
        ButterKnife.inject(this, this);

        // Appending an empty string turns the int id into text, e.g. 7 becomes "7".
        mTextViewTrackNumber.setText(pTrackHeaderData.getId() + "");
        mTextViewTrackName.setText(pTrackHeaderData.getTrackName());
        // The start time is taken as milliseconds since the epoch and shown in Date's default
        // format in the device time zone.
        mTextViewTrackTime.setText(new Date(pTrackHeaderData.getStartTime()).toString());

        // Each listener replaces the one from an earlier setData, so a reused row reports only its
        // current track.
        mButtonDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIListItemInteraction.onDeleteClicked(pTrackHeaderData);
            }
        });

        mButtonRename.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIListItemInteraction.onRenameClicked(pTrackHeaderData);
            }
        });

        mButtonExport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIListItemInteraction.onExportClicked(pTrackHeaderData);
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View pView) {
                mIListItemInteraction.onShowDetails(pTrackHeaderData);
            }
        });

    }
}
