/*
 * Static lookup tables for displaying studio tags. They map a kind to a color resource, a
 * level-plus-kind key to a drawable resource, and a tag id to a name filled from StudioTag lists.
 * Each getter falls back to a default when its key is absent.
 */
package com.jalrevo.moerfinance.studio.helper;

import android.text.TextUtils;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.studio.data.StudioTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUrlUtils {
	public static final int LEVEL_MAX = 3;

	public final static String KIND_ZERO = "0";
	public final static String LEVEL_TWO = "2";
	public final static String LEVEL_THREE = "3";
	public final static String KIND_ONE = "1";
	public final static String KIND_TWO = "2";
	public final static String KIND_FOUR = "4";

	private static final Map<String, String> labels = new HashMap<String, String>();

	private static final Map<String, Integer> colors = new HashMap<String, Integer>();

	private static final Map<String, Integer> drawables = new HashMap<String, Integer>();

	static {
		// Color keys are "1" through "4". Unknown kinds get color11, the same color as kind "1".
		colors.put(KIND_ONE, R.color.color11);
		colors.put(KIND_TWO, R.color.color26);
		colors.put("3", R.color.color27);
		colors.put(KIND_FOUR, R.color.color28);

		// Keys are the level string followed by the kind string. The first digit (0 to 3) picks
		// the image family and the second digit (4 to 7) the item; for example, "15" is gift_bull.
		drawables.put("04", com.caibuluo.app.R.drawable.rocket);
		drawables.put("05", com.caibuluo.app.R.drawable.bull);
		drawables.put("06", com.caibuluo.app.R.drawable.coffer);
		drawables.put("07", com.caibuluo.app.R.drawable.lucky_bag);


		drawables.put("14", com.caibuluo.app.R.drawable.gift_rocket);
		drawables.put("15", com.caibuluo.app.R.drawable.gift_bull);
		drawables.put("16", com.caibuluo.app.R.drawable.gift_coffer);
		drawables.put("17", com.caibuluo.app.R.drawable.gift_lucky_bag);

		drawables.put("24", com.caibuluo.app.R.drawable.barrage_rocket);
		drawables.put("25", com.caibuluo.app.R.drawable.barrage_bull);
		drawables.put("26", com.caibuluo.app.R.drawable.barrage_coffer);
		drawables.put("27", com.caibuluo.app.R.drawable.barrage_lucky_bag);

		drawables.put("34", com.caibuluo.app.R.drawable.history_rocket);
		drawables.put("35", com.caibuluo.app.R.drawable.history_bull);
		drawables.put("36", com.caibuluo.app.R.drawable.history_coffer);
		drawables.put("37", com.caibuluo.app.R.drawable.history_lucky_bag);
	}

	public static int getDrawableRes(String level, String kind) {
		// The key is plain concatenation: level "2" with kind "4" gives "24" (barrage_rocket). Any
		// pair without an entry, for example "4" with "4", gets default_portrait.
		if (drawables.containsKey(level + kind)) {
			return drawables.get(level + kind);
		} else {
			return com.jalrevo.pay.R.drawable.default_portrait;
		}
	}


	public static void loadLabels(List<StudioTag> tags) {
		for (StudioTag tag : tags) {
			// Entries build up across calls. A repeated id overwrites its name, and ids are never
			// removed.
			labels.put(tag.getId(), tag.getName());
		}
	}

	public static String getLabel(String kind) {
		return labels.containsKey(kind) ? labels.get(kind) : "";
	}

	public static int getColorRes(String kind) {
		return colors.containsKey(kind) ? colors.get(kind) : R.color.color11;
	}

	/**
	 * Searches the given list linearly without touching the labels map. It returns "" for an empty
	 * kind, a null list, or no match.
	 */
	public static String findLabel(String kind, List<StudioTag> tags) {
		if (!TextUtils.isEmpty(kind) && tags != null) {
			for (StudioTag tag : tags) {
				if (tag.getId().equals(kind)) {
					return tag.getName();
				}
			}
		}
		return "";
	}

}
