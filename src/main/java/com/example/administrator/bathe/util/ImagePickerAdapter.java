/*
 * Shows the chosen images as fixed 80dp square tiles built in code, followed by a "+" tile while
 * fewer than maxImgCount are chosen. Item count, view type and binding all compare the position
 * with mData.size(): positions below it are images, and the one just past it is the add tile. Each
 * holder records at bind time what it will report on a click, and the listener, if one is set,
 * receives that value.
 */
package com.example.administrator.bathe.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的网格：所选图片，加上一个"添加"格（未达到最大数量时）。
 * A click on an image reports its position; a click on the add tile reports -1.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    /**
     * 添加格点击时回报的位置
     */
    private static final int IMAGE_ITEM_ADD = -1;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private Context mContext;
    private int maxImgCount;
    private ArrayList<ImageItem> mData;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copies the list, so later changes to the caller's list don't reach the grid; a null list
        // throws here.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * 已选的图片（不含添加格）
     */
    public List<ImageItem> getImages() {
        // Returns the adapter's own list, not a copy.
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        // With maxImgCount 9, three images give 4 items, the fourth being the add tile; nine
        // images give 9 items and no add tile.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // On a density-2.0 screen this is (int)(160 + 0.5) = 160px for the tile and 8px for each
        // margin.
        int size = DensityUtil.dip2px(mContext, 80);
        int margin = DensityUtil.dip2px(mContext, 4);
        View view;
        if (viewType == TYPE_ADD) {
            TextView add = new TextView(mContext);
            add.setText("+");
            add.setTextSize(32);
            add.setTextColor(Color.WHITE);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.LTGRAY);
            view = add;
        } else {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = image;
        }
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(lp);
        return new SelectedPicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * What onClick reports: the image index, or -1 for the add tile. It is rewritten on each
         * bind because holders are reused for other positions.
         */
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            if (position < mData.size()) {
                clickPosition = position;
                // The cast holds because image positions always get TYPE_IMAGE holders, and those
                // wrap an ImageView.
                Glide.with(mContext).load(new File(mData.get(position).path)).centerCrop().into((ImageView) itemView);
            } else {
                clickPosition = IMAGE_ITEM_ADD;
            }
        }

        @Override
        public void onClick(View v) {
            // If no listener is set, taps do nothing.
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
