/*
 * Lays out text tags left to right in rows that wrap when the next tag would overflow the width.
 * Styling is read from XML attributes at construction, and addTag turns each string into a
 * TagItemView with that styling. One shared click listener forwards a tag's text and attached
 * object to the registered OnTagClickListener. onMeasure walks the children with the same wrapping
 * rule as onLayout and stores rowHeight, which onLayout reuses, so positions depend on the
 * preceding measure pass.
 */
package com.ck101.comics.custom.ui.tags;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.ck101.comics.R;
import com.ck101.comics.utils.AppUtils;

/**
 * 標籤集合
 */
public class TagView extends ViewGroup {

    /**
     * Both spacings stay 0 when the view is created from code, because readAttributes only runs
     * when attributes are supplied.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    /**
     * 行高
     */
    private int rowHeight;
    private float textSize;
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;
    private int normalTextColor;
    private int clickTextColor;
    private int tagBackgroundRes;

    /**
     * No attributes are read here, so tags added to a view built this way get text size 0, colour
     * 0 and no padding or background.
     */
    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Unset attributes fall back to 6 and 4 scaled by the dip factor for horizontal and vertical
     * spacing, 12 scaled by the sp factor for text size, black for both colours, zero padding and
     * no background.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        if (attrs == null)
            return;

        final float scale = AppUtils.dipToPx(getContext());
        final float spScale = AppUtils.spToPx(getContext());
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.TagView, defStyle, 0);
        horizontalSpacing = a.getDimensionPixelSize(R.styleable.TagView_tagHorizontalSpacing, (int) (6 * scale));
        verticalSpacing = a.getDimensionPixelSize(R.styleable.TagView_tagItemSpacing, (int) (4 * scale));
        textSize = a.getDimensionPixelSize(R.styleable.TagView_tagTextSize, (int) (12 * spScale));
        normalTextColor = a.getColor(R.styleable.TagView_tagItemTextColor, Color.BLACK);
        clickTextColor = a.getColor(R.styleable.TagView_tagItemPressedTextColor, Color.BLACK);
        paddingLeft = a.getDimensionPixelSize(R.styleable.TagView_tagPaddingLeft, 0);
        paddingRight = a.getDimensionPixelSize(R.styleable.TagView_tagPaddingRight, 0);
        paddingTop = a.getDimensionPixelSize(R.styleable.TagView_tagPaddingTop, 0);
        paddingBottom = a.getDimensionPixelSize(R.styleable.TagView_tagPaddingBottom, 0);
        tagBackgroundRes = a.getResourceId(R.styleable.TagView_tagItemBackground, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available space is the spec size minus this view's padding; tags wrap against this
        // width.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        //遍历所有子View,得到尺寸
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        // Children are limited to the remaining height only when the parent gives an AT_MOST
        // bound; otherwise they measure unconstrained.
        int heightSpec;
        if (MeasureSpec.AT_MOST == MeasureSpec.getMode(heightMeasureSpec)) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();

        int count = this.getChildCount();
        // Reset on each pass, then grown to the tallest child plus verticalSpacing. Every row
        // advances by this one value: children 40 and 50 high with spacing 4 give rows 54 apart.
        rowHeight = 0;

        for (int i = 0; i != count; ++i) {
            View child = getChildAt(i);

            if (View.GONE == child.getVisibility()) {
                continue;
            }

            child.measure(widthSpec, heightSpec);
            int childWidth = child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + verticalSpacing);

            // A tag that would pass the right edge moves to a new row. With width 300, childLeft
            // 250 and childWidth 60, the sum 310 wraps it, while a 50-wide tag ending exactly at
            // 300 stays.
            if (childLeft + childWidth > width) {
                childLeft = this.getPaddingLeft();
                childTop += rowHeight;
            }

            // Spacing is added after every tag, including the last in a row; it only matters if
            // another tag follows on that row.
            childLeft += childWidth + horizontalSpacing;
        }

        // UNSPECIFIED takes the content height, AT_MOST takes the content height capped at the
        // available height, and EXACTLY keeps the spec size less padding.
        if (MeasureSpec.UNSPECIFIED == MeasureSpec.getMode(heightMeasureSpec)) {
            height = childTop + rowHeight;
        } else if (MeasureSpec.AT_MOST == MeasureSpec.getMode(heightMeasureSpec)) {
            if (childTop + rowHeight < height) {
                height = childTop + rowHeight;
            }
        }

        // The measured width is always the spec width less horizontal padding, even when the tags
        // are narrower.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Here the wrap limit is the full laid-out width r - l.
        int width = r - l;

        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();

        int count = this.getChildCount();

        for (int i = 0; i != count; ++i) {
            View child = getChildAt(i);

            if (View.GONE == child.getVisibility()) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (childLeft + childWidth > width) {
                childLeft = this.getPaddingLeft();
                // Rows step by the rowHeight stored during the last onMeasure, not by this row's
                // own children.
                childTop += rowHeight;
            }

            // Each tag keeps its measured size and is aligned to the top of its row; it is not
            // stretched to the row height.
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            childLeft += childWidth + horizontalSpacing;
        }
    }

    private OnTagClickListener listener;
    /**
     * A single instance is shared by every tag. Views that are not TagItemView are ignored, and
     * the listener gets the button text plus whatever object was stored as the view tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null || !TagItemView.class.isInstance(v))
                return;

            TagItemView tagItemView = (TagItemView) v;
            if (listener != null) {
                listener.onTagClick(TagView.this, tagItemView.getText().toString(), tagItemView.getTag());
            }
        }
    };

    /**
     * 添加一項目
     */
    public void addTag(String tag, Object itemTag) {
        // Null or empty text is silently skipped, so no empty tag is ever added.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        TagItemView item = new TagItemView(getContext());
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        item.setNormalTextColor(normalTextColor);
        item.setClickTextColor(clickTextColor);
        item.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        item.setOnClickListener(clickListener);
        if (tagBackgroundRes != 0) {
            // Each tag gets its own drawable from resources, so press states are not shared
            // between tags.
            item.setBackgroundDrawable(getContext().getResources().getDrawable(tagBackgroundRes));
        }

        //为TagItemView设置数据
        item.setText(tag);
        // A null itemTag leaves the view tag unset, and the click listener then receives null as
        // itemTag.
        if (itemTag != null)
            item.setTag(itemTag);

        addView(item);
        invalidate();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void removeAllTags() {
        this.removeAllViews();
        invalidate();
        requestLayout();
    }

    /**
     * Receives this TagView as view, the tag's text, and the object passed to addTag.
     */
    public interface OnTagClickListener {
        void onTagClick(View view, String tag, Object itemTag);
    }
}
