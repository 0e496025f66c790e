package com.evlalia.smarthighway.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（小写、无声调、音节间无空格），非汉字原样保留。用于通讯录排序和索引。
 */
public class PinyinUtil {

    private static Transliterator transliterator;

    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        synchronized (PinyinUtil.class) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
            return transliterator.transliterate(text).replace(" ", "");
        }
    }
}
