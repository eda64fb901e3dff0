/*
 * Keeps an ordered list of gauge data-type codes, one per position, and converts it to and from a
 * text form where each code is followed by "p". The default constructor seeds thirteen positions,
 * setLayout overlays a saved string onto them, and getLayoutString produces a string that
 * setLayout reads back.
 */
package pl.com.pelrario.BikeComputer.gauge;

import java.util.ArrayList;
import java.util.Iterator;

public class GaugeDataLayout {
	private ArrayList<String> layoutArray;
	private final String defLayout = "0p2p3p4p6p7p10p11p8p9p0p0p0";

	public GaugeDataLayout() {
		layoutArray = new ArrayList<String>();
		
		String[] layoutTmp = defLayout.split("p");
		
		for (int i = 0; i < layoutTmp.length; i++) {
			layoutArray.add(layoutTmp[i]);
		}

	}

	public GaugeDataLayout(String layoutString) {
		this();
		setLayout(layoutString);
	}

	/**
	 * Overwrites positions from index 0 and appends any past the current size, while a shorter
	 * string leaves later positions as they were. String.split drops the empty piece after the
	 * final "p".
	 */
	public void setLayout(String layoutString) {
		String[] tmpLayout = layoutString.split("p");
		
		for (int i = 0; i < tmpLayout.length; i++) {
			if (layoutArray.size() > i) {
				layoutArray.set(i, tmpLayout[i]);
			} else {
				layoutArray.add(tmpLayout[i]);
			}
		}

	}

	public int getDataType(int position) {
		return Integer.parseInt(layoutArray.get(position));
	}

	public void setDataType(int position, int dataType) {
		layoutArray.set(position, String.valueOf(dataType));
	}

	public String getLayoutString() {
		StringBuilder sb = new StringBuilder();
		
		Iterator<String> i = layoutArray.iterator();
		while (i.hasNext()) {
			String string = i.next();
			sb.append(string);
			sb.append("p");
		}
		return sb.toString();
	}

}
