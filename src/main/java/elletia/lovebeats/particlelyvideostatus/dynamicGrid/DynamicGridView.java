/*
 * Drags a grid cell to new places while a finger stays down. startEditMode records the dragged
 * cell and notifies the drag listener. Each ACTION_MOVE over a different cell asks the adapter,
 * which must implement DynamicGridAdapterInterface, to move the dragged item there, and the drag
 * then follows it. ACTION_UP or ACTION_CANCEL ends the drag and notifies the drop listener, but
 * edit mode stays on until stopEditMode is called.
 */
package elletia.lovebeats.particlelyvideostatus.dynamicGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView whose items are reordered by dragging: startEditMode picks up a cell, the finger over
 * another cell moves it there through the adapter, and lifting the finger drops it.
 */
public class DynamicGridView extends GridView {
    private OnDropListener onDropListener;
    private OnDragListener onDragListener;
    private boolean editMode;
    /**
     * Adapter position of the cell being dragged, or INVALID_POSITION when no drag is active;
     * while it is invalid, onTouchEvent acts like a plain GridView.
     */
    private int dragPosition = INVALID_POSITION;

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    public void startEditMode(int position) {
        editMode = true;
        // The next move passes this position to reorderItems as the source, so it must be a valid
        // adapter position.
        dragPosition = position;
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        // Clearing the drag as well means a finger still down after this call scrolls the grid
        // instead of moving items.
        dragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition returns INVALID_POSITION over gaps or outside the cells, and the
                // check below skips that case.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
                // Example: dragging from 0 over cell 2 calls reorderItems(0, 2) and dragPosition
                // becomes 2; moving within cell 2 then does nothing until the finger reaches
                // another cell.
                if (target != INVALID_POSITION && target != dragPosition && adapter.canReorder(target)) {
                    adapter.reorderItems(dragPosition, target);
                    if (onDragListener != null) {
                        onDragListener.onDragPositionsChanged(dragPosition, target);
                    }
                    // The dragged item now sits at target, so following it keeps the source of the
                    // next move correct.
                    dragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                if (onDropListener != null) {
                    onDropListener.onActionDrop();
                }
                break;
        }
        // The event is consumed during a drag, so the GridView neither scrolls nor fires item
        // clicks.
        return true;
    }
}
