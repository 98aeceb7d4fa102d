/*
 * Draws a colour swatch: a border rectangle over the padded area, then a pattern and the fill
 * colour inside a one-pixel inset. onSizeChanged sets the outer bounds from padding and calls
 * updateInnerBounds to derive the inset and rebuild the pattern, so onDraw relies on a size change
 * having happened first. The setters store a colour and invalidate to trigger a redraw.
 */
package com.fenvidex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View {
    
    private static final int DEFAULT_BORDER_COLOR = 0xFF6E6E6E;
    
    private Paint borderPaint;
    private Paint fillPaint;
    
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int color = 0xFF000000;
    
    private RectF outerBounds;
    private RectF innerBounds;
    
    private PatternDrawable pattern;
    /**
     * Static, so every instance shares it; each constructor overwrites it with the current display
     * density.
     */
    private static float density = 1f;

    public ColorPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }
    
    /** Initialize the paints */
    private void initPaints() {
        borderPaint = new Paint();
        fillPaint = new Paint();
        density = getContext().getResources().getDisplayMetrics().density;
    }
    
    /** Set up the new size of the inner bounds based on the outer bounds */
    private void updateInnerBounds() {
        // Example: outer (0,0,100,50) gives inner (1,1,99,49), leaving a one-pixel border ring
        // visible around the fill.
        innerBounds = new RectF(outerBounds.left + 1, outerBounds.top + 1, outerBounds.right -1, outerBounds.bottom - 1);
        
        // The pattern cell is 5 dp converted to pixels, e.g. 10 px at density 2, and it is rebuilt
        // on every resize.
        pattern = new PatternDrawable((int)(5 * density));
        pattern.setBounds(Math.round(innerBounds.left), 
                Math.round(innerBounds.top),
                Math.round(innerBounds.right), 
                Math.round(innerBounds.bottom));
    }
    
    public int getBorderColor() {
        return borderColor;
    }
    
    public int getColor() {
        return color;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        
        RectF bounds = innerBounds;
        
        borderPaint.setColor(borderColor);
        canvas.drawRect(outerBounds, borderPaint);
        
        if (pattern != null) {
            pattern.draw(canvas);
        }
        
        fillPaint.setColor(color);
        // The fill is drawn after the pattern, so an opaque colour hides it and a translucent one
        // lets it show through.
        canvas.drawRect(bounds, fillPaint);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outerBounds = new RectF();
        outerBounds.left = getPaddingLeft();
        outerBounds.right = w - getPaddingRight();
        outerBounds.top = getPaddingTop();
        outerBounds.bottom = h - getPaddingBottom();
        updateInnerBounds();
    }
    
    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }
    
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

}
