/*
 * Row actions that a track list item reports, each with the header of that row's track;
 * FragmentTracksList handles them.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

public interface IListItemInteraction {

    void onRenameClicked(TrackHeaderData pTrackHeaderData);

    void onDeleteClicked(TrackHeaderData pTrackHeaderData);

    void onExportClicked(TrackHeaderData pTrackHeaderData);

    void onShowDetails(TrackHeaderData pTrackHeaderData);

}
