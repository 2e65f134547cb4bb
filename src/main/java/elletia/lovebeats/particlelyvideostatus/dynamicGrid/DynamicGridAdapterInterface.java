/*
 * Adapter contract for a reorderable grid: move checks, item moves and column count.
 */
package elletia.lovebeats.particlelyvideostatus.dynamicGrid;

public interface DynamicGridAdapterInterface {
    boolean canReorder(int position);

    void reorderItems(int originalPosition, int newPosition);

    int getColumnCount();
}
