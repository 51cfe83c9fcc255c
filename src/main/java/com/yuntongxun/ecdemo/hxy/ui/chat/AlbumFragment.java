/*
 * Lets the user pick photos from the phone's albums, grouped by directory. MediaStoreHelper loads
 * the directories asynchronously. The first directory fills the grid, and AlbumListView switches
 * between directories. In send mode, taps toggle up to nine photos in selectPhotos, which the
 * adapter also reads to number each selected thumbnail. The selection can be checked in
 * SelectedPreviewActivity, and sending posts an EventPhoto to "ECSDK_Demo.ChattingFragment" and
 * closes. In QR mode a single tap posts that one photo to "IMCaptureActivity" and closes.
 */
package com.yuntongxun.ecdemo.hxy.ui.chat;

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
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.EventPhoto;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.view.AlbumListView;
import com.yuntongxun.ecdemo.photopicker.SelectedPreviewActivity;
import com.yuntongxun.ecdemo.photopicker.model.Photo;
import com.yuntongxun.ecdemo.photopicker.model.PhotoDirectory;
import com.yuntongxun.ecdemo.photopicker.utils.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册里获取照片的fragment
 */
public class AlbumFragment extends BaseFragment implements View.OnClickListener, BaseAdapter.OnItemClickListener,
        AlbumListView.OnSelectDirectoryListener {

    /**
     * Values of the "type" argument; TYPE_SCAN_QR turns a tap into an immediate pick instead of a
     * selection toggle.
     */
    public static final int TYPE_SEND_IMAGE = 0;
    public static final int TYPE_SCAN_QR = 1;
    /**
     * Matched in onActivityResult to recognise the result coming back from
     * SelectedPreviewActivity.
     */
    private static final int REQUEST_CODE_PREVIEW = 23;

    private TextView tvCancel;
    private TextView tvTitle;
    private TextView tvSend;
    private TextView tvPreview;
    private CheckBox cbOriginImage;
    private RecyclerView mRecyclerView;
    private RelativeLayout rlContainer;
    private AlbumListView albumListView;

    private PhotoAdapter photoAdapter;
    /**
     * Stays null until the MediaStoreHelper callback runs, which is why onSelectDirectory checks
     * it first.
     */
    private List<PhotoDirectory> photoDirectories;
    /**
     * List order is selection order: the adapter numbers each badge from its index here. The list
     * is replaced wholesale when the preview returns without sending.
     */
    private ArrayList<Photo> selectPhotos = new ArrayList<>();
    private int type = TYPE_SEND_IMAGE;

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
        // Bundle.getInt gives 0 for a missing key, so a bundle without "type" also means
        // TYPE_SEND_IMAGE.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // In QR mode a tap sends the photo directly, so rlContainer is hidden.
        rlContainer.setVisibility(type == TYPE_SCAN_QR ? View.GONE : View.VISIBLE);
        // The adapter is attached before the query starts because the callback pushes its photos
        // straight into photoAdapter.
        photoAdapter = new PhotoAdapter(getContext());
        photoAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(photoAdapter);

        Bundle mediaStoreArgs = new Bundle();
        MediaStoreHelper.getPhotoDirs(getActivity(), mediaStoreArgs,
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(List<PhotoDirectory> dirs) {
                        photoDirectories = dirs;
                        // The first directory is shown by default; the album list still receives
                        // dirs even when it is null or empty.
                        if (dirs != null && dirs.size() > 0) {
                            PhotoDirectory photoDirectory = dirs.get(0);
                            tvTitle.setText(photoDirectory.getName());
                            photoAdapter.setData(photoDirectory.getPhotos());
                        }
                        albumListView.setData(dirs);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel first closes an open album list; only a second press closes the screen.
        if (id == R.id.tv_cancel) {
            if (albumListView.getVisibility() == View.VISIBLE) {
                albumListView.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else if (id == R.id.tv_preview) {
            // Nothing happens with an empty selection; the list travels under
            // "extra_default_bundle", the same key read back in onActivityResult.
            if (selectPhotos.size() > 0) {
                Intent intent = new Intent(getContext(), SelectedPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("extra_default_bundle", selectPhotos);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            }
        } else if (id == R.id.tv_send) {
            sendEventPhoto(selectPhotos, cbOriginImage.isChecked());
        } else if (id == R.id.tv_title) {
            albumListView.setVisibility(albumListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Posts the chosen photos with the original-image flag, then closes the screen.
     */
    private void sendEventPhoto(List<Photo> photos, boolean isOriginImage) {
        EventPhoto eventPhoto = new EventPhoto();
        eventPhoto.setPhotos(photos);
        eventPhoto.setOrigin(isOriginImage);
        // ChattingFragment用来接收照片消息
        postEvent("ECSDK_Demo.ChattingFragment", eventPhoto);
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        Photo photo = photoAdapter.getDataByIndex(position);
        // QR mode leaves selectPhotos untouched and hands over just the tapped photo.
        if (type == TYPE_SCAN_QR) {
            // IMCaptureActivity用来接收从相册选中的二维码图片
            postEvent("IMCaptureActivity", photo);
            finish();
        } else {
            // contains and remove depend on Photo equality, so tapping the same photo again
            // deselects it.
            if (selectPhotos.contains(photo)) {
                selectPhotos.remove(photo);
                photoAdapter.notifyDataSetChanged();
            } else {
                // With nine already chosen, a tenth tap only shows the toast and returns before
                // updateSelectInfo.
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
     * For example, with 3 selected both labels are formatted with 3 and send is enabled; with 0
     * the plain texts return and send is disabled.
     */
    private void updateSelectInfo() {
        int count = selectPhotos.size();
        if (count > 0) {
            tvPreview.setText(getString(R.string.preview_count, count));
            tvSend.setText(getString(R.string.send_count, count));
            tvSend.setEnabled(true);
        } else {
            tvPreview.setText(R.string.preview_text);
            tvSend.setText(R.string.send_text);
            tvSend.setEnabled(false);
        }
    }

    @Override
    public void onSelectDirectory(int position) {
        // Guards against a directory list that has not loaded yet or a position past its end.
        if (photoDirectories != null && photoDirectories.size() > position) {
            PhotoDirectory photoDirectory = photoDirectories.get(position);
            photoAdapter.setData(photoDirectory.getPhotos());
            tvTitle.setText(photoDirectory.getName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PREVIEW) {
            Bundle bundle = data.getExtras();
            ArrayList<Photo> photos = bundle.getParcelableArrayList("extra_default_bundle");
            boolean isApply = data.getBooleanExtra("extra_result_apply", false);
            // When the preview applies, the list it returned is sent with the current
            // original-image checkbox state. Otherwise that list, which may have lost photos in
            // the preview, becomes the new selection.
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

    public class PhotoAdapter extends BaseAdapter<Photo, PhotoViewHolder> {

        public PhotoAdapter(Context context) {
            super(context);
        }

        @Override
        public PhotoViewHolder createViewHolder(View itemView, int viewType) {
            return new PhotoViewHolder(itemView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_photo;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            // data is the list last passed to setData for the chosen directory.
            final Photo photo = data.get(position);
            Glide.with(AlbumFragment.this.getContext())
                    .load(photo.getPath())
                    .thumbnail(0.1f)
                    .into(holder.ivPhoto);

            int index = selectPhotos.indexOf(photo);
            // indexOf gives -1 for an unselected photo, so index + 1 is 0 and the plain hook
            // shows; a photo at index 0 shows badge "1".
            if (index + 1 > 0) {
                holder.tvSelectItem.setBackgroundResource(R.drawable.icon_photo_select);
                holder.tvSelectItem.setText(String.valueOf(index + 1));
            } else {
                holder.tvSelectItem.setBackgroundResource(R.drawable.icon_hook);
                holder.tvSelectItem.setText("");
            }
        }
    }

    public class PhotoViewHolder extends BaseViewHolder {

        private ImageView ivPhoto;
        private TextView tvSelectItem;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvSelectItem = (TextView) itemView.findViewById(R.id.tv_select_item);
        }
    }

}
