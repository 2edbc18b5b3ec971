// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose rows, swiped
// sideways, show the buttons its SwipeMenuCreator makes beside the row; tapping a button reports the row
// and the button's index, then closes the menu unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    /** The menu opens by swiping to the left and stands at the row's right. */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;
    private int direction = DIRECTION_LEFT;
    private int openPosition = INVALID_POSITION;
    private int touchPosition;
    private float downX, downY;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        onMenuStateChangeListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
        invalidateViews();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && menuCreator != null && touchPosition != INVALID_POSITION
                        && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(touchPosition);
                    }
                    // the row is not tapped or scrolled by a swipe
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    // a swipe towards the menu's side opens it, the other way closes it
                    if ((ev.getX() - downX) * direction < 0) {
                        openMenu(touchPosition);
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(int position) {
        if (openPosition != position) {
            closeMenu();
            openPosition = position;
            if (onMenuStateChangeListener != null) {
                onMenuStateChangeListener.onMenuOpen(position);
            }
            invalidateViews();
        }
    }

    private void closeMenu() {
        if (openPosition != INVALID_POSITION) {
            int position = openPosition;
            openPosition = INVALID_POSITION;
            if (onMenuStateChangeListener != null) {
                onMenuStateChangeListener.onMenuClose(position);
            }
            invalidateViews();
        }
    }

    /** Puts each row of the caller's adapter beside its menu, shown while the row's menu is open. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            View content = null;
            if (row == null) {
                row = new LinearLayout(getContext());
            } else {
                content = (View) row.getTag();
                row.removeAllViews();
            }
            content = adapter.getView(position, content, parent);
            row.setTag(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            row.addView(content, new LinearLayout.LayoutParams(0,
                    params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height, 1));
            if (menuCreator != null && position == openPosition) {
                final SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                for (int i = 0; i < menu.items.size(); i++) {
                    SwipeMenuItem item = menu.items.get(i);
                    View button = new View(getContext());
                    button.setBackgroundDrawable(item.background);
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (onMenuItemClickListener == null
                                    || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                                closeMenu();
                            }
                        }
                    });
                    row.addView(button, direction == DIRECTION_LEFT ? row.getChildCount() : 0,
                            new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }

        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        public int getCount() {
            return adapter.getCount();
        }

        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
