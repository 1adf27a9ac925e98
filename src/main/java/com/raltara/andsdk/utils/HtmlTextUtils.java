/*
 * Shows strings that may hold HTML in a TextView, with support for a custom color tag.
 * toSpannedText rewrites each valid opening color tag into a numbered placeholder tag and records
 * its parsed ARGB value in a map. It tracks open placeholders on a stack so each closing color tag
 * closes the most recent one, then parses the result with Html.fromHtml and ColorTagHandler.
 * setHtmlText swaps each URLSpan for a LinkSpan and enables link clicks; text without any tag is
 * shown plain.
 */
package com.raltara.andsdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class HtmlTextUtils {
    /**
     * Matches any opening or closing tag whose name starts with a letter; one match is enough to
     * treat the text as HTML.
     */
    public static final Pattern tagPattern = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");
    /**
     * Matches forms such as <color=#f00>, <color value="red"> or <color color=\'#80ff0000\'>, with
     * the color in group 1; the second alternative matches the closing tag and leaves group 1
     * null.
     */
    public static final Pattern colorTagPattern = Pattern.compile(
            "<\\s*color(?:\\s+(?:value|color))?\\s*=\\s*\\\\?[\"']?(#[0-9a-fA-F]{3,8}|[a-zA-Z]+)\\\\?[\"']?\\s*>|"
                    + "<\\s*/\\s*color\\s*>",
            Pattern.CASE_INSENSITIVE
    );
    /**
     * Tells a closing-tag match apart from an opening one.
     */
    public static final Pattern colorClosePattern = Pattern.compile(
            "^<\\s*/\\s*color\\s*>$",
            Pattern.CASE_INSENSITIVE
    );

    public static void setHtmlText(TextView textView, String html) {
        if (html != null && tagPattern.matcher(html).find()) {
            CharSequence text = toSpannedText(html);
            Context context = textView.getContext();

            if (text instanceof Spanned) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(text);

                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                for (URLSpan span : spans) {
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    int flags = spannable.getSpanFlags(span);

                    // The LinkSpan is set on the same range with the same flags, so only link
                    // handling changes.
                    spannable.removeSpan(span);
                    spannable.setSpan(new LinkSpan(context, span.getURL()), start, end, flags);
                }

                text = spannable;
            }

            textView.setText(text);
            textView.setLinksClickable(true);
            textView.setClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Null or tagless text is shown as given, and link handling from an earlier HTML call
            // is switched off.
            textView.setText(html);
            textView.setMovementMethod(null);
            textView.setLinksClickable(false);
        }
    }

    public static CharSequence toSpannedText(String html) {
        if (html != null && tagPattern.matcher(html).find()) {
            // Escaped quotes are turned into plain quotes before the text is parsed.
            String htmlToParse = html
                    .replace("\\\"", "\"")
                    .replace("\\'", "'");

            Matcher matcher = colorTagPattern.matcher(htmlToParse);
            StringBuffer converted = new StringBuffer();
            Map<String, Integer> colors = new HashMap<>();
            ArrayDeque<String> colorStack = new ArrayDeque<>();
            int nextPlaceholder = 0;

            while (matcher.find()) {
                if (colorClosePattern.matcher(matcher.group()).matches()) {
                    // A closing tag with no open placeholder is removed.
                    if (colorStack.isEmpty()) {
                        matcher.appendReplacement(converted, "");
                    } else {
                        // The stack pairs nested tags: <color=red>a<color=#0f0>b</color>c</color>
                        // becomes <joycolor0>a<joycolor1>b</joycolor1>c</joycolor0>.
                        matcher.appendReplacement(converted, Matcher.quoteReplacement("</" + colorStack.pop() + ">"));
                    }
                } else {
                    Integer color = null;
                    String colorValue = matcher.group(1);
                    if (colorValue != null) {
                        try {
                            color = Color.parseColor(normalizeColor(colorValue));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }

                    // An opening tag whose color fails to parse is removed, and nothing is pushed
                    // or recorded.
                    if (color == null) {
                        matcher.appendReplacement(converted, "");
                        continue;
                    }

                    // quoteReplacement is needed because appendReplacement treats '$' and '\' as
                    // special characters.
                    String tag = "joycolor" + nextPlaceholder++;
                    colors.put(tag, color);
                    colorStack.push(tag);
                    matcher.appendReplacement(converted, Matcher.quoteReplacement("<" + tag + ">"));
                }
            }
            // Copies the text after the last match; without it the tail would be lost.
            matcher.appendTail(converted);
            String preprocessedHtml = converted.toString();

            // On API 24 and later, the flag-taking overload is used so CSS color values in the
            // HTML are applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(
                        preprocessedHtml,
                        Html.FROM_HTML_OPTION_USE_CSS_COLORS,
                        null,
                        new ColorTagHandler(colors)
                );
            }
            return Html.fromHtml(preprocessedHtml, null, new ColorTagHandler(colors));
        }
        // Returns the input unchanged, which is null for null input.
        return html;
    }

    /**
     * Expands short hex forms, since Color.parseColor accepts only 6 or 8 digits: "#f0a" becomes
     * "#ff00aa" and "#8f0a" becomes "#88ff00aa". Names and other lengths pass through, and invalid
     * ones are caught by the caller.
     */
    public static String normalizeColor(String colorValue) {
        if (colorValue.length() == 4 && colorValue.charAt(0) == '#') {
            return "#"
                    + colorValue.charAt(1) + colorValue.charAt(1)
                    + colorValue.charAt(2) + colorValue.charAt(2)
                    + colorValue.charAt(3) + colorValue.charAt(3);
        }
        if (colorValue.length() == 5 && colorValue.charAt(0) == '#') {
            return "#"
                    + colorValue.charAt(1) + colorValue.charAt(1)
                    + colorValue.charAt(2) + colorValue.charAt(2)
                    + colorValue.charAt(3) + colorValue.charAt(3)
                    + colorValue.charAt(4) + colorValue.charAt(4);
        }
        return colorValue;
    }
}
