/*
 * Parses an XML string into a DOM once through init. Callers can then look up an element by tag
 * name or by a slash path from the root, and read its text or convert it, or the whole document,
 * into a JSON string or a nested LinkedHashMap. Every lookup goes through findElement. Both
 * conversions are parallel recursions, toJson and toMap, which use childElements to skip
 * non-element nodes. If init failed or was never called, document is null and every lookup returns
 * null.
 */
package com.vellebex.xm.hotel.tool;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 解析接口返回的XML：按名称取节点文字，或把节点转成JSON字符串、Map
 * <p>
 * 转换规则：有子节点的元素转成对象，同名子节点出现多次时转成数组，没有子节点的元素取其文字。
 */
public class ReadXml {

	/**
	 * Null until init parses successfully, and reset to null when parsing fails, so a failed init
	 * also discards any earlier document.
	 */
	private Document document;

	/**
	 * 解析XML字符串
	 */
	public void init(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A null xml throws inside the try and ends with the same null document as a parse
			// error.
			document = builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			document = null;
		}
	}

	/**
	 * 取节点，path为节点名（在整个文档中找第一个），或用"/"分隔的从根节点开始的路径
	 * 
	 * @return 找不到时返回null
	 */
	public XmlElement getElement(String path) {
		Element element = findElement(path);
		return element == null ? null : new XmlElement(element);
	}

	/**
	 * 把节点转成JSON字符串，形如 {"节点名": 内容}
	 */
	public String getElementJson(String path) {
		Element element = findElement(path);
		if (element == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject();
			object.put(element.getNodeName(), toJson(element));
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把节点转成Map，形如 {节点名=内容}，内容为Map、List或String
	 */
	public Map getElementMap(String path) {
		Element element = findElement(path);
		if (element == null) {
			return null;
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(element.getNodeName(), toMap(element));
		return map;
	}

	/**
	 * 把整个文档转成JSON字符串，形如 {"根节点名": 内容}
	 */
	public String getXmlToJson() {
		if (document == null) {
			return null;
		}
		Element root = document.getDocumentElement();
		try {
			JSONObject object = new JSONObject();
			object.put(root.getNodeName(), toJson(root));
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Element findElement(String path) {
		if (document == null || path == null) {
			return null;
		}
		// Any slash switches to path mode. Empty segments are skipped, so "/a/b" and "a/b" both
		// start at the root, and the first non-empty segment must equal the root element's name.
		if (path.contains("/")) {
			String[] names = path.split("/");
			Element current = null;
			for (String name : names) {
				if (name.length() == 0) {
					continue;
				}
				if (current == null) {
					current = document.getDocumentElement();
					if (!current.getNodeName().equals(name)) {
						return null;
					}
				} else {
					List<Element> children = childElements(current);
					Element next = null;
					// The first child with a matching name wins, so later siblings with the same
					// name cannot be reached by a path.
					for (Element child : children) {
						if (child.getNodeName().equals(name)) {
							next = child;
							break;
						}
					}
					if (next == null) {
						return null;
					}
					current = next;
				}
			}
			// A path made only of slashes never sets current, so the result is null.
			return current;
		}
		// Without a slash the whole document is searched in document order, so the first element
		// with that tag at any depth is returned.
		NodeList list = document.getElementsByTagName(path);
		if (list.getLength() == 0) {
			return null;
		}
		return (Element) list.item(0);
	}

	private static List<Element> childElements(Element element) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) node);
			}
		}
		return list;
	}

	private static Object toJson(Element element) throws Exception {
		List<Element> children = childElements(element);
		if (children.isEmpty()) {
			// A leaf becomes its trimmed text, so an empty element gives an empty string;
			// attributes are never read.
			return element.getTextContent().trim();
		}
		JSONObject object = new JSONObject();
		for (Element child : children) {
			String name = child.getNodeName();
			Object value = toJson(child);
			// Repeated names fold into an array from the second occurrence on. For
			// <a><b>1</b><b>2</b><b>3</b></a>, b goes from "1" to ["1","2"] and then
			// ["1","2","3"]. A name seen once stays a plain value, so callers must handle both
			// shapes.
			if (object.has(name)) {
				Object old = object.get(name);
				if (old instanceof JSONArray) {
					((JSONArray) old).put(value);
				} else {
					JSONArray array = new JSONArray();
					array.put(old);
					array.put(value);
					object.put(name, array);
				}
			} else {
				object.put(name, value);
			}
		}
		return object;
	}

	@SuppressWarnings("unchecked")
	private static Object toMap(Element element) {
		List<Element> children = childElements(element);
		if (children.isEmpty()) {
			return element.getTextContent().trim();
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Element child : children) {
			String name = child.getNodeName();
			Object value = toMap(child);
			// Same folding as toJson, with ArrayList in place of JSONArray; LinkedHashMap keeps
			// the children in document order.
			if (map.containsKey(name)) {
				Object old = map.get(name);
				if (old instanceof List) {
					((List<Object>) old).add(value);
				} else {
					List<Object> list = new ArrayList<Object>();
					list.add(old);
					list.add(value);
					map.put(name, list);
				}
			} else {
				map.put(name, value);
			}
		}
		return map;
	}

	/**
	 * XML节点
	 */
	public static class XmlElement {
		private final Element element;

		XmlElement(Element element) {
			this.element = element;
		}

		/** 节点文字 */
		public String getText() {
			// getTextContent concatenates the text of all descendants, so for an element with
			// children the result joins their texts.
			return element.getTextContent().trim();
		}
	}
}
