/*
 * Holds a private list of items beside a parallel list of ids, so that DynamicGridView can move an
 * item and its id together through reorderItems. Subclasses supply getView, which BaseAdapter
 * requires and this class leaves out. Each id starts as the item's index, and hasStableIds tells
 * the grid to follow views by id rather than by position.
 */
package elletia.lovebeats.particlelyvideostatus.dynamicGrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DynamicGridView. It keeps its own copy of the items, each with a stable id that
 * moves with it.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    private final Context context;
    private final int columnCount;
    private final ArrayList<Object> items = new ArrayList<>();
    /**
     * Parallel to items: ids.get(i) is the id of items.get(i), so both lists must always change
     * together.
     */
    private final ArrayList<Long> ids = new ArrayList<>();

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        for (Object item : items) {
            // The id is the item's index, read before the add: for [a,b,c] the ids are 0,1,2, and
            // each stays with its item after any reorder.
            ids.add((long) this.items.size());
            this.items.add(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    /**
     * Moves one item: 0 to 2 on [a,b,c] gives [b,c,a].
     */
    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // remove shifts later items down before add inserts, so newPosition indexes the shortened
        // list; both positions must lie within 0..size-1.
        items.add(newPosition, items.remove(originalPosition));
        // The same move on ids keeps each item's id with it; without it getItemId would report
        // another item's id.
        ids.add(newPosition, ids.remove(originalPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    public Context getContext() {
        return context;
    }
}
