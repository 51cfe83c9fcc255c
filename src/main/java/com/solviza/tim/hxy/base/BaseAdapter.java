/*
 * Generic RecyclerView adapter that holds a list of items and forwards item clicks, long clicks
 * and child-view clicks to optional listeners. Subclasses supply the layout for each view type and
 * build the holder. onCreateViewHolder inflates the layout and wires the click handling once per
 * holder. The list-editing methods change data and then send the matching notify call, so
 * RecyclerView updates only the affected range.
 */
package com.solviza.tim.hxy.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;

    /**
     * Data may be null until the first set, and the item count then reads as zero.
     */
    protected List<T> data;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnChildItemClickListener onChildItemClickListener;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId(int viewType);

    public abstract VH createViewHolder(View view, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), viewGroup, false);
        final VH viewHolder = createViewHolder(view, viewType);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time through getLayoutPosition, so it reflects
                    // any moves since the holder was created.
                    onItemClickListener.onItemClick(view, viewHolder.getLayoutPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(view, viewHolder.getLayoutPosition());
                }
                // Returns true even when no listener is set, so every long press is consumed.
                return true;
            }
        });
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Copies the items into the adapter's own list. clear() empties whatever list is held, which
     * may be one a caller passed to setData or addData.
     */
    public void setNewData(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data.clear();
        }
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (this.data == null) {
            // With no list yet, the passed list itself is adopted. A null list then leaves the
            // adapter empty.
            this.data = data;
            notifyDataSetChanged();
        } else if (data != null) {
            int start = this.data.size();
            this.data.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    public void addData(int index, List<T> data) {
        if (this.data == null) {
            // The index is ignored when no list exists yet, and the passed list is adopted whole.
            this.data = data;
            notifyDataSetChanged();
        } else if (data != null) {
            this.data.addAll(index, data);
            notifyItemRangeInserted(index, data.size());
        }
    }

    public void delData(int index) {
        if (data != null && data.size() > index) {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void delData(int index, int size) {
        if (data != null && data.size() > index && size > 0) {
            // Clamps the count to the items left. With 5 items, index 3 and size 10, size becomes
            // 2, so items 3 and 4 are removed.
            size = Math.min(data.size() - index, size);

            data.subList(index, index + size).clear();
            notifyItemRangeRemoved(index, size);
        }
    }

    /**
     * Returns null for an index past the end or when there is no list.
     */
    public T getDataByIndex(int index) {
        if (data != null && data.size() > index) {
            return data.get(index);
        }
        return null;
    }

    /**
     * Subclasses call this for a child view. A click then reports the holder's current layout
     * position to the child listener.
     */
    public void addClickView(final VH viewHolder, final View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onChildItemClickListener != null) {
                    onChildItemClickListener.onChildItemClick(view, viewHolder.getLayoutPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnChildItemClickListener {
        void onChildItemClick(View view, int position);
    }
}
