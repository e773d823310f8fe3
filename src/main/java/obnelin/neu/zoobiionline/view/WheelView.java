package obnelin.neu.zoobiionline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import obnelin.neu.zoobiionline.R;

/**
 * A vertical wheel of text items with the selected one in the middle row. Dragging turns the
 * wheel (OnSelectListener.selecting as the middle item changes) and releasing stops it on the
 * nearest item (endSelect); a tap on a row above or below the middle moves that row to the
 * middle. setDefault selects an item without telling the listener.
 */
public class WheelView extends View {

    /**
     * Rows shown at once; the middle one is the selection.
     */
    private static final int SHOW_COUNT = 5;

    private final ArrayList<String> itemList = new ArrayList<>();
    private int selected = 0;
    /**
     * Drag offset of the items from their resting place, in pixels; positive moves them down.
     */
    private float moveLen = 0;
    private float downY;
    private float lastY;
    private boolean isDragging;
    private final int touchSlop;
    private final Paint textPaint;
    private final Paint linePaint;
    private final int selectedColor;
    private final int normalColor;
    private OnSelectListener onSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selectedColor = getResources().getColor(R.color.color_333333);
        normalColor = getResources().getColor(R.color.color_AAAAAA);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.color_00A7FF));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * Shows these items. The selection keeps its index when the new list still has it, otherwise
     * it moves to the last item.
     */
    public void setData(ArrayList<String> data) {
        itemList.clear();
        if (data != null) {
            itemList.addAll(data);
        }
        moveLen = 0;
        selected = clamp(selected);
        invalidate();
    }

    /**
     * Replaces the items while the wheel is in use, e.g. the days of another month.
     */
    public void resetData(ArrayList<String> data) {
        setData(data);
    }

    /**
     * Selects the item at this index; an index outside the list is ignored.
     */
    public void setDefault(int index) {
        if (index < 0 || index >= itemList.size()) {
            return;
        }
        selected = index;
        moveLen = 0;
        invalidate();
    }

    /**
     * Index of the selected item.
     */
    public int getSelected() {
        return selected;
    }

    private int clamp(int index) {
        if (itemList.isEmpty() || index < 0) {
            return 0;
        }
        return Math.min(index, itemList.size() - 1);
    }

    private float itemHeight() {
        return getHeight() > 0 ? getHeight() / (float) SHOW_COUNT : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (SHOW_COUNT * 40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        for (int i = 0; i < itemList.size(); i++) {
            float y = centerY + (i - selected) * h + moveLen;
            if (y < -h || y > getHeight() + h) {
                continue;
            }
            // Items get smaller and paler away from the middle row.
            float distance = Math.min(Math.abs(y - centerY) / h, 2f);
            textPaint.setTextSize(h * (0.5f - 0.08f * distance));
            textPaint.setColor(distance < 0.5f ? selectedColor : normalColor);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(itemList.get(i), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                isDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    onDrag(event.getY() - lastY, h);
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    // A tap: the tapped row comes to the middle.
                    int offset = Math.round((event.getY() - getHeight() / 2f) / h);
                    selected = clamp(selected + offset);
                    performClick();
                }
                moveLen = 0;
                invalidate();
                notifyEndSelect();
                return true;
            case MotionEvent.ACTION_CANCEL:
                moveLen = 0;
                invalidate();
                notifyEndSelect();
                return true;
            default:
                return true;
        }
    }

    private void onDrag(float dy, float h) {
        int before = selected;
        moveLen += dy;
        while (moveLen > h / 2 && selected > 0) {
            selected--;
            moveLen -= h;
        }
        while (moveLen < -h / 2 && selected < itemList.size() - 1) {
            selected++;
            moveLen += h;
        }
        // The wheel stops at its first and last items.
        moveLen = Math.max(-h / 2, Math.min(h / 2, moveLen));
        if (before != selected && onSelectListener != null) {
            onSelectListener.selecting(selected, itemList.get(selected));
        }
        invalidate();
    }

    private void notifyEndSelect() {
        if (onSelectListener != null) {
            onSelectListener.endSelect(selected, itemList.get(selected));
        }
    }

    public interface OnSelectListener {
        /**
         * The wheel came to rest on this item.
         */
        void endSelect(int id, String text);

        /**
         * The wheel is turning and this item is now in the middle.
         */
        void selecting(int id, String text);
    }
}
