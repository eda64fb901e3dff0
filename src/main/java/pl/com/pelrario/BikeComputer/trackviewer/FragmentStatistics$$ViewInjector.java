/*
 * Binds and unbinds FragmentStatistics' text view for ButterKnife. inject finds the required view
 * with id textViewStatistics in the source and assigns it to mTextView. reset sets that field back
 * to null.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import pl.com.pelrario.BikeComputer.R;

/**
 * ButterKnife injector for pl.com.pelrario.BikeComputer.trackviewer.FragmentStatistics
 */
public class FragmentStatistics$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final pl.com.pelrario.BikeComputer.trackviewer.FragmentStatistics target, Object source) {
        View view;
        // The description names the field in the error ButterKnife raises when the view is absent.
        view = finder.findRequiredView(source, R.id.textViewStatistics, "field 'mTextView'");
        target.mTextView = (TextView) view;
    }

    public static void reset(pl.com.pelrario.BikeComputer.trackviewer.FragmentStatistics target) {
        target.mTextView = null;
    }
}
