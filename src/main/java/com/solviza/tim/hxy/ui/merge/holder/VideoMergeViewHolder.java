/*
 * Shows a video entry as a thumbnail loaded from merge_url with "_thum" appended, with the
 * duration label hidden. VideoFrameTask can read a frame from a video path in the background and
 * set it on iv_video. It caches the first bitmap in a static field shared by every holder.
 */
package com.solviza.tim.hxy.ui.merge.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.utils.GlideImageLoader;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.util.VideoUtils;
import com.solviza.tim.hxy.view.image.NiceImageView;

public class VideoMergeViewHolder extends BaseMergeViewHolder {

  public NiceImageView iv_video;
  public TextView tv_duration;

  public VideoMergeViewHolder(Context context) {
    super(LayoutInflater.from(context).inflate(R.layout.merge_msg_video_item, null), context);
    iv_video = itemView.findViewById(R.id.iv_video);
    tv_duration = itemView.findViewById(R.id.tv_duration);
    tv_duration.setVisibility(View.GONE);
  }

  @Override
  public void buildData(MergeMessage mergeMessage) {
    GlideImageLoader.getInstance().displayImage(
        context, mergeMessage.merge_url+"_thum", iv_video);

  }

  /**
   * Static, so once it is set, every VideoFrameTask returns this same bitmap whatever path it is
   * given.
   */
  static Bitmap bitmap=null;
  class VideoFrameTask extends AsyncTask {
    @Override
    protected void onPostExecute(Object o) {
      super.onPostExecute(o);
      Bitmap bitmap= (Bitmap) o;
      // The frame is set only when both the view and the bitmap are non-null.
      if(iv_video!=null){
        if(bitmap!=null) iv_video.setImageBitmap(bitmap);
      }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
      String path= (String) objects[0];

      if(bitmap==null) bitmap = VideoUtils.getBitmapFromVideo(path);
      return bitmap;
    }
  }
}
