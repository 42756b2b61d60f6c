/*
 * Shows the files of the app's video directory whose paths contain "mp4" in a sectioned grid
 * grouped by last-modified day, and lets the user play, select and delete them. inits builds the
 * grid, registers a receiver for the "Video" broadcast and loads once. The list also reloads when
 * the fragment becomes visible to the user. queryData checks the directory, and getMediaFiles
 * rebuilds mPhotoList, which the selection callback, setAlbumEditStatus and deleteAlbumFun read
 * and change in place. Selection counts go back through PhotoActivity.updateControl, so the host
 * activity must be a PhotoActivity.
 */
package com.lantelio.pet.fragment.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhotoChildVideoFragment extends BaseFragment implements PhotoActivity.GetAssetsListener {
    @BindView(R.id.photo_rv)
    RecyclerView mPhotoRv;
    private CustomDialog mCustomDialog;
    protected AlbumEntityAdapter mEntityAdapter;
    protected GridLayoutManager mGridlayoutManager;
    /**
     * Holds the day groups of video items built by getMediaFiles. The list is cleared and refilled
     * in place and never reassigned in this class.
     */
    protected List<Photo> mPhotoList = new ArrayList<>();
    /**
     * Registered in inits and unregistered in onDestroy, so it listens for the fragment's whole
     * life, whether paused or not.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Video")) {
                queryData("Video");
            }
        }
    };
    /**
     * Set by queryData to the video directory and rescanned by getMediaFiles.
     */
    private File mChaPhotoFolder;



    @Override
    protected View getLayout(LayoutInflater inflater, ViewGroup container) {
        // Reuses the photo fragment's layout, which is why the binding finds R.id.photo_rv here
        // too.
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
        mGridlayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(mEntityAdapter, mGridlayoutManager));
        getArguments();
        mPhotoRv.setLayoutManager(mGridlayoutManager);
        mPhotoRv.setAdapter(mEntityAdapter);
        mEntityAdapter.setType(1);

        //註冊廣播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Video");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        // This is the first load. Later loads come from "Video" broadcasts and from
        // setUserVisibleHint.
        queryData("Video");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the fragment is reported visible to the user.
        if (isVisibleToUser) {
            queryData("Video");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消註冊廣播接收者
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }


    private AlbumEntityAdapter.AlbumCallListener mCallListener = new AlbumEntityAdapter.AlbumCallListener() {
        @Override
        public void photoListener(List<Photo> photos, int menuPosition, int position, int mode) {

        }

        // Passes the tapped item to VideoPlayActivity under the "photoInfo" key.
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
            // groupPosition and childPosition index mPhotoList directly, so they must match the
            // order the adapter was given.
            mPhotoList.get(groupPosition).mPhotoInfoList.get(childPosition).mIsChecked = check;
            // i counts all items and j counts the checked ones. For example, 2 of 4 checked gives
            // SELECT_ALL with 2, and 4 of 4 gives NULL_SELECT with 4.
            int i = 0;
            int j = 0;
            for (Photo photo : mPhotoList) {
                for (PhotoInfo photoInfo : photo.mPhotoInfoList) {
                    i++;
                    if (photoInfo.mIsChecked) {
                        j++;
                    }
                }
            }

            AlbumEditStatus status = i == j ? AlbumEditStatus.NULL_SELECT : AlbumEditStatus.SELECT_ALL;
            ((PhotoActivity) getActivity()).updateControl(status, j);
        }
    };


    public void queryData(String folderName) {

        // Continues only when FileUtils.createFolder(folderName) returns non-null, then lists the
        // directory from FileUtils.getVideoDir. The log shows 0 when the listing is null.
        if (FileUtils.createFolder(folderName) != null) {
            String imageDir = FileUtils.getVideoDir(MyApplication.getInstance());
            mChaPhotoFolder = new File(imageDir);
            String[] list = mChaPhotoFolder.list();
            Log.e("queryData", "list  " + (list == null ? 0 : list.length));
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
     * last-modified time in the default locale, and each bucket becomes one Photo holding only its
     * "mp4" entries. The groups and items are then sorted by their natural ordering.
     */
    private void getMediaFiles(String folderName) {
        mPhotoList.clear();
        GregorianCalendar calendar = new GregorianCalendar();
        // Files grouped by the day they were last modified
        Map<String, List<TempClass>> unionMap = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        File videoFolder = new File(mChaPhotoFolder + File.separator);
        String[] allImgPath = videoFolder.list();
        if (allImgPath != null) {
            for (String imgPath : allImgPath) {
                File imgFile = new File(videoFolder.getAbsolutePath() + File.separator + imgPath);
                if (imgFile.exists()) {
                    calendar.setTimeInMillis(imgFile.lastModified());
                    TempClass tempClass = new TempClass(imgFile.getAbsolutePath(), imgFile.lastModified(), sdf.format(calendar.getTime()));
                    // A fresh list is made for every file, but it is stored only when the day key
                    // is new. Otherwise the file joins the existing list.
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
            List<PhotoInfo> mPhotoInfoList = new ArrayList<>();
            for (TempClass obj : (List<TempClass>) entry.getValue()) {
                // A path containing "mp4" anywhere is kept, so a.mp4 is kept and a.jpg is skipped.
                // A day with no match still adds a group whose item list is empty.
                if (!obj.mPath.contains("mp4")) {
                    continue;
                }
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.path = obj.mPath;
                photoInfo.mTime = obj.mTime;
                mPhotoInfoList.add(photoInfo);
            }
            Photo photo = new Photo();
            photo.albumTime = (String) entry.getKey();
            photo.mPhotoInfoList = mPhotoInfoList;
            mPhotoList.add(photo);
            // Sorting after the add still orders the group's items, because photo holds this same
            // list object.
            Collections.sort(mPhotoInfoList);
        }

        // When no group was built, the adapter is not updated and keeps its previous data.
        if (mPhotoList.size() > 0) {
            Collections.sort(mPhotoList);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEntityAdapter.setData(mPhotoList);
                }
            });

            ILogger.e("成功", new Object[0]);
        } else {
            ILogger.e("沒有數據", new Object[0]);
        }
    }


    /**
     * NULL_SELECT checks every item whose path contains "mp4" and reports the total, while any
     * other status unchecks them and reports 0. The count adds each group's full size. For
     * example, groups of 1 and 2 videos with NULL_SELECT give updateControl(null, 3).
     */
    public void setAlbumEditStatus(AlbumEditStatus status) {
        int count = 0;
        boolean isAllChecked = status == AlbumEditStatus.NULL_SELECT ? false : true;
        for (Photo photo : mPhotoList) {
            for (PhotoInfo photoInfo : photo.mPhotoInfoList) {
                if (!photoInfo.path.contains("mp4")) {
                    continue;
                }
                photoInfo.mIsChecked = !isAllChecked;
            }
            count += photo.mPhotoInfoList.size();
        }
        // The dialog's confirm button deletes whatever is checked when it is pressed, and the
        // checks have just changed, so an open dialog is closed.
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
                                if (photoInfoList.get(j).mIsChecked) {
                                    result = false;
                                    File sfile = new File(photoInfoList.get(j).path);
                                    // Thumbnail stored next to the video
                                    File ffile = new File(photoInfoList.get(j).path.replace("mp4", "jpg"));
                                    // An item is removed only if its video existed and delete()
                                    // returned true. Otherwise it stays listed and checked.
                                    if (sfile.exists()) {
                                        result = sfile.delete();
                                        if (result) {
                                            photoInfoList.remove(j);
                                        }
                                        ILogger.e("刪除" + (result ? "成功" : "失敗"));
                                    }
                                    // The jpg is deleted whenever it exists, independent of what
                                    // happened to the video itself.
                                    if (ffile.exists()) {
                                        ffile.delete();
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


    @Override
    public void getAssets() {

    }
}
