package com.lantelio.pet.adapters.camera;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.album.Photo;
import com.lantelio.pet.bean.album.PhotoInfo;
import com.lantelio.pet.utils.AlbumEditStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Album grid grouped by day: each Photo group is a full-width date header followed by its
 * thumbnails. In browse mode a tap opens the item; in edit mode (entered by setData with a status)
 * each thumbnail shows a check box and a tap toggles it.
 */
public class AlbumEntityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context mContext;
    private List<Photo> mData = new ArrayList<>();
    private boolean mEditMode;
    // 0 photos, 1 videos.
    private int mType;
    private AlbumCallListener mAlbumCallListener;

    public AlbumEntityAdapter(Context context) {
        mContext = context;
    }

    public void setOnAlbumCallListener(AlbumCallListener albumCallListener) {
        mAlbumCallListener = albumCallListener;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Shows the groups in browse mode.
     */
    public void setData(List<Photo> data) {
        mData = data;
        mEditMode = false;
        notifyDataSetChanged();
    }

    /**
     * Shows the groups in edit mode; the check boxes follow each item's mIsChecked, which the
     * caller has already set for status.
     */
    public void setData(List<Photo> data, AlbumEditStatus status) {
        mData = data;
        mEditMode = true;
        notifyDataSetChanged();
    }

    /**
     * Group and index within it of an adapter position; the index is -1 for the group's header.
     */
    private int[] locate(int position) {
        for (int group = 0; group < mData.size(); group++) {
            int size = mData.get(group).mPhotoInfoList.size() + 1;
            if (position < size) return new int[]{group, position - 1};
            position -= size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    boolean isHeader(int position) {
        return locate(position)[1] < 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Photo photo : mData) {
            count += photo.mPhotoInfoList.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(mContext);
            header.setPadding(padding, padding, padding, padding);
            header.setTextColor(ContextCompat.getColor(mContext, R.color.textColor));
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(header);
        }
        FrameLayout cell = new FrameLayout(mContext);
        cell.setPadding(padding / 4, padding / 4, padding / 4, padding / 4);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.mis_image_size)));
        return new ItemHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int[] place = locate(position);
        final Photo photo = mData.get(place[0]);
        if (holder instanceof HeaderHolder) {
            ((TextView) holder.itemView).setText(photo.albumTime);
            return;
        }
        final ItemHolder itemHolder = (ItemHolder) holder;
        final PhotoInfo info = photo.mPhotoInfoList.get(place[1]);
        Glide.with(mContext).load(info.path).centerCrop().into(itemHolder.mImage);
        itemHolder.mPlay.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        itemHolder.mCheck.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        itemHolder.mCheck.setChecked(info.mIsChecked);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlbumCallListener == null) return;
                if (mEditMode) {
                    // The listener stores the new state in the shared PhotoInfo.
                    mAlbumCallListener.albumCheckedListener(place[0], place[1], !info.mIsChecked);
                    itemHolder.mCheck.setChecked(info.mIsChecked);
                } else if (mType == 1) {
                    mAlbumCallListener.videoListener(info);
                } else {
                    mAlbumCallListener.photoListener(mData, place[0], place[1], mType);
                }
            }
        });
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final ImageView mPlay;
        final CheckBox mCheck;

        ItemHolder(FrameLayout cell) {
            super(cell);
            Context context = cell.getContext();
            mImage = new ImageView(context);
            mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(mImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mPlay = new ImageView(context);
            mPlay.setImageResource(android.R.drawable.ic_media_play);
            cell.addView(mPlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Shows the state only; taps go to the cell.
            mCheck = new CheckBox(context);
            mCheck.setClickable(false);
            cell.addView(mCheck, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    public interface AlbumCallListener {
        /**
         * A photo was tapped in browse mode: group menuPosition, index position, mode the type.
         */
        void photoListener(List<Photo> photos, int menuPosition, int position, int mode);

        /**
         * A video was tapped in browse mode.
         */
        void videoListener(PhotoInfo mPhotoInfo);

        /**
         * An item was tapped in edit mode; check is its new state.
         */
        void albumCheckedListener(int groupPosition, int childPosition, boolean check);
    }
}
