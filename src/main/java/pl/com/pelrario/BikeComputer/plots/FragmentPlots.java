package pl.com.pelrario.BikeComputer.plots;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.XYPlot;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import pl.com.pelrario.BikeComputer.R;

public class FragmentPlots extends Fragment {

    private static final String KEY_TRACK_ID = "key_track_id";
    @InjectView(R.id.mySimpleXYPlot)
    XYPlot mXYPlot;

    /**
     *
     * @param pTrackid id of track that will be ploted
     */
    public static FragmentPlots newInstance(int pTrackid) {

        // The id is kept in the fragment arguments, so each instance, also one the system
        // recreates, plots its own track.
        FragmentPlots lFragmentPlots = new FragmentPlots();
        Bundle lArguments = new Bundle();
        lArguments.putInt(KEY_TRACK_ID, pTrackid);
        lFragmentPlots.setArguments(lArguments);
        return lFragmentPlots;
    }

    public FragmentPlots() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lView = inflater.inflate(R.layout.simple_plot, container, false);
        // Must run on the inflated view before mXYPlot is used below; otherwise the field is still
        // null.
        ButterKnife.inject(this, lView);

        // The series starts in time-domain, speed-value mode. The labels set below are read once
        // from that mode.
        TrackDataSeries lData = new TrackDataSeries(getActivity(), getArguments().getInt(KEY_TRACK_ID), "Data");

        // create formatters to use for drawing a series using LineAndPointRenderer
        // and configure them from xml:
        LineAndPointFormatter series1Format = new LineAndPointFormatter();
        series1Format.configure(getActivity(),
                R.xml.line_point_formatter_with_plf1);

        // add a new series' to the xyplot:
        mXYPlot.addSeries(lData, series1Format);

        // reduce the number of range labels
        mXYPlot.setTicksPerRangeLabel(3);
        mXYPlot.setTicksPerDomainLabel(3);

        // rotate domain labels 45 degrees to make them more compact horizontally:
        mXYPlot.getGraphWidget().setDomainLabelOrientation(-45);

        mXYPlot.setDomainLabel(lData.getDomainLabel());
        mXYPlot.setRangeLabel(lData.getValueLabel());

        mXYPlot.setDomainValueFormat(new Format() {

            DateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.UK);

            @Override
            public StringBuffer format(Object object, @NotNull StringBuffer buffer, @NotNull FieldPosition field) {
                // Domain values are treated as milliseconds. For example, 125000 gives "2:5 ":
                // seconds are not zero-padded and a trailing space is appended.
                long num = ((Number) object).longValue();

                // minutes:seconds of the elapsed time
                String dateLabel = String.format("%d:%d ", TimeUnit.MILLISECONDS.toMinutes(num),
                        TimeUnit.MILLISECONDS.toSeconds(num) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(num)));

                return buffer.append(dateLabel);
            }

            @Override
            public Object parseObject(String string, @NotNull ParsePosition position) {
                // Parsing is not supported; any call returns null.
                return null;  // We don’t use this method.
            }
        });

        return lView;
    }
}
