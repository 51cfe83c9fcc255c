/*
 * Renders a text entry as plain text, a sticker or a custom image, chosen from the JSON in
 * merge_userData. With no userData, no "txt_msgType" key, or JSON that fails to parse,
 * merge_content is shown as text. "dtimagetype" loads an image into iv_dt, and "bigfacetype" shows
 * the first code in "msg_data" as a sticker. showDTImageView keeps exactly one of tv_dt and iv_dt
 * visible.
 */
package com.solviza.tim.hxy.ui.merge.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.bean.MergeMessage;
import com.solviza.tim.hxy.ui.merge.MergeMsgOnClickListener;
import com.solviza.tim.hxy.util.ScreenUtils;
import com.solviza.tim.hxy.view.MyDTImageView;
import com.solviza.tim.hxy.view.MyDTStoreMessageView;
import com.solviza.tim.ui.chatting.ChattingsRowUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe: 合并消息里的文本
 */
public class TxtMergeViewHolder extends BaseMergeViewHolder {

  public MyDTStoreMessageView tv_dt;
  public MyDTImageView iv_dt;

  public TxtMergeViewHolder(Context context) {
    super(LayoutInflater.from(context).inflate(R.layout.merge_msg_txt_item, null), context);
    tv_dt = itemView.findViewById(R.id.tv_dt);
    iv_dt = itemView.findViewById(R.id.iv_dt);

    // Stickers are drawn at 100 dp, and Unicode emoji use a size ratio of 1.5.
    tv_dt.setStickerSize(ScreenUtils.dp2px(ImManager.getApp(), 100));
    tv_dt.setUnicodeEmojiSpanSizeRatio(1.5f);
  }

  @Override
  public void buildData(MergeMessage mergeMessage) {
    // The text view gets its own listener, so taps on the text also reach the click handling, on
    // top of the container listener set in buildCommonData.
    tv_dt.setOnClickListener(new MergeMsgOnClickListener(context,mergeMessage,this));

    String userData = mergeMessage.merge_userData;
    String content = mergeMessage.merge_content;
    if (!TextUtils.isEmpty(userData)) {
      //大图表情/自定义表情
      try {
        JSONObject jsonObject = new JSONObject(userData);
        String msgType;
        if (jsonObject.has("txt_msgType")) {
          msgType = jsonObject.getString("txt_msgType");
          // Any other txt_msgType value changes nothing in this bind.
          if (TextUtils.equals(msgType, "dtimagetype")) {
            showDTImage(jsonObject);
          } else if (TextUtils.equals(msgType, "bigfacetype")) {
            if (jsonObject.has("msg_data")) {
              JSONArray msgArray = jsonObject.getJSONArray("msg_data");
              // Only the first element of msg_data is shown; an empty or missing array changes
              // nothing in this bind.
              if (msgArray != null && msgArray.length() > 0) {
                String msgCode = msgArray.getString(0);
                showBigFace(msgCode);
              }
            }
          }
        } else {
          showDTMessage(content);
        }

      } catch (JSONException e) {
        // Invalid userData JSON is printed, and the plain content is shown.
        e.printStackTrace();
        showDTMessage(content);
      }
    } else {
      //文字消息
      showDTMessage(content);
    }
  }

  private void showBigFace(String msgCode) {
    showDTImageView(false);

    tv_dt.showSticker(msgCode);
  }

  private void showDTMessage(String msgContent) {
    showDTImageView(false);
    tv_dt.showText(msgContent);
  }

  public void showDTImage(JSONObject msgJSON) {
    showDTImageView(true);
    ChattingsRowUtils.loadDTImage(context,iv_dt,msgJSON);
  }

  /**
   * true shows the image and hides the text, and false does the reverse.
   */
  public void showDTImageView(boolean isShow) {
    if(iv_dt!=null) iv_dt.setVisibility(isShow ? View.VISIBLE : View.GONE);
    if(tv_dt!=null)tv_dt.setVisibility(isShow ? View.GONE : View.VISIBLE);
  }
}
