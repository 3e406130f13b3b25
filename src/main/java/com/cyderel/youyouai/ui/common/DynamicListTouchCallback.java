/*
 * Drives drag-to-reorder and swipe-to-delete for a dynamic list, with both gestures turned on or
 * off by the adapter's flags. While an item is dragged, onChildDraw lifts it with a translationZ
 * animation and raises its elevation above every sibling, saving the old elevation in a view tag.
 * clearView later restores that elevation and resets the translations. The two flags, selected and
 * reset, pass state between onChildDraw and clearView to time the lift and drop animations. During
 * a swipe, onChildDrawOver paints a red strip and the delete icon into the uncovered area. Both
 * visuals are built lazily on first use.
 */
package com.cyderel.youyouai.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewCompat$Api21Impl;
import androidx.recyclerview.widget.ItemTouchHelper$SimpleCallback;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView$ViewHolder;

import com.cyderel.youyouai.R;

import java.util.WeakHashMap;

import kotlin.SynchronizedLazyImpl;

public final class DynamicListTouchCallback extends ItemTouchHelper$SimpleCallback {
    public final BaseDynamicListUi adapter;
    public final Context ctx;
    public final SynchronizedLazyImpl deleteBackground$delegate;
    public final SynchronizedLazyImpl deleteIcon$delegate;
    public boolean reset;
    public boolean selected;

    public DynamicListTouchCallback(Context context, BaseDynamicListUi adapter) {
        super();
        // In ItemTouchHelper's callback, -1 means the maximum scroll speed has not been computed
        // yet, so it is worked out on first use.
        this.mCachedMaxScrollSpeed = -1;
        // Swipe left to delete, drag up/down to reorder
        this.mDefaultSwipeDirs = adapter.enableAddAndDelete ? 4 : 0;
        // When an adapter flag is false the mask is 0, which turns that gesture off completely.
        this.mDefaultDragDirs = adapter.enableOrder ? 3 : 0;
        this.ctx = context;
        this.adapter = adapter;
        // Starts true so the first drag frame triggers the lift animation.
        this.selected = true;
        // SynchronizedLazyImpl builds each visual once, on first getValue, under a lock. No
        // drawable or bitmap exists until the first swipe is drawn.
        this.deleteBackground$delegate = new SynchronizedLazyImpl(new DynamicListTouchCallback$$ExternalSyntheticLambda0(this, 0));
        this.deleteIcon$delegate = new SynchronizedLazyImpl(new DynamicListTouchCallback$$ExternalSyntheticLambda0(this, 1));
    }

    /**
     * Restores the elevation that onChildDraw saved in the tag and clears the tag, so the next
     * drag saves a fresh value. It zeroes both translations. Setting reset makes the next drag
     * frame animate translationZ back to 0.
     */
    public final void clearView(RecyclerView$ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float floatValue = ((Number) tag).floatValue();
            WeakHashMap weakHashMap = ViewCompat.sViewPropertyAnimatorMap;
            ViewCompat$Api21Impl.setElevation(itemView, floatValue);
        }
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        itemView.setTranslationX(0.0f);
        itemView.setTranslationY(0.0f);
        this.reset = true;
    }

    public final Bitmap getDeleteIcon() {
        return (Bitmap) this.deleteIcon$delegate.getValue();
    }

    /**
     * Action state 2 is ItemTouchHelper's drag state. Trace: the first drag frame lifts the item
     * by 4 dp (density 2.75 gives 11 px) over 200 ms and clears selected. clearView then sets
     * reset. On the next drag frame, the reset branch animates back to 0 and sets selected again,
     * so the frame after that lifts the item once more.
     */
    public final void onChildDraw(RecyclerView recyclerView, RecyclerView$ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float maxElevation = 0.0f;
        View itemView = viewHolder.itemView;
        if (actionState == 2) {
            if (this.selected) {
                this.selected = false;
                ViewPropertyAnimator animate = itemView.animate();
                animate.setDuration(200L);
                animate.translationZ(recyclerView.getContext().getResources().getDisplayMetrics().density * 4.0f);
            }
            if (this.reset) {
                this.reset = false;
                this.selected = true;
                ViewPropertyAnimator animate2 = itemView.animate();
                animate2.setDuration(200L);
                animate2.translationZ(0.0f);
            }
        }
        // The tag check makes this run once per gesture. The item's own elevation is saved, and it
        // is set 1 above the highest sibling. Example: siblings at 0, 2 and 3 give 4. The item
        // then draws on top while it moves.
        if (isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            WeakHashMap weakHashMap = ViewCompat.sViewPropertyAnimatorMap;
            Float elevation = ViewCompat$Api21Impl.getElevation(itemView);
            int childCount = recyclerView.getChildCount();
            for (int i2 = 0; i2 < childCount; i2++) {
                View childAt = recyclerView.getChildAt(i2);
                if (childAt != itemView) {
                    WeakHashMap weakHashMap2 = ViewCompat.sViewPropertyAnimatorMap;
                    float childElevation = ViewCompat$Api21Impl.getElevation(childAt);
                    if (childElevation > maxElevation) {
                        maxElevation = childElevation;
                    }
                }
            }
            ViewCompat$Api21Impl.setElevation(itemView, 1.0f + maxElevation);
            itemView.setTag(R.id.item_touch_helper_previous_elevation, elevation);
        }
        // The view follows the finger offsets that ItemTouchHelper supplies.
        itemView.setTranslationX(dX);
        itemView.setTranslationY(dY);
    }

    public final void onChildDrawOver(Canvas c, RecyclerView$ViewHolder viewHolder, float dX, int actionState) {
        View view;
        if (viewHolder == null || (view = viewHolder.itemView) == null) {
            // A missing holder is dereferenced here and fails
            view = viewHolder.itemView;
            return;
        }
        // Action state 1 is the swipe state; drags and idle frames draw nothing here.
        if (actionState != 1) {
            return;
        }
        // A left swipe has a negative dX, so this is the left edge of the uncovered strip.
        // Example: right 1080 and dX -300 give 780, and the red strip spans 780 to 1080.
        int right = (int) (view.getRight() + dX);
        ColorDrawable colorDrawable = (ColorDrawable) this.deleteBackground$delegate.getValue();
        View view2 = viewHolder.itemView;
        colorDrawable.setBounds(new Rect(right, view2.getTop(), view2.getRight(), view2.getBottom()));
        colorDrawable.draw(c);
        View view3 = viewHolder.itemView;
        // This margin centres the icon vertically and is also used as its gap from the right edge.
        // Example: a 150 px row and a 60 px icon give 45.
        int height = (view3.getHeight() - getDeleteIcon().getHeight()) / 2;
        // The revealed width past the margin decides how much of the icon shows. Example: dX -300
        // gives 255, more than 60, so the full icon is drawn at 975 to 1035. With dX -75 the value
        // is 30: the source starts at x 30 and the destination spans 1005 to 1035, showing the
        // icon's right half.
        int abs = (int) (Math.abs(dX) - height);
        Bitmap bitmap = getDeleteIcon();
        Rect rect = new Rect();
        rect.left = abs > getDeleteIcon().getWidth() ? 0 : getDeleteIcon().getWidth() - abs;
        rect.top = 0;
        rect.right = getDeleteIcon().getWidth();
        rect.bottom = getDeleteIcon().getHeight();
        Rect rect2 = new Rect();
        rect2.left = abs > getDeleteIcon().getWidth() ? (view3.getRight() - height) - getDeleteIcon().getWidth() : right;
        rect2.top = view3.getTop() + height;
        rect2.right = view3.getRight() - height;
        rect2.bottom = getDeleteIcon().getHeight() + view3.getTop() + height;
        c.drawBitmap(bitmap, rect, rect2, null);
    }
}
