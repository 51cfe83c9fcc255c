/*
 * Shows photo directories in a RecyclerView, each row giving the directory name with its photo
 * count and using the first photo as the cover. Data passes from setData to PhotoDirectoryAdapter,
 * which fills each PhotoDirectoryHolder. A tap on a row reports its position to the
 * OnSelectDirectoryListener and then hides the whole view with GONE. Making the view visible again
 * is left to the caller.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.photopicker.model.Photo;
import com.solviza.tim.photopicker.model.PhotoDirectory;

import java.util.List;

/**
 * Desc: 相册列表（FrameLayout扩展类）
 */
public class AlbumListView extends FrameLayout implements BaseAdapter.OnItemClickListener {

    private OnSelectDirectoryListener onSelectDirectoryListener;
    private PhotoDirectoryAdapter photoDirectoryAdapter;  //相册列表的适配器
    private RecyclerView mRecyclerView;
    private boolean animating = false;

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

    private void init(Context context) {

        // With this as the root, the layout is attached to this FrameLayout and View.inflate
        // returns this, so findViewById searches the inflated children.
        View view = View.inflate(context, R.layout.view_album_list, this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        photoDirectoryAdapter = new PhotoDirectoryAdapter(context);
        // The view itself is the adapter's click listener, so onItemClick below receives the
        // tapped row's position.
        photoDirectoryAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(photoDirectoryAdapter);
    }

    public void setData(List<PhotoDirectory> data) {
        photoDirectoryAdapter.setData(data);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (onSelectDirectoryListener != null) {
            // The listener is told about the choice before the view hides itself.
            onSelectDirectoryListener.onSelectDirectory(position);
        }

        setVisibility(View.GONE);
    }


    public class PhotoDirectoryAdapter extends BaseAdapter<PhotoDirectory, AlbumListView.PhotoDirectoryHolder> {

        public PhotoDirectoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_photo_directory;
        }

        @Override
        public PhotoDirectoryHolder createViewHolder(View view, int viewType) {
            return new PhotoDirectoryHolder(view);
        }

        @Override
        public void onBindViewHolder(PhotoDirectoryHolder holder, int position) {
            // data and context are fields inherited from BaseAdapter.
            PhotoDirectory directory = data.get(position);
            List<Photo> photoList = directory.getPhotos();
            // If the photo list is null, the holder is left untouched.
            if (photoList != null) {

                // The photo_directory_name resource is formatted with two arguments, the directory
                // name and the photo count, for example a name with 12 photos.
                holder.tvDirectoryName.setText(context.getString(R.string.photo_directory_name,
                        directory.getName(), photoList.size()));
                if (photoList.size() > 0) {
                    // Glide is tied to this view's context. thumbnail(0.1f) shows a version at a
                    // tenth of the size while the full cover loads.
                    Glide.with(AlbumListView.this.getContext())
                            .load(photoList.get(0).getPath())
                            .thumbnail(0.1f)
                            .into(holder.ivCoverImage);
                } else {
                    // An empty directory clears the cover, so a recycled holder does not keep
                    // another row's image.
                    holder.ivCoverImage.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * Holds the cover image and name text found in item_photo_directory.
     */
    public class PhotoDirectoryHolder extends BaseViewHolder {

        private ImageView ivCoverImage;
        private TextView tvDirectoryName;

        public PhotoDirectoryHolder(View itemView) {
            super(itemView);
            ivCoverImage = (ImageView) itemView.findViewById(R.id.iv_cover_image);
            tvDirectoryName = (TextView) itemView.findViewById(R.id.tv_directory_name);
        }
    }

    public interface OnSelectDirectoryListener {
        public void onSelectDirectory(int position);
    }

    public void setOnSelectDirectoryListener(OnSelectDirectoryListener onSelectDirectoryListener) {
        this.onSelectDirectoryListener = onSelectDirectoryListener;
    }
}
