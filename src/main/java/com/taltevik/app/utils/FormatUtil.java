/*
 * Re-indents a JSON string with newlines and tabs. It walks the string one character at a time and
 * tracks whether it is inside a quoted string, so brackets and commas inside values are left
 * alone.
 */
package com.taltevik.app.utils;

/**
 * 格式化Json输出类
 */
public class FormatUtil {
    /**
     * Example: {"a":[1,2]} becomes the lines {, \t"a":[, \t\t1,, \t\t2, \t] and }. Existing
     * whitespace is copied unchanged, and null or empty input returns "".
     */
    public static String formatJson(String jsonStr) {
        if (null == jsonStr || "".equals(jsonStr))
            return "";
        StringBuilder sb = new StringBuilder();
        int index = 0;
        int indent = 0;
        char last = '\0';
        char current = '\0';
        boolean isInQuotationMarks = false;
        while (index < jsonStr.length()) {
            last = current;
            current = jsonStr.charAt(index);
            switch (current) {
                case '"':
                    // A quote right after a backslash is escaped and does not end the string.
                    if (last != '\\') {
                        isInQuotationMarks = !isInQuotationMarks;
                    }
                    sb.append(current);
                    break;
                case '{':
                case '[':
                    sb.append(current);
                    if (!isInQuotationMarks) {
                        sb.append('\n');
                        indent++;
                        addIndentBlank(sb, indent);
                    }
                    break;
                case '}':
                case ']':
                    if (!isInQuotationMarks) {
                        sb.append('\n');
                        indent--;
                        addIndentBlank(sb, indent);
                    }
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    if (last != '\\' && !isInQuotationMarks) {
                        sb.append('\n');
                        addIndentBlank(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
            }
            index++;
        }
        return sb.toString();
    }

    /**
     * 添加缩进（制表符）
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        // An indent of zero or less adds nothing, so extra closing brackets do not throw.
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }
}
