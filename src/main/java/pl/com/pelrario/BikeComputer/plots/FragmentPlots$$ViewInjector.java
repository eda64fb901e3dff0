/*
 * Binds and unbinds the FragmentPlots plot view. inject finds the view with id mySimpleXYPlot in
 * the source, stores it in mXYPlot, and fails if the view is absent. reset sets the field back to
 * null.
 */
package pl.com.pelrario.BikeComputer.plots;

import android.view.View;

import butterknife.ButterKnife;

import com.androidplot.xy.XYPlot;

import pl.com.pelrario.BikeComputer.R;

public class FragmentPlots$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final pl.com.pelrario.BikeComputer.plots.FragmentPlots target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mySimpleXYPlot, "field 'mXYPlot'");
    target.mXYPlot = (XYPlot) view;
  }

  public static void reset(pl.com.pelrario.BikeComputer.plots.FragmentPlots target) {
    target.mXYPlot = null;
  }
}
