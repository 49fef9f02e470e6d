package app.pridevex.vpncore.mountainXv2ray.view.swipe;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items whose rows are dragged by their handle to another
 * place of a {@link DragListView}; the row being dragged shows faded.
 */
public abstract class SwipeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * moveItem removes and inserts in place, so this list must be modifiable.
     */
    public List itemList;
    DragListView dragListView;
    /**
     * NO_ID while no row is dragged.
     */
    long dragItemId = RecyclerView.NO_ID;

    public void setItemList(List itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public List getItemList() {
        return itemList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemList == null ? 0 : itemList.size();
    }

    /** Ends a drag in progress, so that a new list starts with none. */
    public void resetState() {
        dragItemId = RecyclerView.NO_ID;
        if (dragListView != null) {
            // Clearing dragFrom also makes the view stop taking touch events.
            dragListView.dragFrom = RecyclerView.NO_POSITION;
        }
    }

    public void onBindItem(SwipeViewHolder holder, int position) {
        // Half transparent while this row's item id equals the dragged one.
        holder.itemView.setAlpha(getItemId(position) == dragItemId ? 0.5f : 1f);
    }

    void moveItem(int from, int to) {
        // Moves one item and shifts the ones between. From 1 to 3 on [a, b, c, d] gives [a, c, d,
        // b].
        itemList.add(to, itemList.remove(from));
        notifyItemMoved(from, to);
    }

    /** A row: a click, a long click, and a drag from its handle (or from a long press). */
    public abstract class SwipeViewHolder extends RecyclerView.ViewHolder {

        /**
         * With dragOnLongPress, a long press starts a drag and falls back to onItemLongClick only
         * when the drag is refused. Otherwise a touch down on the handle starts it, and the item
         * view must contain a view with handleResId.
         */
        public SwipeViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            itemView.setOnClickListener(this::onItemClick);
            if (dragOnLongPress) {
                itemView.setOnLongClickListener(v -> startDrag() || onItemLongClick(v));
            } else {
                itemView.setOnLongClickListener(this::onItemLongClick);
                // The listener returns true only when a drag started, so other touches reach the
                // handle as usual.
                itemView.findViewById(handleResId).setOnTouchListener(
                        (v, event) -> event.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag());
            }
        }

        private boolean startDrag() {
            // No drag can start before the adapter is set on a DragListView.
            return dragListView != null && dragListView.startDrag(this);
        }

        public abstract void onItemClick(View view);

        public abstract boolean onItemLongClick(View view);
    }
}
