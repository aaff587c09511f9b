/*
 * An abstract single-choice list of tags inside a ChooseTagBaseView frame. Subclasses supply the
 * items through loadItems and may react through onItemSelected. initContent builds a ListView with
 * an ArrayAdapter over those items, and each row shows its selected mark when it equals
 * selectedItem. A click calls selectItem, redraws the rows, and then calls onItemSelected. One
 * shared touch listener stops the parent from intercepting drags while the list can still scroll.
 * It hands the drag back once the user pulls past the top or bottom edge.
 */
package com.jalrevo.moerfinance.article.write.chooseTag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;

public abstract class TagPickerView<T> extends ChooseTagBaseView {
    private LayoutInflater inflater;
    private ArrayAdapter<T> adapter;
    private T selectedItem;
    /**
     * Y of the previous touch event, so each move is measured against the event before it, not
     * against the touch-down point.
     */
    private int lastTouchY;
    private ListView listView;
    /**
     * Smallest per-event vertical move, in pixels from the gap_3 dimension, that may release the
     * drag to the parent.
     */
    private int touchSlop;

    public TagPickerView(Context context) {
        super(context);
        inflater = LayoutInflater.from(getContext());
        touchSlop = getContext().getResources().getDimensionPixelSize(R.dimen.gap_3);
    }


    /**
     * 判断listView 是否位于底部最下方
     */
    public boolean isListAtBottom() {
        //获取adapterview中可见数据的最后一条的position
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // The list's last index, compared with the last visible position.
        int lastIndex = listView.getCount() - 1;
        //如果与总条数相比较，则认为已经滑动到底部
        if (lastVisiblePosition == lastIndex) {
            // 显示的子控件中最后一个 的bottom 与view的高度比较
            View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition()
                    - listView.getFirstVisiblePosition());
            // Being at the bottom also needs the last row to be fully shown. Example: with a list
            // height of 600, a last-row bottom of 600 gives true and 620 gives false.
            return listView.getHeight() >= bottomChildView.getBottom();
        }
        return false;
    }

    @Override
    public void initContent() {
        listView = new ListView(getContext());
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A root with no parent has nothing to share the gesture with, so the event is
                // left to the list.
                ViewParent parent = getRootView().getParent();
                if (parent == null) {
                    return false;
                }
                int touchY = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each drag starts with the list holding the gesture.
                        parent.requestDisallowInterceptTouchEvent(true);//设置是否允许父类组件拦截子类组件的事件
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int delta = touchY - lastTouchY;
                        // A downward move larger than touchSlop while the first row sits flush at
                        // the top releases the drag to the parent. Example: moving from y=200 to
                        // y=230 with a slop of 20 qualifies.
                        if (delta > 0 && Math.abs(delta) > touchSlop && listView.getFirstVisiblePosition() ==
                                0 && listView.getChildAt(0).getTop() == 0) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        } else if (delta < 0 && Math.abs(delta) > touchSlop && isListAtBottom()) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    default:
                        break;
                }
                // Updated for every action, including down, so the next move compares against this
                // event.
                lastTouchY = touchY;
                // Returning false lets the ListView still scroll and handle clicks itself.
                return false;
            }
        };
        listView.setOnTouchListener(onTouchListener);
        listView.setDividerHeight(0);
        FrameLayout frameLayout = (FrameLayout) getRootView().findViewById(R.id.content);
        frameLayout.addView(listView);
        // loadItems is read once here for the adapter, and again on each selectItem call, so a
        // subclass should keep returning the same items.
        adapter = new ArrayAdapter<T>(getContext(), com.caibuluo.app.R.layout.edit_article_tag_item, com.caibuluo.app.R.id.tag_name,
                loadItems()) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TagViewHolder holder;
                View view;
                if (convertView == null) {
                    holder = new TagViewHolder();
                    view = inflater.inflate(com.caibuluo.app.R.layout.edit_article_tag_item, parent, false);
                    // The base adapter fills tag_name from the item inside the freshly inflated
                    // row, which is then wrapped in a holder and tagged for reuse.
                    view = super.getView(position, view, parent);
                    holder.tagContainer = (RelativeLayout) view.findViewById(com.caibuluo.app.R.id.tag_name_container);
                    holder.tagName = (TextView) view.findViewById(com.caibuluo.app.R.id.tag_name);
                    holder.markLine = view.findViewById(com.caibuluo.app.R.id.mark_line);
                    holder.markSign = view.findViewById(com.caibuluo.app.R.id.mark_sign);
                    view.setTag(holder);
                } else {
                    holder = (TagViewHolder) convertView.getTag();
                    view = convertView;
                }
                T currentItem = getItem(position);
                // A CharSequence item keeps its spans; any other item is shown by toString.
                if (currentItem instanceof CharSequence) {
                    holder.tagName.setText((CharSequence) currentItem);
                } else {
                    holder.tagName.setText(currentItem.toString());
                }
                // The comparison calls equals on the row item, so items must be non-null. A null
                // selection marks no row.
                boolean selected = getItem(position).equals(getSelectedItem());
                holder.tagContainer.setSelected(selected);
                holder.markSign.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                holder.markLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                // The row container gets the same listener, so touches on a row also steer parent
                // interception.
                holder.tagContainer.setOnTouchListener(onTouchListener);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The order matters: the selection is stored, the rows are redrawn, and then the
                // subclass is told.
                selectItem(adapter.getItem(position));
                adapter.notifyDataSetChanged();
                onItemSelected();
            }
        });
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    /**
     * Linear search over loadItems using equals.
     */
    public void selectItem(T item) {
        boolean findItem = false;
        for (T t : loadItems()) {
            if (t.equals(item)) {
                findItem = true;
                break;
            }
        }
        // An item not in loadItems() falls back to the first item, so loadItems() must not be empty.
        selectedItem = findItem ? item : loadItems()[0];
    }

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.empty_frame_layout;
    }

    public void initContainer(ViewGroup parent) {
    }

    /**
     * Supplies the list items, both when the adapter is created and on every selectItem call.
     */
    public abstract T[] loadItems();

    /**
     * A hook that runs after a click has changed the selection and redrawn the rows.
     */
    public void onItemSelected() {

    }

    /**
     * Caches a row's views so reused rows skip findViewById.
     */
    private class TagViewHolder {
        private RelativeLayout tagContainer;
        private TextView tagName;
        private View markSign;
        private View markLine;
    }
}
