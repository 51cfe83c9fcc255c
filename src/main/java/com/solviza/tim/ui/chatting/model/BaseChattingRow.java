/*
 * Shared base for chat list rows. buildChattingBaseData first lets the subclass fill the message
 * content through buildChattingData. It then sets the sender name, loads the sender's avatar and
 * wires avatar taps. A tap opens the sender's contact info unless the list is in multi-select
 * mode. In a group chat inside ChattingActivity, a long-press appends an @mention of that member
 * to the chat footer. Helpers for subclasses cover send-status icons, link detection, keyword
 * highlighting, file icons by extension, long-press suppression while selecting, and image height
 * from aspect ratio.
 */
package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.text.util.LinkifyCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solviza.tim.AvatorUtil;
import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.LogUtil;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.hxy.ui.chat.ChattingFragment;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.ui.chatting.ChattingListAdapter2;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.holder.RedPacketAckViewHolder;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECMessage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply their holder through buildChatView and the message content through
 * buildChattingData; buildChattingBaseData wraps the latter with the shared name and avatar
 * handling.
 */
public abstract class BaseChattingRow implements IChattingRow {

    public static final String TAG = LogUtil.getLogUtilsTag(BaseChattingRow.class);

    /**
     * Row type fixed at construction; buildChattingBaseData skips its name handling when this is
     * 9, and ChattingSystemRow also hands it to its item container.
     */
    int mRowType;
	/**
	 * 关键字变色color
	 */
	protected int keywordColor = Color.parseColor("#4047D4");

	public BaseChattingRow(int mRowType) {
		this.mRowType = mRowType;
	}

	/**
	 * 消息发送状态
	 * @param position
	 * @param holder
	 * @param detail
	 */
	protected void getMsgStateResId(int position, BaseHolder holder, ECMessage detail) {
        // Only outgoing messages show a status; a null or received message leaves ivStatus and the
        // upload bar as they were.
        if(detail == null || detail.getDirection() != ECMessage.Direction.SEND) {
            return;
        }
        ECMessage.MessageStatus status = detail.getMsgStatus();
        // FAILED shows the fail icon and hides the upload bar, SUCCESS and RECEIVE hide both,
        // SENDING clears the icon and shows the bar, and any other status only hides the bar and
        // logs.
        if(status == ECMessage.MessageStatus.FAILED) {
        	holder.ivStatus.setImageResource(R.drawable.icon_send_fail);
        	holder.ivStatus.setVisibility(View.VISIBLE);
        	// The upload progress bar may be absent from a holder, so each branch null-checks it
        	// before use.
        	if(holder.getUploadProgressBar() != null) {
                holder.getUploadProgressBar().setVisibility(View.GONE);
            }
        }else if(status == ECMessage.MessageStatus.SUCCESS
                || status == ECMessage.MessageStatus.RECEIVE) {
            holder.ivStatus.setVisibility(View.GONE);
            if(holder.getUploadProgressBar() != null) {
                holder.getUploadProgressBar().setVisibility(View.GONE);
            }
        } else if(status == ECMessage.MessageStatus.SENDING) {
            holder.ivStatus.setImageResource(0);
            holder.ivStatus.setVisibility(View.GONE);
            if(holder.getUploadProgressBar() != null) {
                holder.getUploadProgressBar().setVisibility(View.VISIBLE);
            }
        }else {
            if(holder.getUploadProgressBar() != null) {
                holder.getUploadProgressBar().setVisibility(View.GONE);
            }
            LogUtil.d(TAG, "getMsgStateResId: not found this state");
        }
    }

    /**
     * 给TextView 添加自定义连接
     * @param tv
     */
    @SuppressWarnings("all")
    public void setAutoLinkForTextView(TextView tv) {
        if (tv == null) {
            return;
        }
        String regex = "(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\.))"
            + ".*?(?=(&nbsp;|\\s|　|<br />|$|[<>]))";
        Pattern pattern = Pattern.compile(regex);
        LinkifyCompat.addLinks(tv, pattern, null);
    }

    /**
     * 显示联系人名称
     *
     * @param baseHolder
     * @param showName
     */
    public static void setDisplayName(BaseHolder baseHolder, String showName) {
        // A missing holder or name view means nothing to do. An empty name hides the view, while a
        // non-empty name is not applied to RedPacketAckViewHolder rows, which keep their current
        // text and visibility.
        if (baseHolder == null) {
            return;
        }
        if(baseHolder.viewName == null) {
            return;
        }
        if (TextUtils.isEmpty(showName)) {
            baseHolder.viewName.setVisibility(View.GONE);
        } else {
            if(baseHolder instanceof RedPacketAckViewHolder) {
                return;
            }
            baseHolder.viewName.setText(showName);
            baseHolder.viewName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充消息内容，并设置发送者名称和头像
     * @param context
     * @param holder
     * @param detail
     * @param position
     */
    @Override
    public void buildChattingBaseData(Context context, BaseHolder holder, ECMessage detail, int position) {

        // Subclass content is filled first, so the name, avatar and listeners set below are
        // applied after anything the subclass did to those views.
        buildChattingData(context, holder, detail, position);

        // Row type 9 keeps whatever name state the subclass left; other rows hide the name for
        // sent messages and show ChatUtil's display name for received ones. detail and viewName
        // must be non-null here, unlike in the helpers below, which check for null.
        if(mRowType != 9){
            if(detail.getDirection() == ECMessage.Direction.SEND) {
                holder.viewName.setVisibility(View.GONE);
            } else {
                holder.viewName.setVisibility(View.VISIBLE);
                holder.viewName.setText(getShowName(detail));
            }
        }

        setContactPhoto(holder.viewImage, detail);
        setContactPhotoClickListener(context,holder, detail);
    }

    /**
     * 转换显示名称
     * @param detail
     * @return
     */
    public static String getShowName(ECMessage detail){
        return ChatUtil.getShowName(detail);
    }

    /**
     * 给匹配关键字的文字加背景色
     * @param sourceStr
     * @param matchStr
     * @return
     */
	public CharSequence getMarkTextByKeyword(String sourceStr,String matchStr) {
		// Without a keyword the original string is returned as is; otherwise a SpannableString
		// copy is returned even when nothing matches. Example: source 'Hello hello' with keyword
		// 'hello' gets two background spans, over 0–5 and 6–11.
		CharSequence result = sourceStr;

        if (!TextUtils.isEmpty(matchStr)) {
            SpannableString spannableString = new SpannableString(
            	sourceStr);
            if (!TextUtils.isEmpty(matchStr)) {
                // matchStr is matched as literal text, case-insensitively, as the search found it.
                // Every match gets its own background span.
                Pattern pattern = Pattern.compile(Pattern.quote(matchStr), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(sourceStr);
                matcher.reset();
                boolean result1 = matcher.find();
                while (result1) {
                    BackgroundColorSpan colorSpan = new BackgroundColorSpan(keywordColor);
                    spannableString.setSpan(colorSpan, matcher.start(),
                        matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    result1 = matcher.find();
                }
            }
            result = spannableString;
        }

		return result;
	}


    /**
     * 设置点击头像监听
     * @param context
     * @param holder
     * @param detail
     */
    private void setContactPhotoClickListener(final Context context, BaseHolder holder, final ECMessage detail) {
        // Nothing is bound when there is no avatar view or no message.
        if (holder.viewImage == null || detail == null) {
            return;
        }
        holder.viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the list shows selection checkboxes. In a group session
                // the sender id from getForm is looked up as a group member, otherwise as a plain
                // contact. If no record exists, the raw id is passed as the display name to the
                // contact info screen.
                if(!ChattingListAdapter2.showChecked) {
                    ECContacts contact;
                    if (ChatUtil.isGroupChat(detail.getSessionId())) {
                        //根据群聊id和成员id查询群中成员昵称
                        contact = GroupMemberSqlManager.getGroupContactIgnoreJoined(detail.getSessionId(),
                                detail.getForm());
                    } else {
                        contact = ContactSqlManager.getContact(detail.getForm());
                    }

                    IntentManager.goContactsInfoFragment(context, detail.getForm(), contact != null ? contact.getValidName() : detail.getForm());
                }
            }
        });
        holder.viewImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a ChattingActivity context is handled, but the long-press is reported as
                // consumed in every case.
                if(context instanceof ChattingActivity){
                    final ChattingFragment chattingFragment = ((ChattingActivity) context).mChattingFragment;
                    //是群聊&&目前未正在进行@动作
                    if(ChatUtil.isGroupChat(detail.getSessionId()) && !chattingFragment.mAtsomeone){
                        // The flag is set before the lookup so that a second long-press cannot
                        // append the same mention twice. It is cleared two seconds after the
                        // long-press.
                        chattingFragment.mAtsomeone = true;

                        ECContacts contact = GroupMemberSqlManager.getGroupContactById(detail.getSessionId(),
                            detail.getForm());
                        // The mention is skipped when no member record exists or when the member
                        // is the current user. A member without a nickname gets its contact id as
                        // nickname before getValidName builds the text. The footer text then
                        // becomes its old text + '@' + name + U+2005, and the contact is recorded
                        // with putSomebody.
                        if (contact != null){
                            String userId = contact.getContactid();
                                if(!TextUtils.equals(CCPAppManager.getUserId(), userId)){
                                    //群昵称
                                    if(TextUtils.isEmpty(contact.getNickname())){
                                        contact.setNickname(contact.getContactid());
                                    }
                                    //插入昵称
                                    chattingFragment.getChattingFooter().setLastText(chattingFragment.getChattingFooter().getLastText() + "@"
                                            + contact.getValidName() +"\u2005");

                                    //储存昵称+联系人对象
                                    chattingFragment.getChattingFooter().putSomebody(contact);

                                    chattingFragment.getChattingFooter().hideChatFooterPanel();
                            }
                        }
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chattingFragment.mAtsomeone = false;
                            }
                        },2000);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 加载联系人头像显示
     * @param image
     * @param detail
     */
    private void setContactPhoto(ImageView image, ECMessage detail) {
        // The avatar is looked up by the email that ChatUtil derives from the sender id.
        if(image == null || detail == null) {
            return;
        }
        HeadImageUtils.loadPersonHead(ChatUtil.getEmail(detail.getForm()),image);
    }

    /**
     * 根据文件扩展名选择icon
     * @param path
     * @return
     */
    public int getFileIconByFileExt(String path) {
        // Starts from the generic file icon. Extensions are compared in lower case: xls/xlsx map
        // to Excel, doc/docx to Word, ppt/pptx to PowerPoint and pdf to PDF, while anything else
        // or no extension keeps the generic icon. Example: if FileUtils returns 'DOCX',
        // lowercasing gives 'docx' and icon_word.
        int result = R.drawable.icon_file;
        String ext_name = FileUtils.getExtByUrl(path);
        if(!TextUtils.isEmpty(ext_name)) {
            String lowercase = ext_name.toLowerCase();
            if(lowercase.equals("xls") || lowercase.equals("xlsx")) {
                result = R.drawable.icon_excel;
            }else if(lowercase.equals("doc") || lowercase.equals("docx")) {
                result = R.drawable.icon_word;
            }else if(lowercase.equals("ppt") || lowercase.equals("pptx")) {
                result = R.drawable.icon_ppt;
            }else if(lowercase.equals("pdf")) {
                result = R.drawable.icon_pdf;
            }
        }
        return result;
    }


    /**
     * 如果是多选，则屏蔽长按事件
     * @param view
     * @param longClick
     */
    protected void fitDTClick(View view, View.OnLongClickListener longClick, View.OnClickListener click) {
        // While multi-select is on, the long-click listener is removed so long-presses do nothing;
        // otherwise longClick is installed.
        if(ChattingListAdapter2.showChecked) {
            view.setOnLongClickListener(null);
        } else {
            view.setOnLongClickListener(longClick);
        }
    }

    /**
     * 设置聊天内容布局适配，图片消息有一定的比率限制
     * @param image
     * @param width
     * @param height
     */
    protected void setImageParam(ImageView image, int width, int height) {
        // Height is the layout width times height/width, rounded half-up to two decimals and
        // capped at 3; a width of 0 or less keeps the 1.33 default. Example: 400x300 gives 0.75,
        // so a view 200 px wide becomes 150 px tall, while 100x500 gives 5.00, which is capped to
        // 3. The view's layout params must be RelativeLayout params that already hold a pixel
        // width.
        float scaling = 1.33f;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) image.getLayoutParams();
        if(width > 0) {
            scaling = BigDecimal.valueOf(height).divide(BigDecimal.valueOf(width), 2, RoundingMode.HALF_UP).floatValue();
            //最大宽高比限制
            if(scaling > 3) {
                scaling = 3.0f;
            }
        }
        param.height = (int) (param.width * scaling);
        image.setLayoutParams(param);
    }

    /**
     * child implement
     * @param context
     * @param holder
     * @param detail
     * @param position
     */
    protected abstract void buildChattingData(Context context, BaseHolder holder, ECMessage detail, int position);
}
