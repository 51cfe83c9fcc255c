/*
 * Shows a list of photo albums in a RecyclerView and reports which one the user taps. setData
 * passes the album list to the inner adapter. Each row shows the album name with its photo count,
 * and the album's first photo as cover. A tap calls the OnSelectDirectoryListener with the row
 * position and then hides this view with GONE, so a caller that wants the list again has to make
 * it visible itself.
 */
package com.yuntongxun.ecdemo.hxy.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.photopicker.model.Photo;
import com.yuntongxun.ecdemo.photopicker.model.PhotoDirectory;

import java.util.List;

public class AlbumListView extends FrameLayout implements BaseAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private boolean animating = false;
    private OnSelectDirectoryListener onSelectDirectoryListener;
    private PhotoDirectoryAdapter photoDirectoryAdapter;


    public AlbumListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AlbumListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Inflating with this view as root attaches the layout to this FrameLayout, so the
        // RecyclerView is found inside it. The adapter routes item clicks to onItemClick below.
        View view = View.inflate(context, R.layout.view_album_list, this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        photoDirectoryAdapter = new PhotoDirectoryAdapter(context);
        photoDirectoryAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(photoDirectoryAdapter);
    }

    public void setData(List<PhotoDirectory> data){
        photoDirectoryAdapter.setData(data);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The listener gets only the position, so it must index the same list last given to
        // setData.
        if(onSelectDirectoryListener!=null){
            onSelectDirectoryListener.onSelectDirectory(position);
        }
        // Hides the view even when no listener is set.
        setVisibility(GONE);
    }

    public void setOnSelectDirectoryListener(OnSelectDirectoryListener onSelectDirectoryListener) {
        this.onSelectDirectoryListener = onSelectDirectoryListener;
    }

    public interface OnSelectDirectoryListener{
        void onSelectDirectory(int position);
    }

    public class PhotoDirectoryAdapter extends BaseAdapter<PhotoDirectory, PhotoDirectoryHolder>{

        public PhotoDirectoryAdapter(Context context) {
            super(context);
        }

        @Override
        public PhotoDirectoryHolder createViewHolder(View view, int viewType) {
            return new PhotoDirectoryHolder(view);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_photo_directory;
        }

        @Override
        public void onBindViewHolder(PhotoDirectoryHolder holder, int position) {
            // A row with a null photo list gets an empty name and no cover. An empty list still
            // shows the name with a count of zero but clears the cover, so a recycled row does not
            // keep an old image.
            PhotoDirectory directory = data.get(position);
            List<Photo> photos = directory.getPhotos();
            if (photos != null) {
                holder.tvDirectoryName.setText(context.getString(R.string.photo_directory_name, directory.getName(), photos.size()));
                if (photos.size() > 0) {
                    // Loads the first photo's path as the cover, with a tenth-size thumbnail
                    // requested first.
                    Glide.with(AlbumListView.this.getContext())
                            .load(photos.get(0).getPath())
                            .thumbnail(0.1f)
                            .into(holder.ivCoverImage);
                } else {
                    holder.ivCoverImage.setImageDrawable(null);
                }
            } else {
                holder.tvDirectoryName.setText("");
                holder.ivCoverImage.setImageDrawable(null);
            }
        }
    }

    public class PhotoDirectoryHolder extends BaseViewHolder{
        private ImageView ivCoverImage;//封面图片
        private TextView tvDirectoryName;//相册名称
        public PhotoDirectoryHolder(View itemView) {
            super(itemView);
            // Forces full width and content height on each row view.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ivCoverImage = (ImageView) itemView.findViewById(R.id.iv_cover_image);
            tvDirectoryName = (TextView) itemView.findViewById(R.id.tv_directory_name);
        }
    }

}
