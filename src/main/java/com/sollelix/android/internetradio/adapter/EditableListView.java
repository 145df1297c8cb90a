/*
 * A ListView whose rows can be reordered by dragging their drag icon while edit mode is on.
 * onInterceptTouchEvent starts a drag when the finger goes down near a row's drag icon, by
 * creating a DragShadow. From then on, onTouchEvent moves the shadow and swaps the dragged item
 * one slot at a time through the SortableAdapter. It also scrolls near the list edges and writes
 * the item back on release. The adapter must be both an EditableAdapter and a SortableAdapter, and
 * edit mode reaches it through setEditable.
 */
package com.sollelix.android.internetradio.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.logging.DebugLog;

/**
 * Editable ListView
 */
public class EditableListView extends ListView {

    /**
     * Adapter captured when a drag begins. The scroll and drop steps in onTouchEvent use it, so it
     * is set whenever dragShadow is non-null after a normal drag start.
     */
    private SortableAdapter dataAdapter;
    private EditableAdapter editAdapter;
    /**
     * Non-null only while a drag is in progress. onTouchEvent checks it to decide whether to
     * handle the gesture itself or pass it to ListView.
     */
    private DragShadow dragShadow;
    private DragListener dragListener;
    private boolean editable;
    /**
     * Adapter position of the slot that currently holds the dragged item. It is reset to 0 after a
     * drop.
     */
    private int dragPosition;

    /**
     * Editable ListView
     * 
     * @param con Context
     * @param attr AttributeSet
     */
    public EditableListView(Context con, AttributeSet attr) {
        super(con, attr);
        setSoundEffectsEnabled(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cast throws ClassCastException for an adapter that is not an EditableAdapter.
        // setEditable depends on this field being set.
        this.editAdapter = (EditableAdapter)adapter;
        super.setAdapter(adapter);
    }

    /**
     * Sets the DragItem visibility
     * 
     * @param visible int
     */
    private void setDragItemVisibility(int visible) {
        // getView receives the on-screen child for dragPosition, found by subtracting the first
        // visible position. The view it returns is then hidden or shown.
        SortableAdapter adapter = (SortableAdapter)getAdapter();

        // Item 얻기
        View view = adapter.getView(dragPosition, getChildAt(dragPosition - getFirstVisiblePosition()), null);
        view.setVisibility(visible);
    }

    /**
     * DragListener
     * 
     * @param lis DragListener
     */
    public final void setDragListener(DragListener lis) {
        this.dragListener = lis;
    }

    /**
     * setter setEditable
     * 
     * @param editable boolean
     */
    public final void setEditable(boolean editable) {
        this.editable = editable;
        this.editAdapter.setEditable(this.editable);
        // 실질적인 update
        int first = getFirstVisiblePosition();
        ListAdapter listAdapter = getAdapter();

        // Rebinds every on-screen child in place, so rows already shown reflect the new mode
        // without a data change notification. Child i maps to adapter position first + i.
        for (int i = 0, j = getChildCount(); i < j; i++) {
            View view = getChildAt(i);
            listAdapter.getView(first + i, view, null);
        }
    }

    /**
     * getter isEditable
     * 
     * @return editable boolean
     */
    public final boolean isEditable() {
        return this.editable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Outside edit mode, touch handling is left entirely to ListView.
        if (editable == false) {
            return super.onInterceptTouchEvent(ev);
        }

        int x, position;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int)ev.getX();

                position = pointToPosition(x, (int)ev.getY());
                // A press that lands on no row is not intercepted.
                if (position == INVALID_POSITION) {
                    return false;
                }

                try {
                    // 드래그 시작
                    ViewGroup item = (ViewGroup)getChildAt(position - getFirstVisiblePosition());

                    View dragIcon = item.findViewById(R.id.drag_icon);
                    if (dragIcon == null) {
                        return super.onInterceptTouchEvent(ev);
                    }

                    // Only a press no more than 8 pixels left of the icon's left edge starts a
                    // drag. For example, with the icon's left at 300, x must be at least 292.
                    if (x < dragIcon.getLeft() - 8) {
                        return super.onInterceptTouchEvent(ev);
                    }

                    DebugLog.debug("BN", "ListView drag begin");
                    // Item 얻기
                    dataAdapter = (SortableAdapter)getAdapter();

                    Object data = dataAdapter.getItem(position);
                    // The DragShadow gets the row's data, its view and the down event.
                    // onTouchEvent later reads its item and view fields.
                    dragShadow = new DragShadow(getContext(), data, item, ev);

                    dragPosition = position;
                    // 선택된 처리
                    getAdapter().getView(dragPosition, item, null);
                } catch (ClassCastException e) {
                }

                // Returning true claims the gesture, so the following events go to onTouchEvent. A
                // ClassCastException from a non-ViewGroup row or a non-sortable adapter is
                // swallowed, and the event is still claimed.
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    } // onInterceptTouchEvent

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        DebugLog.debug("NR", "[onTouchEvent] " + ev.toString());

        // Without an active drag, normal list scrolling and clicks apply.
        if (dragShadow == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int)ev.getX();
                int y = (int)ev.getY();
                // On each down or move event, the row at the dragged slot is hidden while the
                // shadow follows the finger vertically.
                setDragItemVisibility(View.INVISIBLE);
                DebugLog.debug("BN", "[onTouchEvent] X: " + x + ", Y: " + y);
                DragShadow.updateY(dragShadow, y);

                int position = pointToPosition(x, y);
                // When the finger is over no row, this event neither reorders nor scrolls the
                // list.
                if (position == INVALID_POSITION)
                    break;
                if (position != dragPosition) {// 현재 position 을 움직였을 경우
                    int nextPosition = dragPosition;

                    // step is the direction: +1 when dragging down, -1 when dragging up.
                    int step = 1;
                    if (position - dragPosition > 0) {
                        step = 1;
                    } else {
                        step = -1;
                    }

                    // Moves the dragged slot one position at a time toward the row under the
                    // finger, so a long jump still shifts every row in between. For example, going
                    // from slot 2 to slot 5 moves the items at 3, 4 and 5 up by one each.
                    do {
                        nextPosition += step;
                        // If getItem returns null at the next slot, the move stops there and the
                        // scroll step is skipped for this event.
                        if (getAdapter().getItem(nextPosition) == null) {
                            // stop moving and skip the scroll logic
                            return true;
                        }

                        SortableAdapter adapter = (SortableAdapter)getAdapter();
                        int fromPosition = dragPosition;
                        Object displacedItem = adapter.getItem(nextPosition);
                        // The dragged slot is kept as null while the drag lasts. The item it
                        // stands for is held by the shadow and restored on release.
                        adapter.setItem(nextPosition, null);
                        adapter.setItem(fromPosition, displacedItem);
                        int first = getFirstVisiblePosition();
                        // view 1
                        View view = adapter.getView(nextPosition, getChildAt(nextPosition - first), null);
                        // view 2
                        view = adapter.getView(fromPosition, getChildAt(fromPosition - first), null);

                        dragPosition = nextPosition;
                        // The vacated slot now shows the displaced item and is made visible again,
                        // since it was hidden while it held the dragged slot.
                        view = adapter.getView(fromPosition, getChildAt(fromPosition - first), null);
                        view.setVisibility(View.VISIBLE);
                        if (dragListener != null) {
                            dragListener.onDragMoved();
                        }
                    } while (nextPosition != position);
                } // if

                // scroll logic
                int lastPosition = getLastVisiblePosition();
                // Scrolls when the shadow comes within one shadow height of the last visible row's
                // top or the first visible row's bottom. For example, with y 700 and shadow height
                // 100, bottom is 800. A last row whose top is at 780 is then placed at 600, which
                // scrolls the list up.
                int first = getFirstVisiblePosition();
                View lastView = dataAdapter.getView(lastPosition, getChildAt(getChildCount() - 1), null);
                int bottomItemTop = lastView.getTop();
                int topItemBottom = dataAdapter.getView(first, getChildAt(0), null).getBottom();

                int bottom = y + dragShadow.view.getHeight();
                int top = y - dragShadow.view.getHeight();
                if (bottomItemTop <= bottom) {
                    setSelectionFromTop(lastPosition, top);
                } else if (topItemBottom >= top) {
                    setSelectionFromTop(first, bottom);

                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, the hidden row is shown again. The item held by the shadow
                // is then written into the empty slot at its final position and rebound.
                setDragItemVisibility(View.VISIBLE);
                Object data = dragShadow.item;

                dataAdapter.setItem(dragPosition, data);
                getAdapter().getView(dragPosition, getChildAt(dragPosition - getFirstVisiblePosition()), null);
                dragPosition = 0;
                // remove
                DragShadow.release(dragShadow);
                dragShadow = null;
                break;
        }

        return true;
    }

}
