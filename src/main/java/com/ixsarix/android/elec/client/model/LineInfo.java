package com.ixsarix.android.elec.client.model;

import java.util.List;

/**
 * One line's values (a meter's channel), each shown with its name: the phase voltages and currents,
 * the power and power factor of the latest reading, today's and this month's energy by band, and
 * today's highest load. errorCode is the server's result when it is not 1.
 */
public class LineInfo {
	private static final String[] NAMES = {
			"A相电压(V)", "B相电压(V)", "C相电压(V)", "A相电流(A)", "B相电流(A)",
			"C相电流(A)", "有功功率(kW)", "无功功率(kvar)", "视在功率(kVA)", "功率因数",
			"今日尖电量(kWh)", "今日峰电量(kWh)", "今日谷电量(kWh)", "今日总电量(kWh)", "今日无功电量(kvarh)",
			"本月尖电量(kWh)", "本月峰电量(kWh)", "本月谷电量(kWh)", "本月总电量(kWh)", "本月无功电量(kvarh)",
			"今日最大负荷(kW)", "最大负荷时间", "抄表时间" };
	private List<String> values;
	private Integer errorCode;

	private String text(int index) {
		return NAMES[index] + "：" + (values == null || index >= values.size() ? "" : values.get(index));
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getLineView1Text() {
		return text(0);
	}

	public String getLineView2Text() {
		return text(1);
	}

	public String getLineView3Text() {
		return text(2);
	}

	public String getLineView4Text() {
		return text(3);
	}

	public String getLineView5Text() {
		return text(4);
	}

	public String getLineView6Text() {
		return text(5);
	}

	public String getLineView7Text() {
		return text(6);
	}

	public String getLineView8Text() {
		return text(7);
	}

	public String getLineView9Text() {
		return text(8);
	}

	public String getLineView10Text() {
		return text(9);
	}

	public String getLineView11Text() {
		return text(10);
	}

	public String getLineView12Text() {
		return text(11);
	}

	public String getLineView13Text() {
		return text(12);
	}

	public String getLineView14Text() {
		return text(13);
	}

	public String getLineView15Text() {
		return text(14);
	}

	public String getLineView16Text() {
		return text(15);
	}

	public String getLineView17Text() {
		return text(16);
	}

	public String getLineView18Text() {
		return text(17);
	}

	public String getLineView19Text() {
		return text(18);
	}

	public String getLineView20Text() {
		return text(19);
	}

	public String getLineView21Text() {
		return text(20);
	}

	public String getLineView22Text() {
		return text(21);
	}

	public String getLineView23Text() {
		return text(22);
	}
}
