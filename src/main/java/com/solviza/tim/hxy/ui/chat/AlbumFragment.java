/*
 * Shows the device's photo and video folders in a grid and lets the user pick images. In send
 * mode, taps toggle up to nine picks, numbered by the order they were made. Preview opens
 * SelectedPreviewActivity, and Send posts an EventPhoto with the original-image flag to the chat
 * fragment. In scan mode rlContainer is hidden, and a single tap posts that photo to
 * IMCaptureActivity and closes the screen. The folder list from MediaStoreHelper feeds both the
 * grid and AlbumListView, which switches the folder the grid shows.
 */
package com.solviza.tim.hxy.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.EventPhoto;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.hxy.view.AlbumListView;
import com.solviza.tim.photopicker.SelectedPreviewActivity;
import com.solviza.tim.photopicker.model.Photo;
import com.solviza.tim.photopicker.model.PhotoDirectory;
import com.solviza.tim.photopicker.utils.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements View.OnClickListener,
        BaseAdapter.OnItemClickListener,
        AlbumListView.OnSelectDirectoryListener {

    private TextView tvCancel;
    private TextView tvTitle;
    private CheckBox cbOriginImage;
    private TextView tvPreview;
    private TextView tvSend;
    private RecyclerView mRecyclerView;
    private AlbumListView albumListView;
    private RelativeLayout rlContainer;


    private PhotoAdapter photoAdapter;

    /**
     * Values of the type argument; without arguments the fragment stays in send mode.
     */
    public static final int TYPE_SEND_IMAGE = 0;
    public static final int TYPE_SCAN_QR = 1;

    /**
     * Null until the MediaStoreHelper callback runs; onSelectDirectory checks for that.
     */
    private List<PhotoDirectory> photoDirectories;

    private int type = TYPE_SEND_IMAGE;

    /**
     * Ordered by pick time: a photo's position here plus one is the number drawn on its tile.
     */
    private ArrayList<Photo> selectPhotos = new ArrayList<>();
    private static final int REQUEST_CODE_PREVIEW = 23;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    protected void initView() {
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(this);
        cbOriginImage = (CheckBox) rootView.findViewById(R.id.cb_origin_image);
        tvPreview = (TextView) rootView.findViewById(R.id.tv_preview);
        tvPreview.setOnClickListener(this);
        tvSend = (TextView) rootView.findViewById(R.id.tv_send);
        tvSend.setOnClickListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        rlContainer = (RelativeLayout) rootView.findViewById(R.id.rl_container);
        albumListView = (AlbumListView) rootView.findViewById(R.id.view_album_list);
        albumListView.setOnSelectDirectoryListener(this);

    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // The type must be read before this line, since it decides whether rlContainer is shown.
        rlContainer.setVisibility(type == TYPE_SCAN_QR ? View.GONE : View.VISIBLE);
        photoAdapter = new AlbumFragment.PhotoAdapter(getContext());
        photoAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(photoAdapter);
        MediaStoreHelper.getPhotoAndVideoDirs(getActivity(), new Bundle(), new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<PhotoDirectory> dirs) {
                photoDirectories = dirs;
                // The first folder is shown by default; with no folders the grid stays empty, but
                // the folder list still receives the result.
                if (dirs != null && dirs.size() > 0) {
                    PhotoDirectory allMedia = dirs.get(0);
                    tvTitle.setText(allMedia.getName());
                    photoAdapter.setData(allMedia.getPhotos());
                }
                albumListView.setData(dirs);
            }
        });


    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_cancel) {
            // Cancel first closes an open folder list; only when the list is hidden does it close
            // the screen.
            if (albumListView.getVisibility() == View.VISIBLE) {
                albumListView.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else if (viewId == R.id.tv_preview) {
            // Preview with nothing selected does nothing.
            if (selectPhotos.size() > 0) {
                Intent intent = new Intent(getContext(), SelectedPreviewActivity.class);

                Bundle bundle = new Bundle();
                // The selection goes to the preview under extra_default_bundle, the same key read
                // back in onActivityResult.
                bundle.putParcelableArrayList("extra_default_bundle", selectPhotos);
                intent.putExtras(bundle);

                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            }
        } else if (viewId == R.id.tv_send) {
            sendEventPhoto(selectPhotos, cbOriginImage.isChecked());
        } else if (viewId == R.id.tv_title) {
            // The title toggles the folder list.
            albumListView.setVisibility(albumListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private void sendEventPhoto(List<Photo> photos, boolean isOrigin) {
        EventPhoto eventPhoto = new EventPhoto();
        eventPhoto.setPhotos(photos);
        eventPhoto.setOrigin(isOrigin);
        // The event is addressed to the chat fragment by tag, then this screen closes.
        postEvent("ECSDK_Demo.ChattingFragment", eventPhoto);
        finish();

    }


    @Override
    public void onItemClick(View view, int position) {
        Photo photo = photoAdapter.getDataByIndex(position);
        LogUtils.log("getPath = " + photo.getPath());

        // Scan mode skips selection entirely: the tapped photo is the result.
        if (type == TYPE_SCAN_QR) {
            postEvent("IMCaptureActivity", photo);
            finish();
        } else {
            // Membership uses Photo's equals. Removing and adding both refresh every tile, because
            // removing one photo renumbers the later ones: with A, B and C marked 1, 2 and 3,
            // deselecting A makes B 1 and C 2.
            if (selectPhotos.contains(photo)) {
                selectPhotos.remove(photo);
                photoAdapter.notifyDataSetChanged();
            } else {
                // A tenth pick is refused with a toast and the counters are left unchanged.
                if (selectPhotos.size() >= 9) {
                    ToastUtil.showMessage("图片最多选9张");
                    return;
                }
                selectPhotos.add(photo);
                photoAdapter.notifyDataSetChanged();
            }

            updateSelectInfo();
        }

    }

    /**
     * With one or more picks, the preview and send labels are formatted with the count and Send is
     * enabled; with none, both fall back to plain labels and Send is disabled.
     */
    private void updateSelectInfo() {
        int selectCount = selectPhotos.size();
        if (selectCount > 0) {
            tvPreview.setText(getString(R.string.preview_count, selectCount));
            tvSend.setText(getString(R.string.send_count, selectCount));
            tvSend.setEnabled(true);
        } else {
            tvPreview.setText(R.string.preview_text);
            tvSend.setText(R.string.send_text);
            tvSend.setEnabled(false);
        }
    }

    @Override
    public void onSelectDirectory(int position) {
        // Guards against a tap before the folders load or a position past the end of the list.
        if (photoDirectories != null && photoDirectories.size() > position) {
            PhotoDirectory photoDirectory = photoDirectories.get(position);
            photoAdapter.setData(photoDirectory.getPhotos());
            tvTitle.setText(photoDirectory.getName());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result from the preview request is handled; a cancelled preview keeps
        // the current selection.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PREVIEW) {
            ArrayList<Photo> photos = data.getExtras().getParcelableArrayList("extra_default_bundle");
            boolean isApply = data.getBooleanExtra("extra_result_apply", false);
            // When the preview reports apply, its returned list is sent; otherwise the returned
            // list replaces the selection, so deselections made in the preview show up in the grid
            // and the counters.
            if (isApply) {
                sendEventPhoto(photos, cbOriginImage.isChecked());
                finish();
            } else {
                selectPhotos = photos;
                photoAdapter.notifyDataSetChanged();
                updateSelectInfo();
            }


        }
    }

    public class PhotoViewHolder extends BaseViewHolder {
        private ImageView ivPhoto;
        private ImageView ivVideo;
        private TextView tvSelectItem;


        public PhotoViewHolder(View view) {
            super(view);
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            tvSelectItem = (TextView) view.findViewById(R.id.tv_select_item);
            ivVideo = (ImageView) view.findViewById(R.id.iv_video);
        }
    }

    public class PhotoAdapter extends BaseAdapter<Photo, PhotoViewHolder> {

        public PhotoAdapter(Context context) {
            super(context);
        }

        @Override
        public AlbumFragment.PhotoViewHolder createViewHolder(View itemView, int viewType) {
            return new AlbumFragment.PhotoViewHolder(itemView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_photo;
        }

        @Override
        public void onBindViewHolder(AlbumFragment.PhotoViewHolder holder, int position) {
            Photo photo = data.get(position);

            // Glide shows a thumbnail at a tenth of the size while the full image at the photo's
            // path loads.
            Glide.with(AlbumFragment.this.getContext())
                    .load(photo.getPath())
                    .thumbnail(0.1f)
                    .into(holder.ivPhoto);

            if (selectPhotos.contains(photo)) {
                // indexOf plus one gives the pick number, so the first pick shows 1.
                int index = selectPhotos.indexOf(photo) + 1;
                holder.tvSelectItem.setBackgroundResource(R.drawable.icon_photo_select);
                holder.tvSelectItem.setText(String.valueOf(index));
            } else {
                holder.tvSelectItem.setBackgroundResource(R.drawable.icon_hook);
                holder.tvSelectItem.setText("");
            }
            // The iv_video overlay is shown only for photos whose type is 2.
            holder.ivVideo.setVisibility(photo.getType() == 2 ? View.VISIBLE : View.GONE);
        }


    }

}
