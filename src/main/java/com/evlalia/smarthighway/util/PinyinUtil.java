/*
 * Static shortcut that passes each call straight to getSelling on the shared CharacterParser
 * instance.
 */
package com.evlalia.smarthighway.util;

import com.dalvonix.expressway.ui.components.sortlistview.CharacterParser;

/**
 * 汉字转拼音（小写、无声调、音节间无空格），非汉字原样保留。用于通讯录排序和索引；转写由 CharacterParser 完成。
 */
public class PinyinUtil {

    public static String toPinyin(String text) {
        return CharacterParser.getInstance().getSelling(text);
    }
}
