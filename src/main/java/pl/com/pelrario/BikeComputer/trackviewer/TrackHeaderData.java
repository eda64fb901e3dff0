/*
 * Holds the id, name and start time of one saved track, read from a database cursor row, for the
 * list rows and the track tabs.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.database.Cursor;

public class TrackHeaderData {

    private int mId;
    private String mTrackName;
    private long mStartTime;


    /**
     * Reads the row the cursor is on by column position (0 id, 1 start time, 2 name); the cursor
     * must already be moved onto a row.
     */
    public TrackHeaderData(Cursor pCursor) {
        mId = pCursor.getInt(0);
        mStartTime = pCursor.getLong(1);
        mTrackName = pCursor.getString(2);
    }
    public String getTrackName() {
        return mTrackName;
    }

    public int getId() {
        return mId;
    }

    public void setId(int pId) {
        mId = pId;
    }

    public long getStartTime() {
        return mStartTime;
    }

}
