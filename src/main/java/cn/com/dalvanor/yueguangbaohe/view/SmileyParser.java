/*
 * Builds, once per init, a map from each smiley code to its drawable id and one regex that matches
 * any code. addSmileySpans then runs that regex over a text and covers each match with an image
 * span looked up in the map. init must run before getInstance, which returns null until then.
 */
package cn.com.dalvanor.yueguangbaohe.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import cn.com.dalvanor.yueguangbaohe.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows smiley codes as images: each code of the array default_smiley_texts stands for the
 * drawable named at the same index of default_smiley_icon_names.
 */
public class SmileyParser {
    private static SmileyParser sInstance;

    private final Context mContext;
    private final Map<String, Integer> mSmileyToRes = new HashMap<String, Integer>();
    private final Pattern mPattern;

    private SmileyParser(Context context) {
        mContext = context;
        Resources resources = context.getResources();
        String[] texts = resources.getStringArray(R.array.default_smiley_texts);
        String[] iconNames = resources.getStringArray(R.array.default_smiley_icon_names);
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            // Codes and icon names are paired by index, so the icon array must be at least as long
            // as the text array; a name with no drawable gives id 0.
            mSmileyToRes.put(texts[i], resources.getIdentifier(iconNames[i], "drawable",
                    context.getPackageName()));
            // Quoting makes each code match literally: codes ":)" and ":(" give the pattern
            // \Q:)\E|\Q:(\E.
            pattern.append(pattern.length() == 0 ? "" : "|").append(Pattern.quote(texts[i]));
        }
        mPattern = Pattern.compile(pattern.toString());
    }

    public static void init(Context context) {
        sInstance = new SmileyParser(context);
    }

    public static SmileyParser getInstance() {
        return sInstance;
    }

    /** The text with an image span over each smiley code in it. */
    public CharSequence addSmileySpans(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPattern.matcher(text);
        // At any position the first listed code that matches wins, so a code that is a prefix of a
        // later one hides it there.
        while (matcher.find()) {
            builder.setSpan(new ImageSpan(mContext, mSmileyToRes.get(matcher.group())),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
