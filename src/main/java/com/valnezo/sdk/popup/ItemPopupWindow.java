/*
 * Popup window that hosts an ItemListView of popup items and is sized from the screen when it is
 * built. The constructor fixes the height and forwards item clicks to the caller's listener. One
 * of the expand methods then fits the list width to the screen and records how much screen width
 * is left unused, which getHiddenHeight returns.
 */
package com.valnezo.sdk.popup;

import android.content.Context;
import android.widget.PopupWindow;

import com.valnezo.base.net.api.model.PopupData;
import com.valnezo.sdk.data.PopupConfig.PopupItem;
import com.valnezo.sdk.util.ScreenUtil;
import com.valnezo.sdk.ui.widget.ItemListView;

import java.util.List;

public class ItemPopupWindow extends PopupWindow {
    private final ItemListView contentView;

    private boolean fullyExpanded = false;
    private int hiddenHeight = 0;
    private int screenWidth;
    private String title;

    public ItemPopupWindow(Context context,
                           final ItemClickListener itemClickListener,
                           List<PopupItem> datas) {
        super(context);

        setBackgroundDrawable(null);

        contentView = new ItemListView(context);
        setContentView(contentView); // 设置popup弹窗的内容视图
        contentView.setItems(datas);
        int[] screenSize = new int[2];
        ScreenUtil.getScreenSize(context, screenSize);
        screenWidth = screenSize[0];
        // The height is the shorter screen side divided by 4.5, so a 1080x1920 screen gives 240
        // px. The setHeight override below also passes this height to the list panel.
        setHeight((int) (Math.min(screenSize[0], screenSize[1]) / 4.5f)); // popup固定高度
        contentView.setOnItemClickListener(new ItemListView.ItemClickListener() {
            @Override
            public void onItemClick(String id, PopupData popupData, int i) {
                // The list reports a single id, which is passed as both the eventId and the
                // actionId.
                itemClickListener.onItemClick(id, id, popupData, i);
            }
        });
    }


    /** 
     * 不带标题展开弹窗
     */
    public void expandFully() {
        fullyExpanded = true;
        // Content narrower than the screen keeps its width and the gap is stored: 800 px of
        // content on a 1080 px screen leaves hiddenHeight at 280. Wider content is clamped to the
        // screen width and leaves no gap.
        int width = contentView.getContentWidth();
        if (width < screenWidth) {
            contentView.setContentWidth(width, false);
            hiddenHeight = screenWidth - width;
        } else {
            contentView.setContentWidth(screenWidth, true);
            hiddenHeight = 0;
        }
        contentView.applyLayout();
    }

    /** Expands with its header(title bar) showed. */
    public void expandWithTitle(String title) {
        // After showing the header, this applies the same width rule as expandFully, so
        // hiddenHeight comes out the same way.
        fullyExpanded = false;
        this.title = title;
        contentView.showHeader();

        int width = contentView.getContentWidth();
        if (width < screenWidth) {
            contentView.setContentWidth(width, false);
            hiddenHeight = screenWidth - width;
        } else {
            contentView.setContentWidth(screenWidth, true);
            hiddenHeight = 0;
        }
        contentView.applyLayout();
    }

    /** Ask the popup window to collapse. */
    public void collapse() {
        contentView.collapse();
    }

    public int getHiddenHeight() {
        return hiddenHeight;
    }

    public int getScrollOffset() {
        return contentView.getScrollOffset();
    }

    public int getScreenWidth() {
        return screenWidth;
    }


    /**
     * Force the height of Popup Window.
     */
    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        contentView.setPanelHeight(height);
    }

    public void setOnCloseListener(final CloseCallback closeCallback) {
        contentView.setOnCloseListener(new ItemListView.OnCloseListener() {
            @Override
            public void onClose() {
                closeCallback.onClose();
            }
        });
    }

    public interface ItemClickListener {
        public void onItemClick(String eventId, String actionId, PopupData popupData, int index);
    }

    public interface CloseCallback {
        public void onClose();
    }
}
