/*
 * Replaces emoticon codes in chat text with inline images. buildExpressionText compiles the
 * caller's pattern case-insensitively and passes the text to applyExpressionSpans, which maps each
 * match to a drawable id by reading the same-named static field of DrawableIds after stripping the
 * [/ and ] wrapper. Any failure, such as a code with no matching field, is logged and the spans
 * already set are kept.
 */
package com.melvavan.team.yiqi.chat2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import com.melvavan.team.DrawableIds;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtils {

    public static SpannableString buildExpressionText(Context context, 
    		boolean show, String text, String check) {
        SpannableString spannableString = new SpannableString(text);
        Pattern sinaPatten = Pattern.compile(check, Pattern.CASE_INSENSITIVE);
        try {
        	applyExpressionSpans(context, show, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }
    
    /**
     * After placing one image it recurses from the end of that match and then breaks, so each
     * deeper call handles the remaining text and matches before start are skipped. For [/a] x
     * [/b], the outer call spans [/a] and recurses from 4, where [/b] gets spanned. A field value
     * of 0 leaves that code as text and moves on.
     */
    public static void applyExpressionSpans(Context context, boolean show, SpannableString spannableString, 
    		Pattern sinaPatten, int start) throws IllegalAccessException, NoSuchFieldException {
        Matcher matcher = sinaPatten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            Field field = DrawableIds.class.getDeclaredField(key.replace("[/", "").replace("]", ""));
            int resId = Integer.parseInt(field.get(null).toString());
            if (resId != 0){
            	// 将Drawable转换为Bitmap
            	Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                ImageSpan imageSpan = null;
                // show selects the Context-aware constructor, which scales the bitmap by the
                // display density.
                if(show) {
                	imageSpan = new ImageSpan(context, bitmap);
                }
                else {
                	imageSpan = new ImageSpan(bitmap);
                }
                int end = matcher.start() + key.length();
                // 用图片替换匹配到的文字
                spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (end < spannableString.length()) {
                	applyExpressionSpans(context, show, spannableString, sinaPatten, end);
                }
                break;
            }
        }
    }

}
