/*
 * Draws a vertical bar chart as a list. Each item is a count shown as a progress bar scaled
 * against a shared maximum and labelled from a parallel list of names, and one chosen bar is
 * highlighted. setNewData supplies the names, counts, maximum and highlight together; setData
 * rebinds the stored counts with only the highlight changed.
 */
package com.lantelio.pet.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;

import java.util.ArrayList;

public class HistogramAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Labels matched to counts by position; convert skips rows that have no label.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    private ArrayList<Integer> countList = new ArrayList<>();

    private int max;
    private int indexPosition;

    public HistogramAdapter(int layoutResId, @Nullable ArrayList<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer record) {
        TextView mTextView = helper.getView(R.id.name);
        TextView mTextNum = helper.getView(R.id.num_tv);
        ProgressBar mProgressBar = helper.getView(R.id.pb_vertical);
        ImageView mIndexIv = helper.getView(R.id.index_iv);
        int index = helper.getAdapterPosition();
        if (index >= nameList.size()) {
            return;
        }
        // A zero or negative count hides the number label but keeps its space, since INVISIBLE
        // does not collapse the view.
        if (record > 0) {
            mTextNum.setVisibility(View.VISIBLE);
            mTextNum.setText(String.valueOf(record));
        } else {
            mTextNum.setVisibility(View.INVISIBLE);
        }
        // The highlighted index gets the pressed bar drawable and the marker icon; every other row
        // gets the normal drawable with the marker hidden.
        if (indexPosition == index) {
            mIndexIv.setVisibility(View.VISIBLE);
            mProgressBar.setProgressDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.progress_press));


        } else {
            mProgressBar.setProgressDrawable(MyApplication.getInstance().getResources().getDrawable(R.drawable.progress_normal));
            mIndexIv.setVisibility(View.INVISIBLE);
        }
        // Scales positive counts so that a count equal to max reaches 70. For example, record 30
        // with max 60 gives 30*70/60 = 35, and integer division turns record 1 with max 100 into
        // 0.
        record = record > 0 ? (record * 70 / max) : record;
        mProgressBar.setProgress(record);
        mTextView.setText(nameList.get(helper.getAdapterPosition()));
    }

    public void setNewData(@Nullable ArrayList<String> nameList, @Nullable ArrayList<Integer> data, int max, int indexPosition) {
        super.setNewData(data);
        this.nameList = nameList != null ? nameList : new ArrayList<>();
        this.countList = data;
        this.max = max;
        this.indexPosition = indexPosition;
    }

    /**
     * Resubmits the counts kept by the last setNewData so every row rebinds under the new
     * highlight index.
     */
    public void setData(int indexPosition) {
        super.setNewData(countList);
        this.indexPosition = indexPosition;

    }
}
