/*
 * Popup menu of chat actions: the constructor inflates the layout, configures the window, then
 * fills a ChatMenuAdapter from the string-array resource arrayId and reads the dp75 height used
 * for placement. show places the popup above an anchor view. Picking a row passes that row's label
 * to the listener and dismisses. Each row's icon is chosen from the prefix of its label.
 */
package com.yuntongxun.ecdemo.hxy.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;

import java.util.Arrays;
import java.util.List;

public class ChatMenuPop extends PopupWindow {

    private Context context;
    /**
     * Pixel size of dp75, read in initData; show subtracts it from the anchor's y so the popup
     * sits that far above the anchor.
     */
    private int height;

    private RecyclerView mRecyclerView;
    private ChatMenuAdapter chatMenuAdapter;

    private OnItemSelectListener onItemSelectListener;

    public ChatMenuPop(Context context, int arrayId) {
        super(context);
        this.context = context;
        initView();
        initData(arrayId);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_chat_menu, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a touch outside or the back key dismiss the
        // popup; on older Android versions PopupWindow needs a non-null background for this, which
        // the empty BitmapDrawable supplies.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
    }

    private void initData(int arrayId) {
        chatMenuAdapter = new ChatMenuAdapter(context);
        // The listener field is read at click time, so setOnItemSelectListener may still be called
        // after construction.
        chatMenuAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(chatMenuAdapter.getDataByIndex(index));
                }
                dismiss();
            }
        });
        String[] menuName = context.getResources().getStringArray(arrayId);
        List<String> data = Arrays.asList(menuName);
        chatMenuAdapter.setData(data);
        mRecyclerView.setAdapter(chatMenuAdapter);
        height = context.getResources().getDimensionPixelSize(R.dimen.dp75);
    }

    public void show(View view) {
        int[] outLocation = new int[2];
        view.getLocationInWindow(outLocation);
        // The y offset is the anchor's top in window coordinates minus height: an anchor at y=600
        // with height 150 gives y=450, which puts the popup 150 px above the anchor; the x offset
        // is 0.
        showAtLocation(view, Gravity.TOP | Gravity.CENTER, 0, outLocation[1] - height);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /* 适配器 ****************************************************************************************/

    public class ChatMenuAdapter extends BaseAdapter<String, ChatMenuViewHolder> {

        public ChatMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public ChatMenuViewHolder createViewHolder(View view, int itemType) {
            return new ChatMenuViewHolder(view);
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_chat_menu;
        }

        @Override
        public void onBindViewHolder(ChatMenuViewHolder chatMenuViewHolder, int i) {
            String menuName = data.get(i);
            chatMenuViewHolder.bindData(menuName);
        }
    }

    public class ChatMenuViewHolder extends BaseViewHolder {

        private ImageView ivIcon;
        private TextView tvMenuName;

        public ChatMenuViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvMenuName = (TextView) itemView.findViewById(R.id.tv_menu_name);
        }

        public void bindData(String data) {
            tvMenuName.setText(data);
            // The icon is picked by prefix: labels starting with 删除 (delete), 撤回 (revoke) or 多选
            // (multi-select) get their own icons, and every other label falls back to the copy
            // icon.
            if (data.startsWith("删除")) {
                ivIcon.setImageResource(R.drawable.icon_delete);
            } else if (data.startsWith("撤回")){
                ivIcon.setImageResource(R.drawable.icon_revoke);
            } else if (data.startsWith("多选")){
                ivIcon.setImageResource(R.drawable.icon_select_more);
            } else {
                ivIcon.setImageResource(R.drawable.icon_copy);
            }
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(String name);
    }

}
