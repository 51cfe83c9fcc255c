/*
 * Picks and loads avatar images with Glide: group heads come from a fixed table of ten drawables
 * chosen by the last character of the group id, and person heads load from the URL
 * HxyConfig.getHxyHeadUrl builds. Both show a placeholder drawable until the image is ready.
 */
package com.solviza.tim.hxy.util.chat;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solviza.tim.R;
import com.solviza.tim.hxy.manager.HxyConfig;

public class HeadImageUtils {

    private static int[] headImageArr = new int[]{
            R.drawable.ic_group_head0,
            R.drawable.ic_group_head1,
            R.drawable.ic_group_head2,
            R.drawable.ic_group_head3,
            R.drawable.ic_group_head4,
            R.drawable.ic_group_head5,
            R.drawable.ic_group_head6,
            R.drawable.ic_group_head7,
            R.drawable.ic_group_head8,
            R.drawable.ic_group_head9,
    };

    /**
     * The last character minus '0' is the table index: "g123" uses entry 3, while "gA" gives 17,
     * which is out of range and falls back to entry 0, as does an empty id.
     */
    public static int getGroupHead(String group_id){
        int headID;
        if(TextUtils.isEmpty(group_id)){
            headID = headImageArr[0];
        }else{
            int hashCode = group_id.charAt(group_id.length()-1) - '0';
            if(hashCode < 0 || hashCode >= headImageArr.length){
                headID = headImageArr[0];
            }else{
                headID = headImageArr[hashCode];
            }
        }
        return headID;
    }

    /**
     * contentUrl is treated as a group id and turned into a local drawable resource, not fetched
     * as a URL.
     */
    public static void loadGroupHead(String contentUrl, ImageView imageView){
        Glide.with(imageView)
                .load(getGroupHead(contentUrl))
                .apply(new RequestOptions().placeholder(R.drawable.icon_group_head))
                .into(imageView);
    }

    /**
     * contentUrl goes through HxyConfig.getHxyHeadUrl before loading, so callers pass the value it
     * expects rather than a finished URL.
     */
    public static void loadPersonHead(String contentUrl, ImageView imageView){
        Glide.with(imageView)
                .load(HxyConfig.getHxyHeadUrl(contentUrl))
                .apply(new RequestOptions().placeholder(R.drawable.icon_person_head))
                .into(imageView);
    }
}
