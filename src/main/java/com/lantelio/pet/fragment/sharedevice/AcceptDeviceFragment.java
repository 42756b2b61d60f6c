/*
 * Lists the devices that other users share with this account. A load first asks for the users who
 * shared with me, then asks each of them for their shared devices, collecting all replies into one
 * list that is shown once the last per-user reply, success or error, has arrived. A load number
 * drops the result of a load overtaken by a newer one from a swipe refresh or a removal. Swiping a
 * row asks for confirmation, removes the received share and reloads.
 */
package com.lantelio.pet.fragment.sharedevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantelio.pet.R;
import com.lantelio.pet.adapters.TotalAcceptAdapter;
import com.lantelio.pet.port.ItemAcceptTouchDeleteListener;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.DeviceShareBean;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享给我的: the devices other users share with me, gathered per sharing user. Deleting one
 * drops the share I received.
 */
public class AcceptDeviceFragment extends Fragment implements ItemAcceptTouchDeleteListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefresh;
    private TotalAcceptAdapter mAdapter;
    /**
     * Each load takes the next number; only the load holding the latest number may show its
     * result.
     */
    private int mLoadId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_device, container, false);
        // This page reuses the share layout but offers no add action, so its button is hidden.
        view.findViewById(R.id.add_share_tv).setVisibility(View.GONE);
        mRefresh = view.findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(this);
        mAdapter = new TotalAcceptAdapter(getActivity(), this);
        RecyclerView recyclerView = view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        getAcceptDevices();
        return view;
    }

    @Override
    public void onRefresh() {
        getAcceptDevices();
    }

    private void getAcceptDevices() {
        // A new list per load, filled only by the per-user callbacks of this load.
        List<DeviceShareBean> devices = new ArrayList<>();
        final int loadId = ++mLoadId;
        TuyaHomeSdk.getDeviceShareInstance().queryShareReceivedUserList(new ITuyaResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> users) {
                // A one-element array lets the anonymous callbacks count down the per-user replies
                // still due. E.g. 3 users: the list is shown on the third reply, whichever comes
                // last.
                int[] pending = {users.size()};
                // With no sharing users no per-user reply would ever come, so the empty list is
                // shown here, which also stops the refresh spinner.
                if (pending[0] == 0) {
                    if (loadId == mLoadId) showDevices(devices);
                    return;
                }
                for (SharedUserInfoBean user : users) {
                    TuyaHomeSdk.getDeviceShareInstance().getReceivedShareInfo(user.getMemeberId(), new ITuyaResultCallback<ShareReceivedUserDetailBean>() {
                        @Override
                        public void onSuccess(ShareReceivedUserDetailBean result) {
                            devices.addAll(result.getDevices());
                            if (--pending[0] == 0 && loadId == mLoadId) showDevices(devices);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            // A failed user still counts down, so one error cannot keep the
                            // spinner running; that user's devices are just left out.
                            if (--pending[0] == 0 && loadId == mLoadId) showDevices(devices);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // When the user query fails the spinner stops and the list already shown stays as
                // it was.
                mRefresh.setRefreshing(false);
                if (isAdded() && errorMessage != null) Tip.showToast(getActivity(), errorMessage);
            }
        });
    }

    private void showDevices(List<DeviceShareBean> devices) {
        mRefresh.setRefreshing(false);
        mAdapter.setDataList(devices);
    }

    @Override
    public void onRightMenuClick(String devId) {
        // The removal runs only on confirm; on success the whole list is reloaded rather than
        // edited in place.
        ShareDeviceFragment.confirmRemove(getActivity(), () -> {
            Tip.showLoadDialog(getActivity());
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Tip.closeLoadDialog();
                    Tip.showToast(getActivity(), error);
                }

                @Override
                public void onSuccess() {
                    Tip.closeLoadDialog();
                    getAcceptDevices();
                }
            });
        });
    }
}
