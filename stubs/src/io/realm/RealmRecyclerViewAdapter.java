// Stand-in for Realm's android-adapters io.realm.RealmRecyclerViewAdapter: a RecyclerView adapter
// over an OrderedRealmCollection that, with autoUpdate, redraws the list when its results change.
package io.realm;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Subclasses must supply getItemCount, which Realm's adapter implements from its data's size.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    @Nullable
    private final OrderedRealmCollection<T> adapterData;
    /**
     * Each change redraws the whole list, where Realm's adapter turns the change set into item
     * range updates.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<T>> listener = (results, changeSet) -> notifyDataSetChanged();

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (autoUpdate && adapterData instanceof RealmResults) {
            ((RealmResults<T>) adapterData).addChangeListener(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (autoUpdate && adapterData instanceof RealmResults) {
            ((RealmResults<T>) adapterData).removeChangeListener(listener);
        }
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    @Nullable
    public T getItem(int index) {
        return adapterData == null ? null : adapterData.get(index);
    }
}
