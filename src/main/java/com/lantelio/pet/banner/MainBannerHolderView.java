/*
 * Binds one main-screen banner entry. It loads the entry's image URL with Glide into the page,
 * using a full disk cache and centre crop. Only once the image is ready does it fill in the title
 * and text and apply the entry's colour string to both, so a failed load leaves those views as
 * they were. Both listener methods return false, so Glide still handles the image itself.
 */
package com.lantelio.pet.banner;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;

public class MainBannerHolderView extends Holder<BaseAppBean.BannerBean> {

    private ImageView imageView;

    private TextView titleTv;

    private TextView contentTv;

    /**
     * One options object per holder, reused for every bind; ALL caches both the fetched source and
     * the transformed result on disk.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop();

    public MainBannerHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.img);
        titleTv = itemView.findViewById(R.id.title_tv);
        contentTv = itemView.findViewById(R.id.content_tv);
    }

    @Override
    public void updateUI(BaseAppBean.BannerBean data) {
        Glide.with(MyApplication.getInstance())
                .load(data.getImageUrl())
                .apply(requestOptions)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Text is set here rather than before loading, so it appears together with
                        // the picture.
                        contentTv.setText(data.getText());
                        // Color.parseColor throws for a null, empty or unknown colour string; the
                        // colour is then left unchanged.
                        try {
                            // The content text also takes the title colour string.
                            contentTv.setTextColor(Color.parseColor(data.getTitleColor()));
                        } catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException ignored) {
                        }
                        titleTv.setText(data.getTitle());
                        try {
                            titleTv.setTextColor(Color.parseColor(data.getTitleColor()));
                        } catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException ignored) {
                        }
                        // Returning false lets Glide still place the loaded image into imageView.
                        return false;
                    }
                })
                .into(imageView);
    }
}
