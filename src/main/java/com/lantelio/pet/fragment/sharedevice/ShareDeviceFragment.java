/*
 * Lists the users this account has shared its own devices with. Each load walks the cached device
 * list, skips devices shared to me, and queries the share users of every remaining device; the
 * replies fill mMemberDevIds and a list with one entry per member, shown when the last reply
 * arrives. The generation number turns replies of an overtaken load into no-ops, which matters
 * because the map and the pending count are fields every load uses. Removing a member disables
 * each of their device shares and reloads after the last reply.
 */
package com.lantelio.pet.fragment.sharedevice;

import android.content.Context;
import android.content.Intent;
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
import com.lantelio.pet.activity.shareDevice.ManyShareDeviceListActivity;
import com.lantelio.pet.activity.shareDevice.SpecialSharerContentActivity;
import com.lantelio.pet.adapters.TotalShareAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.port.ItemShareTouchDeleteListener;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的分享: the people my devices are shared with, gathered from the share list of each of my
 * devices. A person opens the devices shared with them; deleting a person stops every share to
 * them; add opens the device list to share from.
 */
public class ShareDeviceFragment extends Fragment implements ItemShareTouchDeleteListener, TotalShareAdapter.CallBack, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout mRefresh;
    private TotalShareAdapter mAdapter;
    // Member id → my devices shared with that member.
    private final Map<Long, List<String>> mMemberDevIds = new LinkedHashMap<>();
    /**
     * Device replies still due in the current load; set by each load and counted down only by
     * replies of that load.
     */
    private int mPending;
    // Bumped on each load; replies from an older load are ignored.
    private int mLoadGen;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_device, container, false);
        mRefresh = view.findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(this);
        view.findViewById(R.id.add_share_tv).setOnClickListener(this);
        mAdapter = new TotalShareAdapter(getActivity(), this);
        mAdapter.setCallBackListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume also picks up shares made from the device list that add opens.
        getShareUsers();
    }

    @Override
    public void onRefresh() {
        getShareUsers();
    }

    private void getShareUsers() {
        final int gen = ++mLoadGen;
        // Cleared at the start so removeMember only ever sees members of the latest load.
        mMemberDevIds.clear();
        List<SharedUserInfoBean> users = new ArrayList<>();
        List<String> devIds = new ArrayList<>();
        for (TuYaDeviceBean bean : AppConfig.sTuyaDevList) {
            if (!bean.isShare()) {
                devIds.add(bean.getDevId());
            }
        }
        mPending = devIds.size();
        // With no own devices no callback would ever fire, so the empty list is shown at once and
        // the spinner stops.
        if (mPending == 0) {
            showUsers(users);
            return;
        }
        for (String devId : devIds) {
            TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(devId, new ITuyaResultCallback<List<SharedUserInfoBean>>() {
                @Override
                public void onSuccess(List<SharedUserInfoBean> result) {
                    // A stale reply returns before touching the map or mPending, which the newer
                    // load has already reset.
                    if (gen != mLoadGen) return;
                    for (SharedUserInfoBean user : result) {
                        // A member sharing several devices gets one row, in the order of first
                        // reply, while the map keeps all their device ids. E.g. member 7 on
                        // devices A and B: one row, map 7 → [A, B].
                        if (!mMemberDevIds.containsKey(user.getMemeberId())) {
                            mMemberDevIds.put(user.getMemeberId(), new ArrayList<>());
                            users.add(user);
                        }
                        mMemberDevIds.get(user.getMemeberId()).add(devId);
                    }
                    if (--mPending == 0) showUsers(users);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (gen != mLoadGen) return;
                    // An error still counts down, so the list is shown even when some device
                    // queries fail.
                    if (--mPending == 0) showUsers(users);
                }
            });
        }
    }

    private void showUsers(List<SharedUserInfoBean> users) {
        mRefresh.setRefreshing(false);
        mAdapter.setDataList(users);
    }

    @Override
    public void onItemClick(SharedUserInfoBean bean) {
        Intent intent = new Intent(getActivity(), SpecialSharerContentActivity.class);
        intent.putExtra("memId", bean.getMemeberId());
        startActivity(intent);
    }

    @Override
    public void onRightMenuClick(long memberId) {
        confirmRemove(getActivity(), () -> removeMember(memberId));
    }

    // Asks before a share is removed; onConfirm runs on confirm. Also used by AcceptDeviceFragment.
    static void confirmRemove(Context context, Runnable onConfirm) {
        DeleteDialog deleteDialog = new DeleteDialog(context, context.getString(R.string.removesharedevice));
        // Not cancelable, so only its two buttons close it.
        deleteDialog.setCancelable(false);
        deleteDialog.show();
        deleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                deleteDialog.dismiss();
                onConfirm.run();
            }
        });
    }

    private void removeMember(long memberId) {
        List<String> devIds = mMemberDevIds.get(memberId);
        // A member missing from the latest load has no device ids, and nothing is removed.
        if (devIds == null) return;
        Tip.showLoadDialog(getActivity());
        // Counts the disable calls still out; errors count too, so the loading dialog closes and
        // the list reloads after the last reply, whether each share was removed or not.
        final int[] pending = {devIds.size()};
        for (String devId : devIds) {
            TuyaHomeSdk.getDeviceShareInstance().disableDevShare(devId, memberId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    done();
                }

                @Override
                public void onSuccess() {
                    done();
                }

                private void done() {
                    if (--pending[0] == 0) {
                        Tip.closeLoadDialog();
                        getShareUsers();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_share_tv) {
            startActivity(new Intent(getActivity(), ManyShareDeviceListActivity.class));
        }
    }
}
