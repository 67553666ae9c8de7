package com.ixsarix.android.elec.client.common;

/**
 * The demo running status's figures: the demo day's energy by hour, and its six outgoing lines
 * (出线B1-1 to B1-3 under the first transformer, B2-1 to B2-3 under the second) as the interactive
 * experience's switchgear carries them (AppState slot 11: each transformer's incoming load, then
 * its three lines).
 */
public class ElecCalculator {
	/** the demo's energy in each hour of the day, kWh */
	public static double[] hourlyPowers = { 120, 112, 108, 105, 106, 115, 140, 165, 190, 205, 210, 208,
			180, 195, 205, 210, 200, 190, 175, 160, 150, 140, 130, 125 };

	/** today's curve: the energy of each hour */
	public static double[] getCurveValues() {
		return hourlyPowers.clone();
	}

	/** each line's share of its transformer's load, B1-1 to B2-3 */
	public static double[] getLineFactors() {
		double[] loads = loads();
		double[] factors = new double[6];
		for (int i = 0; i < 6; i++) {
			factors[i] = loads[i / 3 * 4 + 1 + i % 3] / loads[i / 3 * 4];
		}
		return factors;
	}

	/** each transformer's share of the two's load */
	public static double[] getBranchRatios() {
		double[] loads = loads();
		return new double[] { loads[0] / (loads[0] + loads[4]), loads[4] / (loads[0] + loads[4]) };
	}

	/** the share of the incoming load that no outgoing line carries */
	public static double getLossOffset() {
		double[] loads = loads();
		double in = loads[0] + loads[4], out = 0;
		for (int i = 0; i < 6; i++) {
			out += loads[i / 3 * 4 + 1 + i % 3];
		}
		return (in - out) / in;
	}

	/** the name of the line with the highest value (出线B1-1 ...) */
	public static String getMaxLine(double[] lines) {
		int best = 0;
		for (int i = 1; i < lines.length; i++) {
			best = lines[i] > lines[best] ? i : best;
		}
		return lineName(best);
	}

	/** the name of the line with the lowest value */
	public static String getMinLine(double[] lines) {
		int best = 0;
		for (int i = 1; i < lines.length; i++) {
			best = lines[i] < lines[best] ? i : best;
		}
		return lineName(best);
	}

	private static String lineName(int index) {
		return "出线B" + (index / 3 + 1) + "-" + (index % 3 + 1);
	}

	private static double[] loads() {
		return (double[]) AppState.dataList.get(11);
	}
}
