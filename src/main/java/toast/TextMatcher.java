package toast;

/**
 * @description : 样式Toast
 * 自定义检查toast显示的文本是否匹配
 */

public interface TextMatcher {
    /**
     * Checks whether the provided CharSequence matches
     *
     * @param text the string to do the comparison with
     */
    boolean matches(CharSequence text);
}
