/*
 * Bottom sheet listing string choices with a cancel button. The caller sets the items and a
 * listener before showing; initData then builds a SelectAdapter over a copy of the items and
 * registers this dialog as its item-click listener. Tapping a row passes its index to the listener
 * and dismisses, while cancel only dismisses, with no callback.
 */
package com.yuntongxun.ecdemo.hxy.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomSelectDialog extends BaseDialog implements View.OnClickListener, BaseAdapter.OnItemClickListener {


    /**
     * Read only in initData at first creation; if it is still null, the adapter is never given
     * data and the list stays empty.
     */
    private String[] items;


    private RecyclerView mRecyclerView;
    private TextView tvCancel;

    private SelectAdapter selectAdapter;
    private OnSelectItemListener onSelectItemListener;

    public BottomSelectDialog(@NonNull Context context) {
        super(context);
    }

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
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    public void initData() {
        selectAdapter = new SelectAdapter(getContext());
        selectAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(selectAdapter);
        if (items != null) {
            // Arrays.asList gives a fixed-size view backed by the array; copying it into an
            // ArrayList gives the adapter its own resizable list.
            List<String> data = new ArrayList<>(Arrays.asList(items));
            selectAdapter.setData(data);
        }
    }

    @Override
    public void onItemClick(View view, int index) {
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        if (onSelectItemListener != null) {
            onSelectItemListener.onSelect(index);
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
        void onSelect(int index);
    }


    /* 适配器 ****************************************************************************************/

    public class SelectAdapter extends BaseAdapter<String, SelectViewHolder> {

        public SelectAdapter(Context context) {
            super(context);
        }

        @Override
        public SelectViewHolder createViewHolder(View view, int itemType) {
            return new SelectViewHolder(view);
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_bottom_select_dialog;
        }

        @Override
        public void onBindViewHolder(SelectViewHolder viewHolder, int i) {
            // Row i shows data.get(i), so the rows appear in the same order as items.
            viewHolder.tvSelectItem.setText(data.get(i));
        }
    }

    public class SelectViewHolder extends BaseViewHolder {

        private TextView tvSelectItem;

        public SelectViewHolder(View itemView) {
            super(itemView);
            // Each row gets a width that matches the parent and a height that wraps its content,
            // replacing whatever params the inflated item view had.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvSelectItem = (TextView) itemView.findViewById(R.id.tv_select_item);
        }
    }


}
