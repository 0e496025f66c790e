/*
 * Lazily created singleton that wraps an ICU transliterator chain; if building the chain fails,
 * getSelling only strips spaces from the input and lowercases it.
 */
package com.dalvonix.expressway.ui.components.sortlistview;

import android.icu.text.Transliterator;
import android.util.Log;

/**
 * 汉字转拼音（小写、无声调、无空格），例如 "张三" 得到 "zhangsan"；非汉字原样保留。
 * 使用系统 ICU 的 Han-Latin 转写。
 */
public class CharacterParser {
	private static CharacterParser instance;
	private Transliterator transliterator;

	private CharacterParser() {
		try {
			// Han-Latin produces pinyin with tone marks, and Latin-ASCII then removes the marks.
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		} catch (Throwable e) {
			Log.w("CharacterParser", "no Han-Latin transliterator", e);
		}
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** 词组的拼音 */
	public String getSelling(String chs) {
		if (chs == null) {
			// Null input gives the empty string rather than an exception.
			return "";
		}
		String result = chs;
		if (transliterator != null) {
			result = transliterator.transliterate(chs);
		}
		return result.replace(" ", "").toLowerCase();
	}
}
