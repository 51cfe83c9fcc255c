/*
 * View holder for search rows that loads an avatar into iv_image. It loads a group head image when
 * ChatUtil.isGroupChat accepts the id. Otherwise it loads a personal head image looked up by
 * ChatUtil.getEmail of that id.
 */
package com.solviza.tim.hxy.base;

import android.view.View;
import android.widget.ImageView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;

public class BaseSearchViewHolder extends BaseViewHolder {
    protected ImageView ivImage;

    public BaseSearchViewHolder(View itemView) {
        super(itemView);
        ivImage = itemView.findViewById(R.id.iv_image);
    }

    public void setHeadImage(String adid) {
        if (ChatUtil.isGroupChat(adid)) {
            HeadImageUtils.loadGroupHead(adid, ivImage);
        } else {
            HeadImageUtils.loadPersonHead(ChatUtil.getEmail(adid), ivImage);
        }
    }
}
