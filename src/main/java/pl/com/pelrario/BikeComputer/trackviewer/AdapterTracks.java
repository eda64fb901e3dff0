/*
 * Feeds a list view with one row per saved track. refreshData reads every row of the saved-tracks
 * cursor into a new list and notifies the view; the constructor calls it, so the adapter is filled
 * on creation. Rows are ViewTrackListItem views that share one interaction callback and are reused
 * when the list hands one back.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.com.pelrario.BikeComputer.DatabaseAbstractionLayer;

public class AdapterTracks extends BaseAdapter
{

	private final IListItemInteraction mIListItemInteraction;
	private final Context mContext;
	private List<TrackHeaderData> mTrackHeaderDatas;

	public AdapterTracks(Context pContext, IListItemInteraction pIListItemInteraction)
	{
		mIListItemInteraction = pIListItemInteraction;
		mContext = pContext;

		refreshData();
	}

	public void refreshData()
	{
		mTrackHeaderDatas = new ArrayList<>();

		final DatabaseAbstractionLayer lDatabaseAbstractionLayer = DatabaseAbstractionLayer.getInstance(mContext);
		final Cursor lCursor = lDatabaseAbstractionLayer.getSavedTracks();

		while (lCursor.moveToNext())
		{

			mTrackHeaderDatas.add(new TrackHeaderData(lCursor));
		}
		lCursor.close();

		notifyDataSetChanged();

	}

	@Override
	public int getCount()
	{
		return mTrackHeaderDatas.size();
	}

	@Override
	public Object getItem(int i)
	{
		return mTrackHeaderDatas.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// The item id is the track's database id, not its list position.
		return mTrackHeaderDatas.get(i).getId();
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup)
	{
		// The callback is attached only when a view is created; a reused view keeps it and only
		// gets new data.
		if (convertView == null)
		{
			convertView = new ViewTrackListItem(mContext);
			((ViewTrackListItem)convertView).setIListItemInteraction(mIListItemInteraction);
		}

		((ViewTrackListItem) convertView).setData(mTrackHeaderDatas.get(i));

		return convertView;
	}
}
