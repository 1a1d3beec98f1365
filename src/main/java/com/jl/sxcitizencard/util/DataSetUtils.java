/*
 * Translates between short codes and Chinese labels for five fixed code tables: certificate type,
 * ethnic group, nationality, payment bank and bank branch. Every method builds a fresh HashMap on
 * each call and first tries the argument as a code. If that misses, it scans the labels for an
 * exact match and returns that label's code. An argument that is neither a code nor a label yields
 * the empty string, and so does null, because HashMap accepts a null key and equals(null) is
 * false. Callers therefore cannot tell a miss from a blank result.
 */
package com.jl.sxcitizencard.util;

import java.util.HashMap;
import java.util.Map;

public class DataSetUtils {
	/**
	 * 证件类型
	 */
	public static String getCertificateClass(String key) {
		// Stays empty when the argument matches neither a code nor a label; for example "09" has
		// no entry here and returns "".
		String result = "";
		// Rebuilt on every call; nothing is cached between calls, so each lookup pays for filling
		// the whole map.
		Map<String, String> map = new HashMap<>();
		map.put("01", "居民身份证（户口簿）");
		map.put("02", "中国人民解放军军官证");
		map.put("03", "中国人民武装警察警官证");
		map.put("04", "香港特区护照/港澳居民来往内地通行证");
		map.put("05", "澳门特区护照/港澳居民来往内地通行证");
		map.put("06", "台湾居民来往大陆通行证");
		map.put("07", "外国人永久居留证");
		map.put("08", "外国人护照");
		// A null from get means the argument is not a code, so it is treated as a label and
		// reverse-mapped: "08" returns "外国人护照" while "外国人护照" returns "08".
		if (map.get(key) == null) {
			// Full scan with no early exit, so when several codes share one label, the last entry
			// visited wins.
			for (Map.Entry<String, String> entry: map.entrySet()) {
				if (entry.getValue().equals(key)) {
					result = entry.getKey();
				}
			}
		} else {
			result = map.get(key);
		}
		return result;
	}

	/**
	 * 民族
 	 */
	public static  String getNationality(String key) {
		// Empty unless the argument is a listed code or an exact label.
		String result = "";
		Map<String, String> map = new HashMap<>();
		map.put("01", "汉族");
		map.put("02", "蒙古族");
		map.put("03", "回族");
		map.put("04", "藏族");
		map.put("05", "维吾尔族");
		map.put("06", "苗族");
		map.put("07", "彝族");
		map.put("08", "壮族");
		map.put("09", "布依族");
		map.put("10", "朝鲜族");
		map.put("11", "满族");
		map.put("12", "侗族");
		map.put("13", "瑶族");
		map.put("14", "白族");
		map.put("15", "土家族");
		map.put("16", "哈尼族");
		map.put("17", "哈萨克族");
		map.put("18", "傣族");
		map.put("19", "黎族");
		map.put("20", "傈僳族");
		map.put("21", "佤族");
		map.put("22", "畲族");
		map.put("23", "高山族");
		map.put("24", "拉祜族");
		map.put("25", "水族");
		map.put("26", "东乡族");
		map.put("27", "纳西族");
		map.put("28", "景颇族");
		map.put("29", "柯尔克孜族");
		map.put("30", "土族");
		map.put("31", "达斡尔族");
		map.put("32", "仫佬族");
		map.put("33", "羌族");
		map.put("34", "布朗族");
		map.put("35", "撒拉族");
		map.put("36", "毛南族");
		map.put("37", "仡佬族");
		map.put("38", "锡伯族");
		map.put("39", "阿昌族");
		map.put("40", "普米族");
		map.put("41", "塔吉克族");
		map.put("42", "怒族");
		map.put("43", "乌孜别克族");
		map.put("44", "俄罗斯族");
		map.put("45", "鄂温克族");
		map.put("46", "德昂族");
		map.put("47", "保安族");
		map.put("48", "裕固族");
		map.put("49", "京族");
		map.put("50", "塔塔尔族");
		map.put("51", "独龙族");
		map.put("52", "鄂伦春族");
		map.put("53", "赫哲族");
		map.put("54", "门巴族");
		map.put("55", "珞巴族");
		map.put("56", "基诺族");
		// "99" is the only entry outside the contiguous 01 to 56 range; codes 57 to 98 return "".
		map.put("99", "其他");
		// Same two-way lookup as getCertificateClass: "01" gives "汉族" and "汉族" gives "01".
		if (map.get(key) == null) {
			for (Map.Entry<String, String> entry: map.entrySet()) {
				if (entry.getValue().equals(key)) {
					result = entry.getKey();
				}
			}
		} else {
			result = map.get(key);
		}
		return result;
	}

	/**
	 * 国籍代码
	 */
	public static String getNation(String key) {
		String result = "";
		// Only one pair exists, so this returns "中国，大陆" for "CHN", "CHN" for that exact label, and
		// "" for anything else, such as "USA".
		Map<String, String> map = new HashMap<>();
		map.put("CHN", "中国，大陆");
		if (map.get(key) == null) {
			for (Map.Entry<String, String> entry: map.entrySet()) {
				if (entry.getValue().equals(key)) {
					result = entry.getKey();
				}
			}
		} else {
			result = map.get(key);
		}
		return result;
	}

	/**
	 * 支付机构
	 */
	public static String getBank(String key) {
		String result = "";
		// Keys are five-digit strings and are matched as text, so "10200" works but the
		// number-like "102" does not.
		Map<String, String> map = new HashMap<>();
		map.put("10200", "中国工商银行");
		map.put("10300", "中国农业银行");
		map.put("10400", "中国银行");
		map.put("10500", "中国建设银行");
		map.put("30100", "交通银行");
		map.put("31700", "农村合作银行");
		map.put("31701", "瑞丰农村合作银行");
		map.put("31702", "上虞农村合作银行");
		map.put("31703", "恒信农村合作银行");
		map.put("31704", "新昌农村合作银行");
		map.put("31705", "诸暨农村合作银行");
		map.put("31706", "嵊州农村合作银行");
		map.put("32000", "绍兴银行");
		map.put("40300", "中国邮政储蓄银行");

		// Label matching is exact: "工商银行" without the leading "中国" finds nothing and returns "".
		if (map.get(key) == null) {
			for (Map.Entry<String, String> entry: map.entrySet()) {
				if (entry.getValue().equals(key)) {
					result = entry.getKey();
				}
			}
		} else {
			result = map.get(key);
		}
		return result;
	}

	/**
	 * 网点
	 */
	public static String getBankSit(String key) {
		String result = "";
		// Keys are nine-digit strings; several branch labels are stored under more than one code.
		Map<String, String> map = new HashMap<>();
		map.put("133060000", "工行绍兴市分行");
		map.put("100000298", "市分行营业部");
		map.put("100000300", "市区胜利路网点");
		map.put("100000672", "中兴南路分理处");
		map.put("100000673", "迪荡支行");
		map.put("100000674", "洞桥网点");
		map.put("100000989", "市分行营业部网点");
		map.put("100000299", "城北支行");
		map.put("100000301", "城北营业部网点");
		map.put("100000710", "牡丹支行");
		map.put("100000711", "胜西支行");
		map.put("100000712", "镜湖支行");
		map.put("100000713", "北复线支行");
		map.put("100000714", "快阁苑网点");
		map.put("100000715", "偏门支行");
		map.put("100000932", "北海支行");
		map.put("100000302", "越城支行");
		map.put("100000303", "越城营业部网点");
		map.put("100000686", "鲁迅支行");
		map.put("100000687", "平水支行");
		map.put("100000688", "中兴大桥");
		map.put("100000689", "城南支行");
		map.put("100000304", "城东支行");
		map.put("100000305", "城东江家溇网点");
		map.put("100000675", "城东营业部");
		map.put("100000676", "城东新区");
		map.put("100000677", "剡溪路支行");
		map.put("100000678", "皋埠");
		map.put("100000306", "袍江支行");
		map.put("100000307", "袍江营业部网点");
		map.put("100000734", "孙端支行");
		map.put("100000735", "马鞍支行");
		map.put("100000736", "斗门支行");
		map.put("100000737", "镜海支行");
		map.put("100000738", "马山支行");
		map.put("100000739", "江滨支行");
		map.put("100000308", "绍兴县支行");
		map.put("100000309", "绍兴县营业部网点");
		map.put("100000716", "东浦支行");
		map.put("100000717", "钱清支行");
		map.put("100000718", "锦江支行");
		map.put("100000719", "阳光支行");
		map.put("100000720", "齐贤支行");
		map.put("100000721", "安昌支行");
		map.put("100000722", "官塘分理处");
		map.put("100000723", "华舍支行");
		map.put("100000724", "万国支行");
		map.put("100000725", "轻纺支行");
		map.put("100000728", "福全支行");
		map.put("100000729", "杨汛桥支行");
		map.put("100000730", "国贸支行");
		map.put("100000731", "柯北支行");
		map.put("100000732", "东升支行");
		map.put("100000733", "笛扬支行");
		map.put("100000310", "新昌支行");
		map.put("100000311", "新昌营业部网点");
		map.put("100000679", "太平洋支行");
		map.put("100000680", "城东支行");
		map.put("100000681", "南岩支行");
		map.put("100000683", "横街分理处");
		map.put("100000682", "大西洋支行");
		map.put("100000684", "城西分理处");
		map.put("100000685", "礼泉分理处");
		map.put("100000312", "嵊州支行");
		map.put("100000313", "嵊州营业部网点");
		map.put("100000703", "东城支行");
		map.put("100000704", "广场分理处");
		map.put("100000705", "天乐支行");
		map.put("100000706", "城西支行");
		map.put("100000707", "长乐支行");
		map.put("100000708", "城南支行");
		map.put("100000709", "城中支行");
		map.put("100000314", "上虞支行");
		map.put("100000315", "上虞营业部网点");
		map.put("100000740", "崧厦支行");
		map.put("100000741", "城北支行");
		map.put("100000742", "新建路支行");
		map.put("100000743", "槐花支行");
		map.put("100000744", "开发区支行");
		map.put("100000745", "江扬支行");
		map.put("100000746", "凤鸣路支行");
		map.put("100000747", "道墟支行");
		map.put("100000748", "杭州湾支行");
		map.put("100000749", "城南支行");
		map.put("100000316", "诸暨支行");
		map.put("100000317", "诸暨营业部网点");
		map.put("100000649", "山下湖支行");
		map.put("100000650", "枫桥支行");
		map.put("100000690", "牌头支行");
		map.put("100000691", "江东支行");
		map.put("100000692", "城东支行");
		map.put("100000693", "城西支行");
		map.put("100000694", "城中支行");
		map.put("100000695", "新世纪支行");
		map.put("100000696", "南门支行");
		map.put("100000697", "城北支行");
		map.put("100000698", "望云支行");
		map.put("100000699", "店口支行");
		map.put("100000700", "大唐支行");
		map.put("100000701", "璜山支行");
		map.put("100000702", "次坞支行");

		// A repeated label such as "城北支行" sits under 100000299, 100000697 and 100000741, and
		// "城东支行" under 100000304 and 100000680. Reverse lookup of such a name returns whichever
		// matching code the HashMap iterates last, which does not follow the order of the put
		// calls. Forward lookup by code is unaffected.
		if (map.get(key) == null) {
			for (Map.Entry<String, String> entry: map.entrySet()) {
				if (entry.getValue().equals(key)) {
					result = entry.getKey();
				}
			}
		} else {
			// A code always maps to exactly one label, so this branch has a single answer.
			result = map.get(key);
		}
		return result;
	}

}
