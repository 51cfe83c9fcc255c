/*
 * Bottom dialog that lists string choices in a RecyclerView above a cancel button. setItemData
 * supplies the choices and initData loads them into a new SelectAdapter once; tapping a row
 * reports its index and closes the dialog, while cancel closes it with no callback. The adapter
 * and its view holder are inner classes tied to this dialog.
 */
package com.solviza.tim.hxy.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomSelectDialog extends BaseDialog implements View.OnClickListener,
        BaseAdapter.OnItemClickListener {

    private TextView tvCancel;

    private RecyclerView mRecyclerView;

    private SelectAdapter selectAdapter;

    /**
     * Read only in initData, so it must be set before initData runs; later changes to the field
     * are not shown.
     */
    private String[] items;

    private OnSelectItemListener onSelectItemListener;

    public BottomSelectDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only the cancel view is registered here; row taps arrive through onItemClick instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_select;
    }

    @Override
    public void initView(View rootView) {
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    public void initData() {
        // A new adapter is made on each initData call, and this dialog is its item click listener.
        selectAdapter = new SelectAdapter(getContext());
        selectAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(selectAdapter);

        // With null items the adapter is given no data and the list stays empty.
        if (items != null) {
            // Copies the array into a growable ArrayList, since Arrays.asList alone is fixed-size
            // and backed by the array.
            List<String> data = new ArrayList<>(Arrays.asList(items));
            selectAdapter.setData(data);
        }
    }


    /**
     * The position is the index in the array given to setItemData, as the list keeps that order.
     * The listener runs before dismiss.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (onSelectItemListener != null) {
            onSelectItemListener.onSelect(position);
        }
        dismiss();
    }

    public void setItemData(String[] items) {
        this.items = items;
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    public interface OnSelectItemListener {

        void onSelect(int position);

    }

    public class SelectAdapter extends BaseAdapter<String, SelectViewHolder> {

        public SelectAdapter(Context context) {
            super(context);
        }

        @Override
        public SelectViewHolder createViewHolder(View item, int viewType) {
            return new SelectViewHolder(item);
        }

        @Override
        public int getLayoutId(int type) {
            return R.layout.item_bottom_select_dialog;
        }

        @Override
        public void onBindViewHolder(SelectViewHolder holder, int position) {
            // Shows the string at this position as the row's text.
            holder.tvSelectItem.setText(data.get(position));
        }
    }

    public class SelectViewHolder extends BaseViewHolder {

        private TextView tvSelectItem;

        public SelectViewHolder(View itemView) {
            super(itemView);
            tvSelectItem = itemView.findViewById(R.id.tv_select_item);
        }
    }
}
