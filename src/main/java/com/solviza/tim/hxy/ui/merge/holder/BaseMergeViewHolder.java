/*
 * Shared row frame for merged messages: it inflates base_merge_msg_item and places the subclass's
 * content view inside fl_container. buildCommonData fills the sender name, time and avatar and
 * sets the container click listener. Subclasses pass their inflated content view to the
 * constructor and implement buildData for the body.
 */
package com.solviza.tim.hxy.ui.merge.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.ui.merge.MergeMsgOnClickListener;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;

/**
 * describe: 合并消息的基础holder
 */
public abstract class BaseMergeViewHolder extends RecyclerView.ViewHolder {

  public Context context;
  public TextView tv_datetime;
  public TextView tv_name;
  public ImageView iv_image;
  public View childView;
  public FrameLayout fl_container;

  public BaseMergeViewHolder(View childView, Context context) {
    super(LayoutInflater.from(context).inflate(R.layout.base_merge_msg_item, null));
    this.context = context;
    iv_image = itemView.findViewById(R.id.iv_image);
    tv_name = itemView.findViewById(R.id.tv_name);
    tv_datetime = itemView.findViewById(R.id.tv_datetime);
    fl_container = itemView.findViewById(R.id.fl_container);
    // The child view is added during construction, so subclass constructors can look up their own
    // views through itemView once super returns.
    fl_container.addView(childView);
    this.childView = childView;
  }


  /**
   * 设置头像姓名时间
   * @param mergeMessage
   */
  public void buildCommonData(MergeMessage mergeMessage) {
    //设置名字
    String name="";
    // An account equal to this literal shows the current user's name. Other accounts show the
    // nickname, falling back to the account when the nickname is empty.
    if(TextUtils.equals("~ytxfa",mergeMessage.merge_account)) {
      name = CCPAppManager.getUserName();
    }else{
      name = mergeMessage.merge_nickName;
      if(TextUtils.isEmpty(name)) name=mergeMessage.merge_account;
    }
    tv_name.setText(name);

    //设置时间
    String datetime = DateUtil.getDateString(Long.valueOf(mergeMessage.merge_time), 6).trim();
    tv_datetime.setText(datetime);

    //设置点击事件
    fl_container.setOnClickListener(new MergeMsgOnClickListener(context,mergeMessage,this));

    //设置头像
    HeadImageUtils.loadPersonHead(ChatUtil.getEmail(mergeMessage.merge_account), iv_image);
  }

  public abstract void buildData(MergeMessage mergeMessage);

}
