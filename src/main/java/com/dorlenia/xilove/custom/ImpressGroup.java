/*
 * Horizontal row that holds three tag views for impressions, built once in the constructor. Item
 * height, corner radius, horizontal padding and layout mode come from XML attributes and must be
 * read before addTagViews, which uses them for every tag. All three tags start invisible. tagViews
 * keeps them in the order they were added, so index 0 is the leftmost child.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.ImpressBean;

import java.util.List;

/**
 * 功能模块说明：印象组
 */
public class ImpressGroup extends LinearLayout {
    private Context context;
    private int itemHeight;//印象布局的单个布局的高度
    private int horizontalPadding;//单个印象布局的左右内间距
    private int layoutMode;//布局的方式
    private int radius;
    private ImpressBean[] selectedBeans;
    private ImpressTextView[] tagViews;//用作展示印象用的自定义view
    private List<ImpressBean> impressBeanList;

    public ImpressGroup(Context context) {
        this(context, null);
    }

    public ImpressGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImpressGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImpressGroup);
        itemHeight = (int) typedArray.getDimension(1, 0);
        radius = (int) typedArray.getDimension(3, 0);
        horizontalPadding = (int) typedArray.getDimension(2, 0);
        // Layout mode defaults to 1 when the attribute is absent.
        layoutMode = typedArray.getInt(0, 1);
        typedArray.recycle();

        // Both arrays are fixed at three slots, matching the three tags built below.
        tagViews = new ImpressTextView[3];//初始化三个自定义tagview对象数组
        selectedBeans = new ImpressBean[3];//初始化三个被选择的自定义tagview中对应的对象数组
        addTagViews();
    }

    //添加印象布局
    private void addTagViews() {
        ImpressTextView ITV;
        LinearLayout.LayoutParams params;

        // Mode 1 keeps the default start alignment and only centers vertically; any other value
        // pushes the tags to the right.
        if (layoutMode == 1) {
            this.setGravity(Gravity.CENTER_VERTICAL);//设置水平布局的垂直方向居中
        } else {
            this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        //第一个标签的构建
        ITV = new ImpressTextView(context);
        ITV.setRadius(radius);
        // Width wraps the tag text; height is the attribute value, or 0 if the attribute is
        // missing.
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
        ITV.setLayoutParams(params);
        // The same value pads the text inside each tag and, for the second and third tags, also
        // sets the gap from the previous tag.
        ITV.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        ITV.setGravity(Gravity.CENTER);//水平及垂直都居中
        // Text size is in sp, since setTextSize(float) uses scaled pixels.
        ITV.setTextSize(12);
        // INVISIBLE rather than GONE, so each tag keeps its place in the row before it is shown.
        ITV.setVisibility(INVISIBLE);

        this.addView(ITV);
        tagViews[0] = ITV;

        //第二个标签的构建
        ITV = new ImpressTextView(context);
        ITV.setRadius(radius);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
        // Only tags after the first get a left margin, so the row has no leading gap.
        params.leftMargin = horizontalPadding;
        ITV.setLayoutParams(params);
        ITV.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        ITV.setGravity(Gravity.CENTER);//水平以及垂直都居中
        ITV.setTextSize(12);
        ITV.setVisibility(INVISIBLE);

        this.addView(ITV);
        tagViews[1] = ITV;

        //第三个标签的构建
        ITV = new ImpressTextView(context);
        ITV.setRadius(radius);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
        params.leftMargin = horizontalPadding;
        ITV.setLayoutParams(params);
        ITV.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        ITV.setGravity(Gravity.CENTER);//水平以及垂直都居中
        ITV.setTextSize(12);
        ITV.setVisibility(INVISIBLE);

        this.addView(ITV);
        tagViews[2] = ITV;

    }

    public List<ImpressBean> getImpressBeanList() {
        // Returns the stored list itself, not a copy.
        return impressBeanList;
    }
}
