/*
 * Shows a list of MergeMessage entries in a RecyclerView and picks a holder class for each entry
 * from its merge_type. getItemViewType returns merge_type unchanged, and onCreateViewHolder maps
 * that code to a BaseMergeViewHolder subclass. onBindViewHolder then fills the shared header
 * (name, time, avatar, click) before the type-specific body. The list is held by reference, so
 * callers that change it in place must call notifyDataSetChanged themselves.
 */
package com.solviza.tim.hxy.ui.merge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.ui.merge.holder.BaseMergeViewHolder;
import com.solviza.tim.hxy.ui.merge.holder.FileMergeViewHolder;
import com.solviza.tim.hxy.ui.merge.holder.ImageMergeViewHolder;
import com.solviza.tim.hxy.ui.merge.holder.TxtMergeViewHolder;
import com.solviza.tim.hxy.ui.merge.holder.VideoMergeViewHolder;
import com.solviza.tim.hxy.ui.merge.holder.VoiceMergeViewHolder;
import com.solviza.tim.hxy.util.log.LogUtils;

import java.util.List;

public class MergeMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<MergeMessage> datas;

  /**
   * Replaces the list reference and redraws every row.
   */
  public void setDatas(List<MergeMessage> datas) {
    this.datas = datas;
    notifyDataSetChanged();
  }

  public MergeMsgAdapter(Context context) {
    this.context = context;
  }

  public MergeMsgAdapter(Context context, List<MergeMessage> datas) {
    this.context = context;
    this.datas = datas;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    BaseMergeViewHolder viewHolder = null;
    // Types 6 and 7 share the file holder. Any other value, such as 0 or 5, falls back to the text
    // holder and is logged instead of failing.
    switch (viewType){
      case 1://文字
        viewHolder = new TxtMergeViewHolder(context);
        break;
      case 2://音频
        viewHolder = new VoiceMergeViewHolder(context);
        break;
      case 3://视频
        viewHolder = new VideoMergeViewHolder(context);
        break;
      case 4://图片
        viewHolder = new ImageMergeViewHolder(context);
        break;
      case 6:
      case 7:
        viewHolder = new FileMergeViewHolder(context);
        break;
      default:
        viewHolder = new TxtMergeViewHolder(context);
        LogUtils.log("Unexpected value: " + viewType);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    MergeMessage mergeMessage = datas.get(position);
    BaseMergeViewHolder baseMergeViewHolder=(BaseMergeViewHolder) viewHolder;
    // buildCommonData runs first because it sets the container click listener and header.
    // buildData then fills the body, and the text holder adds a second listener on its text view.
    baseMergeViewHolder.buildCommonData(mergeMessage);
    baseMergeViewHolder.buildData(mergeMessage);
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Returned as is, so the view types seen by onCreateViewHolder are the raw merge_type codes.
    int merge_type = datas.get(position).merge_type;
    return merge_type;
  }

}
