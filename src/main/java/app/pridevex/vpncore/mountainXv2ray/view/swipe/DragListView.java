/*
 * Hosts a RecyclerView that fills the frame and reorders its adapter's rows by a touch drag. A
 * row's holder calls startDrag, which records the start position and marks the row's item id so
 * the adapter draws it faded. While a drag is on, onInterceptTouchEvent hands the gesture to
 * onTouchEvent. On each move, that method finds the row under the finger and moves the dragged
 * item to it. On up or cancel, it clears the adapter's drag state and reports the start and end
 * positions to the listener. setAdapter must run before any drag, because it links the adapter
 * back to this view.
 */
package app.pridevex.vpncore.mountainXv2ray.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holding the RecyclerView of a list whose rows are dragged to another place: a drag starts
 * from a row (see {@link SwipeListAdapter.SwipeViewHolder}), moves the row to the one under the
 * finger along the axes that are on, and reports where it ended.
 */
public class DragListView extends FrameLayout {

    public interface DragListener {
        void onDragEnded(int fromPosition, int toPosition);
    }

    private final RecyclerView recyclerView;
    private SwipeListAdapter adapter;
    private DragListener listener;
    private boolean canDragHorizontally = true;
    private boolean canDragVertically = true;
    private float downX;
    private float downY;
    /**
     * Package-visible because the adapter's resetState clears it. NO_POSITION means no drag is in
     * progress, and every touch method checks for that value.
     */
    int dragFrom = RecyclerView.NO_POSITION;
    /**
     * The dragged item's current position. It is updated after each move, so it is the source of
     * the next move and the end position that gets reported.
     */
    private int dragTo;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(SwipeListAdapter adapter, boolean hasFixedItemSize) {
        this.adapter = adapter;
        adapter.dragListView = this;
        recyclerView.setHasFixedSize(hasFixedItemSize);
        recyclerView.setAdapter(adapter);
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        this.canDragHorizontally = canDragHorizontally;
    }

    public void setCanDragVertically(boolean canDragVertically) {
        this.canDragVertically = canDragVertically;
    }

    public void setDragListListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when both axes are off or the holder has no adapter position. Otherwise
     * notifyItemChanged rebinds the row, so the adapter can draw the marked item at half alpha.
     */
    boolean startDrag(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (!(canDragHorizontally || canDragVertically) || position == RecyclerView.NO_POSITION) {
            return false;
        }
        dragFrom = dragTo = position;
        adapter.dragItemId = adapter.getItemId(position);
        adapter.notifyItemChanged(position);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down point is kept so that a locked axis holds its starting coordinate for the whole
        // drag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // The gesture is taken from the RecyclerView only while a drag is on, so the list does not
        // scroll under a dragged row.
        return dragFrom != RecyclerView.NO_POSITION && onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragFrom == RecyclerView.NO_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // With an axis off, the finger's coordinate on that axis is replaced by the down
                // coordinate; for a vertical-only drag, x stays at downX. Subtracting the
                // RecyclerView's left and top converts frame coordinates into its own.
                float x = (canDragHorizontally ? event.getX() : downX) - recyclerView.getLeft();
                float y = (canDragVertically ? event.getY() : downY) - recyclerView.getTop();
                View child = recyclerView.findChildViewUnder(x, y);
                int to = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                // A move happens only when the target differs from dragTo, not on every MOVE
                // event. NO_POSITION (the finger over a gap or outside any row) leaves the item
                // where it is.
                if (to != RecyclerView.NO_POSITION && to != dragTo) {
                    adapter.moveItem(dragTo, to);
                    dragTo = to;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Copied first because resetState sets dragFrom back to NO_POSITION.
                int from = dragFrom;
                adapter.resetState();
                // Rebinds the dropped row now that dragItemId is cleared, so it shows at full
                // alpha again.
                adapter.notifyItemChanged(dragTo);
                if (listener != null) {
                    listener.onDragEnded(from, dragTo);
                }
                break;
        }
        // Every event is consumed while a drag is on.
        return true;
    }
}
