package com.ixsarix.android.elec.client.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The code tables of the recruitment and company screens: code to name, in display order.
 */
public final class CodeDictionary {
	/** job skills; the first digit is the group: 1 电力安装, 2 送配电线路, 3 变电设备检修, 4 维修电工 */
	public static final Map<String, String> jobSkillMap = map(
			"101", "变配电设备安装", "102", "电缆敷设", "103", "照明安装",
			"201", "架空线路施工", "202", "电缆线路运维",
			"301", "变压器检修", "302", "开关柜检修", "303", "继电保护调试",
			"401", "低压维修", "402", "电机维修");
	/** certificates: 2xx 电气, 4xx 电力, 5xx 高压 */
	public static final Map<String, String> WORKER_ZIGE = map(
			"201", "电缆专业", "202", "继电保护专业", "203", "高压试验",
			"401", "安装", "402", "维修", "403", "发电", "404", "配电",
			"501", "高压运行维护作业", "502", "高压安装修造作业");
	public static final Map<String, String> educationMap = map(
			"1", "初中", "2", "高中", "3", "中专", "4", "大专", "5", "本科及以上");
	public static final Map<String, String> ageMap = map(
			"1", "18-25岁", "2", "26-35岁", "3", "36-45岁", "4", "46-55岁", "5", "不限");
	public static final Map<String, String> wageMap = map(
			"1", "3000元以下", "2", "3000-5000元", "3", "5000-8000元", "4", "8000元以上", "5", "面议");
	public static final Map<String, String> recruitNumMap = map(
			"1", "1人", "2", "2-5人", "3", "6-10人", "4", "10人以上");
	public static final Map<String, String> companyTypes = map(
			"1", "工业企业", "2", "商业楼宇", "3", "居民小区", "4", "机关事业单位");

	private CodeDictionary() {
	}

	private static Map<String, String> map(String... codesAndNames) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < codesAndNames.length; i += 2) {
			map.put(codesAndNames[i], codesAndNames[i + 1]);
		}
		return Collections.unmodifiableMap(map);
	}
}
