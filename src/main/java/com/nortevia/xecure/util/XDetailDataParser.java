package com.nortevia.xecure.util;

import java.util.ArrayList;

/**
 * Parses the tree text of the core: one record a line, its values separated by tabs.
 */
public class XDetailDataParser {

	public static final String RECORD_SEPARATOR = "\n";
	public static final String VALUE_SEPARATOR = "\t";

	public static ArrayList<XDetailData> parse(String aTree, int aType) {
		return parse(aTree, aType, 0);
	}

	public static ArrayList<XDetailData> parse(String aTree, int aType, int aMediaID) {
		ArrayList<XDetailData> list = new ArrayList<XDetailData>();
		if (aTree == null)
			return list;
		for (String record : aTree.split(RECORD_SEPARATOR)) {
			if (record.length() == 0)
				continue;
			list.add(new XDetailData(record.split(VALUE_SEPARATOR, -1), aType, aMediaID));
		}
		return list;
	}
}
