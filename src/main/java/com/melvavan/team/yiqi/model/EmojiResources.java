/*
 * Static tables for the four pages of the emoji panel. Each page has an array of drawable ids and
 * an array of message tags, paired by index: the tag at position i names the image at position i.
 * Pages one to three hold 24 entries each and page four holds 21, so code that lays out a page has
 * to use the array's length rather than a fixed 24.
 */
package com.melvavan.team.yiqi.model;

import com.melvavan.team.R;

/**
 * 表情面板四页的图片及其在消息中的名称（[f000]…）
 */
public class EmojiResources {
	/**
	 * Index i here and in page1Names describe one emoji, e.g. index 5 is drawable f005 with tag
	 * "[f005]".
	 */
	public static final int[] page1Ids = {
		R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005,
		R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011,
		R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017,
		R.drawable.f018, R.drawable.f019, R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023,
	};
	/**
	 * Order must match page1Ids exactly; a swapped tag would show one image but send another's
	 * tag.
	 */
	public static final String[] page1Names = {
		"[f000]", "[f001]", "[f002]", "[f003]", "[f004]", "[f005]",
		"[f006]", "[f007]", "[f008]", "[f009]", "[f010]", "[f011]",
		"[f012]", "[f013]", "[f014]", "[f015]", "[f016]", "[f017]",
		"[f018]", "[f019]", "[f020]", "[f021]", "[f022]", "[f023]",
	};
	/**
	 * Numbering continues from page one: page two starts at f024, so the tag number is 24 plus the
	 * index.
	 */
	public static final int[] page2Ids = {
		R.drawable.f024, R.drawable.f025, R.drawable.f026, R.drawable.f027, R.drawable.f028, R.drawable.f029,
		R.drawable.f030, R.drawable.f031, R.drawable.f032, R.drawable.f033, R.drawable.f034, R.drawable.f035,
		R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039, R.drawable.f040, R.drawable.f041,
		R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047,
	};
	public static final String[] page2Names = {
		"[f024]", "[f025]", "[f026]", "[f027]", "[f028]", "[f029]",
		"[f030]", "[f031]", "[f032]", "[f033]", "[f034]", "[f035]",
		"[f036]", "[f037]", "[f038]", "[f039]", "[f040]", "[f041]",
		"[f042]", "[f043]", "[f044]", "[f045]", "[f046]", "[f047]",
	};
	/**
	 * Page three: the tag number is 48 plus the index.
	 */
	public static final int[] page3Ids = {
		R.drawable.f048, R.drawable.f049, R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053,
		R.drawable.f054, R.drawable.f055, R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059,
		R.drawable.f060, R.drawable.f061, R.drawable.f062, R.drawable.f063, R.drawable.f064, R.drawable.f065,
		R.drawable.f066, R.drawable.f067, R.drawable.f068, R.drawable.f069, R.drawable.f070, R.drawable.f071,
	};
	public static final String[] page3Names = {
		"[f048]", "[f049]", "[f050]", "[f051]", "[f052]", "[f053]",
		"[f054]", "[f055]", "[f056]", "[f057]", "[f058]", "[f059]",
		"[f060]", "[f061]", "[f062]", "[f063]", "[f064]", "[f065]",
		"[f066]", "[f067]", "[f068]", "[f069]", "[f070]", "[f071]",
	};
	/**
	 * Page four stops at f092 with 21 entries; an image added here needs its tag at the same index
	 * in page4Names.
	 */
	public static final int[] page4Ids = {
		R.drawable.f072, R.drawable.f073, R.drawable.f074, R.drawable.f075, R.drawable.f076, R.drawable.f077,
		R.drawable.f078, R.drawable.f079, R.drawable.f080, R.drawable.f081, R.drawable.f082, R.drawable.f083,
		R.drawable.f084, R.drawable.f085, R.drawable.f086, R.drawable.f087, R.drawable.f088, R.drawable.f089,
		R.drawable.f090, R.drawable.f091, R.drawable.f092,
	};
	public static final String[] page4Names = {
		"[f072]", "[f073]", "[f074]", "[f075]", "[f076]", "[f077]",
		"[f078]", "[f079]", "[f080]", "[f081]", "[f082]", "[f083]",
		"[f084]", "[f085]", "[f086]", "[f087]", "[f088]", "[f089]",
		"[f090]", "[f091]", "[f092]",
	};
}
