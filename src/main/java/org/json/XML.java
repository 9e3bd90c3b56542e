package org.json;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML to JSON for the settings file: an element becomes a key of its parent; its attributes and
 * child elements become its members, a repeated element an array, and an element with only text
 * its trimmed text (text beside members goes to "content").
 */
public class XML {

	public static JSONObject toJSONObject(String xml) throws JSONException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			JSONObject root = new JSONObject();
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					root.accumulate(parser.getName(), readElement(parser));
				}
			}
			return root;
		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}
	}

	private static Object readElement(XmlPullParser parser) throws Exception {
		JSONObject element = new JSONObject();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				element.accumulate(parser.getName(), readElement(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		String content = text.toString().trim();
		if (element.length() == 0) {
			return content;
		}
		if (content.length() > 0) {
			element.put("content", content);
		}
		return element;
	}
}
