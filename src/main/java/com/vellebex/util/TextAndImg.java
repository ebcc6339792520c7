package com.vellebex.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TextAndImg {
	/**
	 * Shared result of every getText call on this instance; it is never cleared, so a second
	 * getTextArray call returns the first call's items followed by the new ones.
	 */
	private JSONArray jsona = new JSONArray();

	public void getText(String text) {
		JSONObject jsono;
		int index = text.indexOf("<");
		// Each search starts at the previous match, so a link only counts if it lies after the
		// '<', '.jpg' after the link and '>' after '.jpg'; a miss at any step makes every later
		// index -1.
		int indexa = index == -1 ? -1 : text.indexOf("http://", index);
		int indexb = indexa == -1 ? -1 : text.indexOf(".jpg", indexa);
		int indexc = indexb == -1 ? -1 : text.indexOf(">", indexb);

		// With no '<' left, or no image link and closing '>' after it, the rest becomes one text
		// item, even when empty: text ending in ">" yields a final item with content "".
		if (indexc == -1) {
			jsono = new JSONObject();
			jsono.put("type", "text");
			jsono.put("content", text);
			jsona.add(jsono);
		} else {
			jsono = new JSONObject();

			jsono.put("type", "text");
			jsono.put("content", text.substring(0, index));
			jsona.add(jsono);
			JSONObject jsonoa = new JSONObject();
			jsonoa.put("type", "img");
			jsonoa.put("content", text.substring(indexa, indexb + 4));
			jsona.add(jsonoa);

			// Recursion resumes after the first '>' in the remaining string, which exists because
			// indexc was found, so each call works on a shorter string until the base case is
			// reached.
			String jieguo = text.substring(text.indexOf(">") + 1);
			getText(jieguo);

		}
	}

	public JSONArray getTextArray(String text) {
		getText(text);
		return jsona;
	}

	/**
	 * Runs the parser on a sample rich-text description and prints the resulting JSON array.
	 */
	public static void main(String[] args) {
		String content = "酒店介绍南昌神龙潭逸景营地南昌逸景营地位于太平镇神龙潭景区，是一家全国首家连锁生态度假营地。结合当地特色美食、休闲度假活动、户外活动、景区活动，为旅客打造一个亲密接触大自然，生活在美丽风景中的独特度假体验。<img alt=\"\" data-cke-saved-src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/fwVVof.jpg\"src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/fwVVof.jpg\">南昌神龙潭逸景营地<img alt=\"\"data-cke-saved-src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/vyhPqx.jpg\"src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/vyhPqx.jpg\">南昌神龙潭逸景营地南昌逸景营地为了给每一个厌倦阴霾笼罩的都市人提供一个重归自然的平台，将每一个营地都精心设立在美丽独特的风景中，努力为顾客打造与自然零距离接触，以及享受到最贴心、最高品质的酒店专业服务。<img alt=\"\"data-cke-saved-src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/QVKXQb.jpg\"src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/QVKXQb.jpg\">百灵别墅<img alt=\"\"data-cke-saved-src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/qTHyGR.jpg\"src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/qTHyGR.jpg\">大雁别墅来到逸景，暂且放下快节奏的生活方式，融入自然，享受慢生活，在逸景营地养身、养心、养性，让心灵在大自然中沉淀、归真。<img alt=\"\"data-cke-saved-src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/4cUT92.jpg\"src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/4cUT92.jpg\">大雁房<img alt=\"\"data-cke-saved-src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/NRff0C.jpg\"src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/NRff0C.jpg\">浪漫餐厅景点介绍三宝树、神龙潭神龙潭又名脚鱼潭，是“豫章十景”之一，位于梅岭景区腹地，距南昌市区约30公里，是一处以自然风光为依托，山乡风情、民俗民风为文化内涵，以青山常翠、曲径通幽、溪流飞瀑、涧泉长鸣为特色的景区。拥有神龙潭瀑布、虎啸泉瀑布、潭上潭瀑布、龙吟谷、兰竹溪、佛子岭、千年红豆杉等自然胜境。<img alt=\"\"data-cke-saved-src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/aTE7fp.jpg\"src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/aTE7fp.jpg\">神龙潭神龙潭景区属山地型旅游区，区内群山环抱，悬崖耸立，溪谷幽深，地形变化丰富。集游览观光、休闲度假、山地健身功能于一体，可满足游客回归自然山水、品味山村风光，感知地方文化，享受休闲世界的需求。<img alt=\"\"data-cke-saved-src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/5RniZS.jpg\"src=\"http://pic3.40017.cn/zzy/lineimage/2015/02/27/13/5RniZS.jpg\">神龙潭";
		TextAndImg tm = new TextAndImg();
		JSONArray jsona = tm.getTextArray(content);
		System.out.println(jsona.toString());
	}
}
