// Stand-in for recyclerviewhelper's RVHItemTouchHelperCallback, on androidx's ItemTouchHelper:
// a drag goes to the adapter's onItemMove, a swipe to its onItemDismiss.
package github.nisrulz.recyclerviewhelper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RVHItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final RVHAdapter adapter;
    private final boolean longPressDragEnabled;
    private final boolean itemViewSwipeEnabled;
    private final boolean swipeBothDirections;

    public RVHItemTouchHelperCallback(RVHAdapter adapter, boolean isLongPressDragEnabled,
                                      boolean isItemViewSwipeEnabled, boolean swipeBothDirections) {
        this.adapter = adapter;
        this.longPressDragEnabled = isLongPressDragEnabled;
        this.itemViewSwipeEnabled = isItemViewSwipeEnabled;
        this.swipeBothDirections = swipeBothDirections;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = swipeBothDirections ? ItemTouchHelper.START | ItemTouchHelper.END : ItemTouchHelper.END;
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition(), direction);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof RVHViewHolder) {
            ((RVHViewHolder) viewHolder).onItemSelected(actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof RVHViewHolder) {
            ((RVHViewHolder) viewHolder).onItemClear();
        }
    }
}
