/*
 * Shows the files of the app's image directory in a sectioned grid, with one section per
 * last-modified day, and lets the user open, select and delete them. queryData checks the
 * directory. When it has entries, getMediaFiles rebuilds mPhotoList, which the adapter callbacks,
 * setAlbumEditStatus and deleteAlbumFun all read and change in place. mEntityAdapter is created in
 * inits, so reloads rely on inits having run. Reloads happen on every onResume, on an "Image"
 * broadcast and through getAssets. Selection counts go back through PhotoActivity.updateControl,
 * so the host activity must be a PhotoActivity.
 */
package com.lantelio.pet.fragment.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.photo.AlbumDetailActivity;
import com.lantelio.pet.activity.photo.PhotoActivity;
import com.lantelio.pet.activity.photo.VideoPlayActivity;
import com.lantelio.pet.adapters.camera.AlbumEntityAdapter;
import com.lantelio.pet.adapters.camera.SectionedSpanSizeLookup;
import com.lantelio.pet.bean.album.Photo;
import com.lantelio.pet.bean.album.PhotoInfo;
import com.lantelio.pet.bean.album.TempClass;
import com.lantelio.pet.dialog.CustomDialog;
import com.lantelio.pet.utils.AlbumEditStatus;
import com.lantelio.pet.utils.DensityUtils;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.logger.ILogger;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhotoChildPhotoFragment extends BaseFragment implements PhotoActivity.GetAssetsListener {
    /**
     * Filled by PhotoChildPhotoFragment_ViewBinding from R.id.photo_rv and set back to null when
     * that binding is unbound.
     */
    @BindView(R.id.photo_rv)
    RecyclerView mPhotoRv;
    /**
     * Holds the last confirmation dialog built by deleteAlbumFun so setAlbumEditStatus can dismiss
     * it if it is still showing. It is null until the first delete request.
     */
    private CustomDialog mCustomDialog;
    protected AlbumEntityAdapter mEntityAdapter;
    protected GridLayoutManager mGridlayoutManager;
    /**
     * Holds the day groups built by getMediaFiles. The list is cleared and refilled in place and
     * never reassigned in this class.
     */
    protected List<Photo> mPhotoList = new ArrayList<>();
    /**
     * Set by queryData and rescanned by getMediaFiles, so getMediaFiles only works after queryData
     * has resolved the directory.
     */
    private File mChaPhotoFolder;
    /**
     * Keeps repeated onResume calls from registering mBroadcastReceiver twice, and keeps onDestroy
     * from unregistering a receiver that was never registered.
     */
    private boolean mReceiverRegistered;

    public PhotoChildPhotoFragment() {
        // Required empty public constructor
    }


    @Override
    protected View getLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_photo_child_photo, container, false);
    }

    @Override
    protected void setTitleBar() {
    }

    @Override
    protected void inits() {
        // The column count is the screen width divided by the thumbnail size, rounded. For
        // example, a width of 1080 and a size of 350 give 3.09, so 3 columns.
        int column = Math.round(DensityUtils.getScreenWidth(getActivity()) / getResources().
                getDimension(R.dimen.mis_image_size));
        mGridlayoutManager = new GridLayoutManager(getActivity(), column);
        mEntityAdapter = new AlbumEntityAdapter(getActivity());
        mEntityAdapter.setOnAlbumCallListener(mCallListener);
        // The span lookup takes both the adapter and the layout manager, so it is attached only
        // after both exist.
        mGridlayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(mEntityAdapter, mGridlayoutManager));
        getArguments();
        mPhotoRv.setLayoutManager(mGridlayoutManager);
        mPhotoRv.setAdapter(mEntityAdapter);

    }


    /**
     * Handles the adapter's callbacks for opening a photo, playing a video and toggling an item's
     * check box.
     */
    private AlbumEntityAdapter.AlbumCallListener mCallListener = new AlbumEntityAdapter.AlbumCallListener() {
        @Override
        public void photoListener(List<Photo> photos, int menuPosition, int position, int mode) {
            Bundle bundle = new Bundle();
            // Sends the whole mPhotoList with the tapped section and position, so
            // AlbumDetailActivity indexes into the same grouping and order shown here. The cast
            // holds for the ArrayList the field is initialised with.
            bundle.putSerializable("PhotoList", (Serializable) mPhotoList);
            bundle.putInt("section", menuPosition);
            bundle.putInt("position", position);
            bundle.putInt("type", mode);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), AlbumDetailActivity.class);
            getActivity().startActivity(intent);
        }

        @Override
        public void videoListener(PhotoInfo mPhotoInfo) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("photoInfo", mPhotoInfo);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), VideoPlayActivity.class);
            getActivity().startActivity(intent);
        }

        @Override
        public void albumCheckedListener(int groupPosition, int childPosition, boolean check) {
            // groupPosition and childPosition index mPhotoList directly, so they must follow the
            // order the adapter was given.
            mPhotoList.get(groupPosition).mPhotoInfoList.get(childPosition).mIsChecked = check;
            // size counts all items and empty counts the checked ones across every group. For
            // example, 3 of 5 checked reports SELECT_ALL with 3, while 5 of 5 checked reports
            // NULL_SELECT with 5.
            int size = 0;
            int empty = 0;
            for (Photo photo : mPhotoList) {
                size += photo.mPhotoInfoList.size();
                for (PhotoInfo photoInfo : photo.mPhotoInfoList) {
                    if (photoInfo.mIsChecked) {
                        empty++;
                    }
                }
            }
            AlbumEditStatus status = size == empty ? AlbumEditStatus.NULL_SELECT : AlbumEditStatus.SELECT_ALL;
            ((PhotoActivity) getActivity()).updateControl(status, empty);
        }
    };
    /**
     * Reloads the image list whenever an "Image" broadcast arrives while the receiver is
     * registered.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Image")) {
                queryData("Image");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Image");
        // Registration happens only once and lasts until onDestroy, so broadcasts also arrive
        // while the fragment is paused. The list is still reloaded on every resume.
        if (!mReceiverRegistered) {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
            mReceiverRegistered = true;
        }
        queryData("Image");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消註冊廣播接收者
        if (mReceiverRegistered) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mReceiverRegistered = false;
        }
    }

    @Override
    public void getAssets() {
        queryData("Image");
    }

    /**
     * Continues only when FileUtils.createFolder(folderName) returns non-null. It then lists the
     * directory from FileUtils.getImageDir, not folderName itself. A non-empty listing hands off
     * to getMediaFiles, which lists the directory again.
     */
    public void queryData(String folderName) {
        if (FileUtils.createFolder(folderName) != null) {
            String imageDir = FileUtils.getImageDir(MyApplication.getInstance());
            mChaPhotoFolder = new File(imageDir);
            String[] list = mChaPhotoFolder.list();
            // An empty or unreadable directory clears mPhotoList and the adapter, then returns
            // early.
            if (list == null || list.length <= 0) {
                mPhotoList.clear();
                // Goes through runOnUiThread so the adapter is updated on the UI thread, whichever
                // thread called queryData.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEntityAdapter.setData(mPhotoList);
                    }
                });
                return;
            }
            getMediaFiles(folderName);
        }
    }

    /**
     * Rebuilds mPhotoList from mChaPhotoFolder. Each file is bucketed by the yyyy-MM-dd of its
     * last-modified time in the default locale, and each bucket becomes one Photo. The groups and
     * their items are then sorted by their own natural ordering.
     */
    private void getMediaFiles(String folderName) {
        mPhotoList.clear();
        GregorianCalendar calendar = new GregorianCalendar();
        // Files grouped by the day they were last modified
        Map<String, List<TempClass>> unionMap = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        File photoFolder = new File(mChaPhotoFolder + File.separator);
        String[] allImgPath = photoFolder.list();
        if (allImgPath != null) {
            for (String imgPath : allImgPath) {
                File imgFile = new File(photoFolder.getAbsolutePath() + File.separator + imgPath);
                if (imgFile.exists()) {
                    // Two files changed at different hours of the same day format to the same key
                    // and land in one group.
                    calendar.setTimeInMillis(imgFile.lastModified());
                    TempClass tempClass = new TempClass(imgFile.getAbsolutePath(), imgFile.lastModified(), sdf.format(calendar.getTime()));
                    // A fresh list is made for every file, but it is stored only when the day key
                    // is new. Otherwise the file joins the list already in the map.
                    List<TempClass> tempClassList = new ArrayList<>();
                    if (!unionMap.containsKey(tempClass.mDay)) {
                        tempClassList.add(tempClass);
                        unionMap.put(tempClass.mDay, tempClassList);
                    } else {
                        unionMap.get(tempClass.mDay).add(tempClass);
                    }
                }
            }
        }

        // HashMap iteration order is unspecified, so group order comes only from the sort below.
        Iterator iterator = unionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Photo photo = new Photo();
            photo.albumTime = (String) entry.getKey();
            List<PhotoInfo> mPhotoInfoList = new ArrayList<>();
            for (TempClass obj : (List<TempClass>) entry.getValue()) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.path = obj.mPath;
                photoInfo.mTime = obj.mTime;
                mPhotoInfoList.add(photoInfo);
            }
            photo.mPhotoInfoList = mPhotoInfoList;
            mPhotoList.add(photo);
            // Sorting after the add still orders the group's items, because photo holds this same
            // list object.
            Collections.sort(mPhotoInfoList);
        }

        // When no group was built, the adapter is not updated and keeps whatever it showed before.
        if (mPhotoList.size() > 0) {
            Collections.sort(mPhotoList);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEntityAdapter.setData(mPhotoList);
                }
            });
        }
    }


    /**
     * NULL_SELECT checks every item and reports the total, while any other status unchecks every
     * item and reports 0. For example, groups of 2 and 3 items with NULL_SELECT give
     * updateControl(null, 5).
     */
    public void setAlbumEditStatus(AlbumEditStatus status) {
        int count = 0;
        boolean isAllChecked = status == AlbumEditStatus.NULL_SELECT ? false : true;
        for (Photo photo : mPhotoList) {
            for (PhotoInfo photoInfo : photo.mPhotoInfoList) {
                photoInfo.mIsChecked = !isAllChecked;
            }
            count += photo.mPhotoInfoList.size();
        }
        // The dialog's confirm button deletes whatever is checked at the moment it is pressed, and
        // the checks have just changed, so an open dialog is closed.
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
        mEntityAdapter.setData(mPhotoList, status);
        ((PhotoActivity) getActivity()).updateControl(null, isAllChecked ? 0 : count);
    }

    /**
     * An index of 0 picks the photo message and any other value picks the video message. Nothing
     * is deleted until the user confirms.
     */
    public void deleteAlbumFun(int index) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(index == 0 ? R.string.delete_select_photo : R.string.delete_select_video);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        boolean result;
                        // Both loops run backwards, so removing an item or an emptied group does
                        // not shift indices still to be visited.
                        for (int i = mPhotoList.size() - 1; i >= 0; i--) {
                            List<PhotoInfo> photoInfoList = mPhotoList.get(i).mPhotoInfoList;
                            for (int j = photoInfoList.size() - 1; j >= 0; j--) {
                                // A checked item is removed only if its file existed and delete()
                                // returned true. A missing file or a failed delete leaves the item
                                // listed and still checked.
                                if (photoInfoList.get(j).mIsChecked) {
                                    result = false;
                                    File sfile = new File(photoInfoList.get(j).path);
                                    if (sfile.exists()) {
                                        result = sfile.delete();
                                        if (result) {
                                            photoInfoList.remove(j);
                                        }
                                        ILogger.e("刪除" + (result ? "成功" : "失敗"));
                                    }

                                }
                            }
                            // A group left with no items is dropped from mPhotoList.
                            if (photoInfoList.size() <= 0) {
                                mPhotoList.remove(i);
                            }
                        }
                        PhotoActivity activity = (PhotoActivity) getActivity();

                        // The grid is reset with SELECT_ALL and the activity is told 0 items are
                        // selected, however many deletions failed.
                        mEntityAdapter.setData(mPhotoList, AlbumEditStatus.SELECT_ALL);

                        activity.updateControl(AlbumEditStatus.SELECT_ALL, 0);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mCustomDialog = builder.create();
        mCustomDialog.show();
    }

}
