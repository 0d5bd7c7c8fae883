package com.yj.yb.kit;

/**
 * 字符串相关 <br/>
 */
public final class StringKit {

    /**
     * Whitespace-only text counts as not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Digits only: null, empty text, signs and decimals do not match.
     */
    public static boolean matchesNumber(String text) {
        // Length is not limited, so a match can still exceed int range.
        return text != null && text.matches("\\d+");
    }

    private StringKit() {
    }
}
