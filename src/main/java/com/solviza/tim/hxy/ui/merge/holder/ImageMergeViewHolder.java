/*
 * Shows an image entry by loading merge_url into iv_content through GlideImageLoader.
 */
package com.solviza.tim.hxy.ui.merge.holder;

import android.content.Context;
import android.view.LayoutInflater;

import com.solviza.tim.R;
import com.solviza.tim.common.utils.GlideImageLoader;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.view.image.NiceImageView;

/**
 *  合并聊天记录中的图片item
 */
public class ImageMergeViewHolder extends BaseMergeViewHolder {

  public NiceImageView iv_content;

  public ImageMergeViewHolder(Context context) {
    super(LayoutInflater.from(context).inflate(R.layout.merge_msg_image_item, null), context);
    iv_content=itemView.findViewById(R.id.iv_content);

  }

  @Override
  public void buildData(MergeMessage mergeMessage) {
    // The URL is loaded as is, without the "_thum" suffix that video rows add.
    GlideImageLoader.getInstance().displayImage(context,mergeMessage.merge_url,iv_content);
  }
}
