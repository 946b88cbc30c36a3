// Stand-in for the weather web service client (com.kang.net, not served by any registry; the
// service itself can't be reached): answers the province list, the cities of a province and a
// city's weather from the table it holds, in the shape the service answered. A city's weather is
// a SoapObject whose properties are:
//   0 province, 1 city, 2 city code, 3 city picture,
//   4 "今日天气实况：气温：…；风向/风力：…；湿度：…", 5 "空气质量：…；紫外线强度：…", 6 tips (lines),
//   then for today and the next three days five each (7-11, 12-16, 17-21, 22-26):
//   "M月d日 weather", temperature range, wind, icon ("N.gif"), second icon.
// Dates are counted from the day of the call. Unknown cities get null.
package com.kang.net;

import org.ksoap2.serialization.SoapObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WebServiceUtil {
	// province, city, code, picture, temperature now, wind now, humidity, air, UV, tips,
	// then four days of "weather|temperatures|wind|icon|icon".
	private static final String[][] CITIES = {
		{ "北京", "北京", "54511", "54511.jpg", "3℃", "北风3级", "32%", "良", "弱",
			"天气寒冷，外出注意保暖。\n空气干燥，注意补水。",
			"晴|-5℃/6℃|北风3-4级|0.gif|0.gif", "多云|-4℃/5℃|微风|1.gif|1.gif",
			"晴|-6℃/4℃|北风4-5级|0.gif|0.gif", "阴|-3℃/3℃|微风|2.gif|2.gif" },
		{ "上海", "上海", "58367", "58367.jpg", "9℃", "东北风2级", "65%", "良", "弱",
			"早晚较凉，注意添衣。\n适宜室内健身。",
			"多云|6℃/12℃|东北风3级|1.gif|1.gif", "小雨|7℃/10℃|东风3级|7.gif|7.gif",
			"阴|5℃/11℃|北风3级|2.gif|2.gif", "晴|4℃/13℃|微风|0.gif|0.gif" },
		{ "广东", "广州", "59287", "59287.jpg", "19℃", "北风2级", "58%", "优", "中等",
			"天气温和，适宜户外运动。\n注意防晒。",
			"晴|14℃/23℃|微风|0.gif|0.gif", "晴|15℃/24℃|微风|0.gif|0.gif",
			"多云|16℃/24℃|东风2级|1.gif|1.gif", "阵雨|17℃/22℃|东南风3级|3.gif|3.gif" },
		{ "广东", "深圳", "59493", "59493.jpg", "21℃", "东北风3级", "60%", "优", "中等",
			"天气舒适，适宜跑步。\n运动后注意补水。",
			"多云|16℃/24℃|东北风3级|1.gif|1.gif", "晴|17℃/25℃|微风|0.gif|0.gif",
			"晴|17℃/25℃|微风|0.gif|0.gif", "多云|18℃/24℃|东风3级|1.gif|1.gif" },
		{ "浙江", "杭州", "58457", "58457.jpg", "8℃", "西北风2级", "62%", "良", "弱",
			"早晚温差大，注意保暖。\n适宜室内健身。",
			"阴|4℃/11℃|西北风3级|2.gif|2.gif", "多云|3℃/12℃|微风|1.gif|1.gif",
			"中雨|5℃/9℃|北风4级|8.gif|8.gif", "小雨|4℃/8℃|北风3级|7.gif|7.gif" },
		{ "浙江", "宁波", "58562", "58562.jpg", "9℃", "北风3级", "66%", "良", "弱",
			"有风，外出注意防风。\n适宜室内健身。",
			"多云|5℃/12℃|北风3级|1.gif|1.gif", "阴|5℃/11℃|北风4级|2.gif|2.gif",
			"小雨|6℃/10℃|东北风4级|7.gif|7.gif", "多云|4℃/11℃|微风|1.gif|1.gif" },
		{ "四川", "成都", "56294", "56294.jpg", "7℃", "微风", "78%", "轻度污染", "最弱",
			"空气较差，减少户外运动。\n适宜室内健身。",
			"阴|4℃/10℃|微风|2.gif|2.gif", "阴|5℃/10℃|微风|2.gif|2.gif",
			"多云|4℃/11℃|微风|1.gif|1.gif", "小雨|5℃/9℃|微风|7.gif|7.gif" },
	};

	/** The provinces, each once, in the table's order. */
	public static List<String> getProvinceList() {
		List<String> provinces = new ArrayList<String>();
		for (String[] row : CITIES) {
			if (!provinces.contains(row[0])) {
				provinces.add(row[0]);
			}
		}
		return provinces;
	}

	public static List<String> getCityListByProvince(String province) {
		List<String> cities = new ArrayList<String>();
		for (String[] row : CITIES) {
			if (row[0].equals(province)) {
				cities.add(row[1]);
			}
		}
		return cities;
	}

	public static SoapObject getWeatherByCity(String city) {
		for (String[] row : CITIES) {
			if (row[1].equals(city)) {
				return weather(row);
			}
		}
		return null;
	}

	private static SoapObject weather(String[] row) {
		SoapObject detail = new SoapObject();
		detail.addProperty(row[0]).addProperty(row[1]).addProperty(row[2]).addProperty(row[3]);
		detail.addProperty("今日天气实况：气温：" + row[4] + "；风向/风力：" + row[5] + "；湿度：" + row[6]);
		detail.addProperty("空气质量：" + row[7] + "；紫外线强度：" + row[8]);
		detail.addProperty(row[9]);
		SimpleDateFormat format = new SimpleDateFormat("M月d日");
		Calendar day = Calendar.getInstance();
		for (int i = 10; i < 14; i++) {
			String[] d = row[i].split("\\|");
			detail.addProperty(format.format(day.getTime()) + " " + d[0]);
			for (int j = 1; j < 5; j++) {
				detail.addProperty(d[j]);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return detail;
	}
}
