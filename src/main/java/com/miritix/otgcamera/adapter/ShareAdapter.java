/*
 * Binds share targets to rows that show an icon and a name, padding four specific icons by a
 * dimension resource.
 */
package com.miritix.otgcamera.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.miritix.otgcamera.MyApplication;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.entitys.ShareEntity;

public class ShareAdapter extends BaseRecyclerAdapter<ShareEntity> {

    /**
     * Filled in getItemLayoutId, so binding relies on that method having run first.
     */
    int  faceBookPading;

    @Override
    public int getItemLayoutId(int viewType) {
        faceBookPading = MyApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.facebook_pading);
        return R.layout.item_share;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonHolder holder, int position) {

        ShareEntity shareEntity = getItem(position);
        ImageView imageView = holder.getImage(R.id.iv_pic);
        imageView.setImageResource(shareEntity.getResId());

        // The facebook, share_wx, qq and qzone icons get equal padding. Any other icon is reset to
        // zero so a recycled holder does not keep the previous row's padding.
        if (shareEntity.getResId() == R.mipmap.facebook||shareEntity.getResId() ==R.mipmap.share_wx||shareEntity.getResId() ==R.mipmap.qq||shareEntity.getResId() ==R.mipmap.qzone) {
            imageView.setPadding(faceBookPading,faceBookPading,faceBookPading,faceBookPading);
        }else {
            imageView.setPadding(0,0,0,0);
        }

        holder.setText(R.id.tv_name, shareEntity.getName());
    }
}
