package pl.com.pelrario.BikeComputer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Dialog that offers a list of text colours, marks the current one and hands the picked colour to
 * the listener.
 */
public class ColorChooser {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    /**
     * Names and colours by position. The first is the main screen's default text colour.
     */
    private static final String[] NAMES = {"Blue", "White", "Black", "Red", "Green", "Yellow", "Orange"};
    private static final int[] COLORS = {0xff219cc9, Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.YELLOW, 0xffff8800};

    private final Context context;
    private final OnColorChangedListener listener;
    private final int currentColor;

    public ColorChooser(Context context, OnColorChangedListener listener, int currentColor) {
        this.context = context;
        this.listener = listener;
        this.currentColor = currentColor;
    }

    public void show() {
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == currentColor) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("Text colour")
                .setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.colorChanged(COLORS[which]);
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
}
