package com.ixsarix.android.elec.client.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * State of the interactive experience (互动体验) that its pages share: the demo switchgear's eight
 * switches, 1-4 under the first transformer and 5-8 under the second, which of them are closed,
 * whether the bus tie is closed, the switch selected (1-based), the load scale, and its figures by
 * slot (slot 11: each switch's present load in kW).
 */
public class AppState {
	public static int selectedNo = 1;
	public static boolean switchFlag = false;
	public static boolean[] switchStates = { true, true, true, true, true, true, true, true };
	public static double ratio = 1;
	public static List<Object> dataList = new ArrayList<Object>(Collections.nCopies(12, null));

	static {
		// the incoming switch of each transformer carries the sum of its three outgoing lines
		dataList.set(11, new double[] { 86.4, 40.2, 28.6, 17.6, 91.5, 42.7, 30.1, 18.7 });
	}

	/** the names of the figures by slot, as a bar chart labels them */
	public static List<Object> barLabels = new ArrayList<Object>(Collections.nCopies(12, null));

	/** names slot 11's figures: the switches */
	public void init() {
		barLabels.set(11, Arrays.asList("进线B1", "出线B1-1", "出线B1-2", "出线B1-3", "进线B2", "出线B2-1", "出线B2-2", "出线B2-3"));
	}
}
