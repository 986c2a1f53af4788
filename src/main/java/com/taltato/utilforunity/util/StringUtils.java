package com.taltato.utilforunity.util;

import com.taltato.utilforunity.logic.FileLogic;

/**
 * 字符串判断
 */
public class StringUtils {

    /** null、空串或只有空白为true */
    public static boolean isBlank(String text) {
        return FileLogic.getInstance().isEmpty(text);
    }
}
