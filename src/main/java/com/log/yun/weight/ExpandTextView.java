package com.log.yun.weight;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text folded to MAX_LINES lines with a "展开" action, or shown whole with a "收起" action when
 * expanded. Text that fits shows no action. Taps are only reported: a tap on the action calls
 * onSpecialTextClick with the current state (true while expanded), and the listener decides
 * whether to call setExpand; a tap on the text calls onContentTextClick.
 */
public class ExpandTextView extends TextView {

    public interface ClickListener {
        void onContentTextClick();

        void onSpecialTextClick(boolean currentState);
    }

    private static final int MAX_LINES = 4;
    private static final String ELLIPSIS = "…";
    private static final String EXPAND_TEXT = "展开";
    private static final String COLLAPSE_TEXT = " 收起";
    private static final int SPECIAL_COLOR = Color.parseColor("#4A90E2");

    private String mText;
    private boolean mExpand;
    private ClickListener mClickListener;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setCurrentText(String text) {
        mText = text == null ? "" : text;
        render();
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fold point depends on the width, so the text is laid out again once it is known.
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
    }

    private void render() {
        if (mText == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (width <= 0) {
            // Not measured yet: onSizeChanged renders again.
            append(builder, mText, contentSpan);
            setText(builder);
            return;
        }
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(mText, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getLineCount() <= MAX_LINES) {
            append(builder, mText, contentSpan);
        } else if (mExpand) {
            append(builder, mText, contentSpan);
            append(builder, COLLAPSE_TEXT, specialSpan);
        } else {
            // The last shown line is cut back until the ellipsis and "展开" fit after it.
            int start = layout.getLineStart(MAX_LINES - 1);
            int end = layout.getLineEnd(MAX_LINES - 1);
            float tail = paint.measureText(ELLIPSIS + EXPAND_TEXT);
            while (end > start && (mText.charAt(end - 1) == '\n'
                    || paint.measureText(mText, start, end) + tail > width)) {
                end--;
            }
            append(builder, mText.substring(0, end) + ELLIPSIS, contentSpan);
            append(builder, EXPAND_TEXT, specialSpan);
        }
        setText(builder);
    }

    private static void append(SpannableStringBuilder builder, String text, Object span) {
        if (text.isEmpty()) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The body keeps the normal text look.
     */
    private final ClickableSpan contentSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (mClickListener != null) {
                mClickListener.onContentTextClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    };

    private final ClickableSpan specialSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (mClickListener != null) {
                mClickListener.onSpecialTextClick(mExpand);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(SPECIAL_COLOR);
        }
    };
}
