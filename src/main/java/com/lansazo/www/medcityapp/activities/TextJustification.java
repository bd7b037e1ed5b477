/*
 * Justifies a TextView's text by rebuilding it line by line after layout, replacing each space
 * inside a full line with a transparent image wide enough that the line fills the view. justify
 * defers its work with post because the line count and line breaks are only known once the view
 * has been laid out. lineBreak and justifyLine form a separate, string-based approach that pads
 * lines with extra space characters instead of spans.
 */
package com.lansazo.www.medcityapp.activities;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextJustification {

    /** Justifies the text by widening the spaces of every line but the last. */
    public static void justify(final TextView textView) {

        // Guards the posted runnable so the text is rebuilt at most once per justify call.
        final AtomicBoolean isJustify = new AtomicBoolean(false);

        // Captured before posting; the layout's line offsets index into this string, so it must
        // match the text being shown.
        final String textString = textView.getText().toString();

        final TextPaint textPaint = textView.getPaint();

        final SpannableStringBuilder builder = new SpannableStringBuilder();

        textView.post(new Runnable() {

            @Override
            public void run() {

                if (!isJustify.get()) {

                    final int lineCount = textView.getLineCount();

                    // Width available to the text once compound padding on both sides is removed.
                    final int textViewWidth = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();

                    for (int i = 0; i < lineCount; i++) {

                        int lineStart = textView.getLayout().getLineStart(i);

                        int lineEnd = textView.getLayout().getLineEnd(i);

                        String lineString = textString.substring(lineStart, lineEnd);

                        // The last line, and each line that ends a paragraph, is appended
                        // unchanged and stays left aligned.
                        if (i == lineCount - 1 || lineString.endsWith("\n")) {

                            builder.append(new SpannableString(lineString));

                            continue;
                        }

                        // Spaces are counted on the trimmed line, so the trailing space at a wrap
                        // point keeps its normal width and is not stretched.
                        String trimSpaceText = lineString.trim();

                        String removeSpaceText = lineString.replaceAll(" ", "");

                        // Width of the words alone; the remaining width is shared equally by the
                        // spaces, so a 300 px line whose words measure 240 px with 3 spaces gives
                        // each space 20 px.
                        float removeSpaceWidth = textPaint.measureText(removeSpaceText);

                        float spaceCount = trimSpaceText.length() - removeSpaceText.length();

                        float eachSpaceWidth = (textViewWidth - removeSpaceWidth) / (spaceCount);

                        SpannableString spannableString = new SpannableString(lineString);

                        for (int j = 0; j < trimSpaceText.length(); j++) {

                            char c = trimSpaceText.charAt(j);

                            if (c == ' ') {

                                // A fully transparent drawable of the computed width stands in for
                                // the space, widening the gap without drawing anything.
                                Drawable drawable = new ColorDrawable(0x00ffffff);

                                drawable.setBounds(0, 0, (int) eachSpaceWidth, 0);

                                ImageSpan span = new ImageSpan(drawable);

                                // Index j in the trimmed text lines up with lineString when the
                                // line has no leading spaces.
                                spannableString.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        builder.append(spannableString);
                    }

                    // The spanned result replaces the text, and the flag then stops a repeat run.
                    textView.setText(builder);

                    isJustify.set(true);
                }
            }
        });
    }

    /**
     * Greedily packs whitespace-separated words into lines no wider than maxWidth as measured by
     * paint. When a word does not fit, the current line is padded through justifyLine with as many
     * extra spaces as fit in the leftover width, and that word starts the next line. The final
     * line is added without padding. Lines grown by appending start with a space because tempStr
     * begins empty.
     */
    private static ArrayList<String> lineBreak(String toBreak, Paint paint, float maxWidth) {
        String[] arrays = toBreak.split("\\s");
        ArrayList<String> output = new ArrayList<>();
        String tempStr = "";
        for (String array : arrays) {
            if (paint.measureText(tempStr + " " + array) <= maxWidth) {
                tempStr += " " + array;
            } else {
                float gapCount = maxWidth - paint.measureText(tempStr);
                // Whole space widths that fit in the gap: a 30 px gap with 8 px spaces gives 3.
                int spareCount = (int) (gapCount / paint.measureText(" "));
                output.add(justifyLine(tempStr, spareCount));
                tempStr = array;
            }
        }
        output.add(tempStr);
        return output;
    }

    /**
     * Spreads spareCount extra spaces between words. Each full round of one space per gap widens
     * every separator, and the remainder adds one space to each of the first gaps. With 4 words
     * and 5 spares, one round uses 3, leaving 2, so the first two words are followed by 3 spaces
     * and the rest by 2. A separator also follows the last word.
     */
    private static String justifyLine(String input, int spareCount) {
        String[] array = input.split("\\s");
        String toAdd = " ";
        while (true) {
            if (spareCount >= array.length - 1) {
                spareCount -= (array.length - 1);
                toAdd += " ";
            } else break;
        }
        String output = "";
        int count = 0;
        for (String str : array) {
            if (count < spareCount) {
                output += str + " " + toAdd;
            } else
                output += str + toAdd;
            count++;
        }
        return output;
    }
}
