/*
 * Callback by which the track list hands a track chosen for details to its host activity.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

interface IFragmentInteraction {
    void onTrackSelected(TrackHeaderData pTrackHeaderData);
}
