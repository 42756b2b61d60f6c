/*
 * Shows every photo of the day groups from "PhotoList" one per page, with pinch zoom from
 * PhotoView. inits flattens all groups into mPhotos and turns the (section, position) pair into
 * one flat index for the first page. The pager adapter reads mPhotos for its page count and for
 * each page's file path, which Glide loads into a new PhotoView. The back arrow finishes the
 * activity.
 */
package com.lantelio.pet.activity.photo;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.SuperBaseActivity;
import com.lantelio.pet.bean.album.Photo;
import com.lantelio.pet.bean.album.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 相册大图: the photos of "PhotoList" (grouped by day) one per page, opening on item "position"
 * of group "section".
 */
public class AlbumDetailActivity extends SuperBaseActivity implements View.OnClickListener {

    /**
     * All photos of all groups in group order; pager positions index straight into this list.
     */
    private final List<PhotoInfo> mPhotos = new ArrayList<>();

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_album_detail);
    }

    @Override
    protected void setTitleBar() {
        findViewById(R.id.title_left_iv).setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void inits() {
        List<Photo> photoList = (List<Photo>) getIntent().getSerializableExtra("PhotoList");
        int section = getIntent().getIntExtra("section", 0);
        int current = getIntent().getIntExtra("position", 0);
        // Only the groups before section add their sizes to current, so the group index and the
        // index within that group become one flat index. Example: group sizes 3 and 4, section 1,
        // position 2 gives 2 + 3 = 5, which is the third photo of the second group.
        for (int i = 0; i < photoList.size(); i++) {
            if (i < section) {
                current += photoList.get(i).mPhotoInfoList.size();
            }
            mPhotos.addAll(photoList.get(i).mPhotoInfoList);
        }
        ViewPager viewPager = findViewById(R.id.album_vp);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the PhotoView that instantiateItem returns, so a page
                // matches only its own view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                Glide.with(AlbumDetailActivity.this).load(new File(mPhotos.get(position).path)).into(photoView);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view that instantiateItem added for this page.
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter, so the flat index is checked against the filled mPhotos.
        viewPager.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        }
    }
}
