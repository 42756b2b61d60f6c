/*
 * Hosts a photo fragment and a video fragment in one frame and switches between them with a radio
 * group, keeping only the selected one visible. Edit state lives here: the title button toggles
 * isEdit, and the control bar's select-all and delete act on the shown fragment. The shown
 * fragment reports back through updateControl, which sets the select-all text and whether delete
 * is enabled. Leaving edit mode, including a tab switch made while editing, reloads the shown
 * tab's data. Both fragments must implement GetAssetsListener, because onCheckedChanged casts them
 * to it.
 */
package com.lantelio.pet.activity.photo;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lantelio.pet.R;
import com.lantelio.pet.activity.SuperBaseActivity;
import com.lantelio.pet.fragment.photo.PhotoChildPhotoFragment;
import com.lantelio.pet.fragment.photo.PhotoChildVideoFragment;
import com.lantelio.pet.utils.AlbumEditStatus;
import com.lantelio.pet.utils.AlbumUtils;

/**
 * 相册: a photo tab and a video tab (extra AlbumUtils.EXTRA_IS_IMAGE picks the first shown,
 * EXTRA_IS_HOR shows it in landscape). In edit mode the shown tab's items can be ticked, all
 * ticked or cleared, and deleted.
 */
public class PhotoActivity extends SuperBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Reloads the tab's files; called when its tab is shown.
     */
    public interface GetAssetsListener {
        void getAssets();
    }

    private PhotoChildPhotoFragment mPhotoFragment;
    private PhotoChildVideoFragment mVideoFragment;
    private boolean isImage;
    private boolean isEdit;
    /**
     * The tick state last applied or reported. As the setAlbumEditStatus comment says, NULL_SELECT
     * means every item is ticked and SELECT_ALL means none are, so the starting value means
     * nothing is ticked.
     */
    private AlbumEditStatus mStatus = AlbumEditStatus.SELECT_ALL;
    private TextView mEditTv, mSelectAllTv, mDeleteTv;
    private View mControlLl;

    @Override
    protected void getLayout() {
        if (getIntent().getBooleanExtra(AlbumUtils.EXTRA_IS_HOR, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_photo);
    }

    @Override
    protected void setTitleBar() {
        mEditTv = findViewById(R.id.title_right_tv);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        mEditTv.setOnClickListener(this);
    }

    @Override
    protected void inits() {
        mControlLl = findViewById(R.id.control_ll);
        mSelectAllTv = findViewById(R.id.select_all_tv);
        mDeleteTv = findViewById(R.id.delete_tv);
        mSelectAllTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        // Fragments are first looked up by tag, so that after the activity is recreated the
        // fragments FragmentManager restored are reused and no second pair is added to the frame.
        mPhotoFragment = (PhotoChildPhotoFragment) getSupportFragmentManager().findFragmentByTag("photo");
        mVideoFragment = (PhotoChildVideoFragment) getSupportFragmentManager().findFragmentByTag("video");
        isImage = getIntent().getBooleanExtra(AlbumUtils.EXTRA_IS_IMAGE, true);
        // Both fragments go into the same frame, and the one not chosen by EXTRA_IS_IMAGE is
        // hidden.
        if (mPhotoFragment == null || mVideoFragment == null) {
            mPhotoFragment = new PhotoChildPhotoFragment();
            mVideoFragment = new PhotoChildVideoFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.photo_frame, mPhotoFragment, "photo")
                    .add(R.id.photo_frame, mVideoFragment, "video")
                    .hide(isImage ? mVideoFragment : mPhotoFragment)
                    .commit();
        }
        RadioGroup albumRg = findViewById(R.id.album_rg);
        albumRg.check(isImage ? R.id.photo_rb : R.id.video_rb);
        // The listener is set after check, so the first selection does not run onCheckedChanged or
        // reload a tab.
        albumRg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // setEdit(false) runs before isImage changes, so the reload it starts goes to the tab
        // being left.
        if (isEdit) {
            setEdit(false);
        }
        isImage = checkedId == R.id.photo_rb;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(isImage ? mVideoFragment : mPhotoFragment);
        transaction.show(isImage ? mPhotoFragment : mVideoFragment);
        // commitNow applies the hide and show at once, before getAssets reloads the newly shown
        // tab.
        transaction.commitNow();
        ((GetAssetsListener) (isImage ? mPhotoFragment : mVideoFragment)).getAssets();
    }

    /**
     * From the shown tab: status (null keeps the current one) says whether all items are ticked,
     * count how many are ticked.
     */
    public void updateControl(AlbumEditStatus status, int count) {
        // A null status keeps mStatus, so a report that only changes the count keeps the button
        // text.
        if (status != null) {
            mStatus = status;
        }
        mSelectAllTv.setText(mStatus == AlbumEditStatus.NULL_SELECT ? R.string.deselectAll : R.string.select_all);
        // Delete is enabled only when at least one item is ticked.
        mDeleteTv.setEnabled(count > 0);
    }

    /**
     * Entering edit applies SELECT_ALL, which clears every tick on the shown tab. Leaving edit
     * instead reloads the shown tab with queryData, "Image" for photos or "Video" for videos.
     */
    private void setEdit(boolean edit) {
        isEdit = edit;
        mEditTv.setText(edit ? R.string.cancel : R.string.edit);
        mControlLl.setVisibility(edit ? View.VISIBLE : View.GONE);
        if (edit) {
            setAlbumEditStatus(AlbumEditStatus.SELECT_ALL);
        } else if (isImage) {
            mPhotoFragment.queryData("Image");
        } else {
            mVideoFragment.queryData("Video");
        }
    }

    // NULL_SELECT ticks every item, SELECT_ALL clears them.
    private void setAlbumEditStatus(AlbumEditStatus status) {
        mStatus = status;
        if (isImage) {
            mPhotoFragment.setAlbumEditStatus(status);
        } else {
            mVideoFragment.setAlbumEditStatus(status);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                setEdit(!isEdit);
                break;
            case R.id.select_all_tv:
                // From SELECT_ALL (nothing ticked) this ticks all items with NULL_SELECT; any
                // other state clears them again with SELECT_ALL.
                setAlbumEditStatus(mStatus == AlbumEditStatus.SELECT_ALL ? AlbumEditStatus.NULL_SELECT : AlbumEditStatus.SELECT_ALL);
                break;
            case R.id.delete_tv:
                if (isImage) {
                    mPhotoFragment.deleteAlbumFun(0);
                } else {
                    mVideoFragment.deleteAlbumFun(1);
                }
                break;
        }
    }
}
