/*
 * Html.fromHtml calls handleTag for each tag it does not handle itself. When a tag listed in
 * colors closes, the text appended since that tag opened gets a ForegroundColorSpan of its colour.
 * starts holds each open tag's position between the two calls.
 */
package com.raltara.andsdk.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

import java.util.HashMap;
import java.util.Map;

/**
 * Colours the text between a placeholder tag's opening and closing with that placeholder's colour
 * (see HtmlTextUtils.toSpannedText). Other unknown tags are ignored.
 */
public final class ColorTagHandler implements Html.TagHandler {
    /**
     * Keys are tag names exactly as the parser reports them, and values are colour ints passed to
     * ForegroundColorSpan.
     */
    public final Map<String, Integer> colors;
    public final HashMap<String, Integer> starts = new HashMap<>();

    public ColorTagHandler(Map<String, Integer> colors) {
        this.colors = colors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        Integer color = colors.get(tag);
        if (color == null) {
            return;
        }
        if (opening) {
            // A second opening of the same tag before it closes overwrites this start, so the span
            // then begins at the inner opening.
            starts.put(tag, output.length());
        } else {
            // The entry is removed, so each opening pairs with at most one close; a close with no
            // opening finds null and adds no span.
            Integer start = starts.remove(tag);
            // An empty range is skipped: for "<c></c>" the start equals the length, so no
            // zero-width span is set.
            if (start != null && start < output.length()) {
                output.setSpan(new ForegroundColorSpan(color), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
