// Stand-in for recyclerviewhelper's RVHViewHolder: told when its row is picked up and let go.
package github.nisrulz.recyclerviewhelper;

public interface RVHViewHolder {
    void onItemSelected(int actionState);

    void onItemClear();
}
