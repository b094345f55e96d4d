/*
 * A sticker on the edited image: its content (id iv_new_view) under its control items, a border
 * and a delete icon (id iv_delete_view). A tap reports the sticker to its OnViewClickListener; a
 * drag moves it inside its parent.
 */
package com.telnono.editorphotos.widgets.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telnono.editorphotos.R;
import com.telnono.editorphotos.listeners.OnViewClickListener;

/**
 * The constructor adds the subclass content first, inset by margins, and then inflates
 * sticker_view into this layout, so the border and delete icon come after the content and draw
 * over it.
 */
public abstract class StickerView extends FrameLayout {

    private final View border;
    private final View deleteIcon;
    private final int touchSlop;
    private OnViewClickListener onViewClickListener;
    private float downX, downY, startX, startY;
    private boolean dragged;

    public StickerView(Context context) {
        super(context);
        // How many pixels a touch must travel before it counts as a drag rather than a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View content = getMainView();
        content.setId(R.id.iv_new_view);
        // Twice the padding dimension on each side: with a padding of 8 px, the content sits 16 px
        // in from every edge.
        int inset = getResources().getDimensionPixelSize(R.dimen.padding) * 2;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        addView(content, params);
        LayoutInflater.from(context).inflate(R.layout.sticker_view, this, true);
        border = findViewById(R.id.iv_border);
        deleteIcon = findViewById(R.id.iv_delete_view);
    }

    /** The sticker's content, built once by the subclass. */
    protected abstract View getMainView();

    /**
     * Reads only the border, since setControlItemsVisibility sets the border and the delete icon
     * together.
     */
    public int getControlItemsVisibility() {
        return border.getVisibility();
    }

    public void setControlItemsVisibility(int visibility) {
        border.setVisibility(visibility);
        deleteIcon.setVisibility(visibility);
    }

    /** Sets the control items to the opposite of the given visibility and returns it. */
    public int toggleControlItemsVisibility(int visibility) {
        // VISIBLE gives GONE, while GONE or INVISIBLE gives VISIBLE.
        int toggled = visibility == VISIBLE ? GONE : VISIBLE;
        setControlItemsVisibility(toggled);
        return toggled;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onViewClickListener != null)
            onViewClickListener.onViewClick(this);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets use raw screen coordinates because setX moves the view during the drag, which
        // would shift its local coordinates. On ACTION_DOWN they are stale and unused.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, the gesture stays a drag until the next down: with a slop of
                // 16, an offset of 12,9 (length 15) is still a tap, but 12,12 (about 17) is a
                // drag.
                dragged |= Math.hypot(dx, dy) > touchSlop;
                if (dragged) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // The position is the start plus the whole offset, held between 0 and the room
                    // left in the parent. A sticker larger than its parent pins to 0.
                    setX(clamp(startX + dx, parent.getWidth() - getWidth()));
                    setY(clamp(startY + dy, parent.getHeight() - getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only an up with no drag clicks, and ACTION_CANCEL clicks nothing.
                if (!dragged)
                    performClick();
                break;
        }
        return true;
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(value, max));
    }
}
