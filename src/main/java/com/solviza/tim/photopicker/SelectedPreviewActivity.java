package com.solviza.tim.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.photopicker.model.Photo;

import java.util.ArrayList;

/**
 * Shows the photos picked in the album ("extra_default_bundle"); a tap takes one out of the
 * selection. Send answers with the selection and "extra_result_apply" true; back answers with the
 * selection as it now is.
 */
public class SelectedPreviewActivity extends Activity {

    private ArrayList<Photo> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_preview);
        photos = getIntent().getExtras() == null ? null
                : getIntent().getExtras().<Photo>getParcelableArrayList("extra_default_bundle");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        final BaseAdapter<Photo, BaseViewHolder> adapter = new BaseAdapter<Photo, BaseViewHolder>(this) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_photo;
            }

            @Override
            public BaseViewHolder createViewHolder(View view, int viewType) {
                return new BaseViewHolder(view);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                Glide.with(SelectedPreviewActivity.this).load(data.get(position).getPath())
                        .into((ImageView) holder.itemView.findViewById(R.id.iv_photo));
            }
        };
        adapter.setData(photos);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                photos.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        ((RecyclerView) findViewById(R.id.mRecyclerView)).setAdapter(adapter);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    private void answer(boolean apply) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_default_bundle", photos);
        data.putExtras(bundle);
        data.putExtra("extra_result_apply", apply);
        setResult(RESULT_OK, data);
        finish();
    }
}
