/*
 * Pages through a list of media entries as full images, with each page optionally showing an info
 * strip holding the file name, size in KB and full path. Pages are built in instantiateItem and
 * removed in destroyItem, and the page view itself is the key object, which is why
 * isViewFromObject compares by identity. A listener set through setDoubleClickListener receives
 * the page position when that page is tapped twice in quick succession.
 */
package com.miritix.otgcamera.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritix.kira.kiralibrary.tools.PictureUtil;
import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.ScaleView;
import com.miritix.otgcamera.pub.entitys.MediaEntity;

import java.io.File;
import java.util.List;

public class MyPagerAdapter  extends PagerAdapter {
    private List<MediaEntity> list;
    private Context context;
    /**
     * Fixed at construction; decides for every page whether the info strip is visible.
     */
    private boolean isShowImf;

    public MyPagerAdapter(List<MediaEntity> list,Context context,boolean isShowImf) {
        this.isShowImf = isShowImf;
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image,null);
        LinearLayout linearLayout = view.findViewById(R.id.l_imf);
        ScaleView scaleView =  view.findViewById(R.id.iv_pic);
        TextView tvFolderName =  view.findViewById(R.id.tv_folder_name);
        TextView tvSize = view.findViewById(R.id.tv_size);
        TextView  tvPosition =  view.findViewById(R.id.tv_position);
        MediaEntity entity = list.get(position);

        if (isShowImf){
            linearLayout.setVisibility(View.VISIBLE);
        }else {
            linearLayout.setVisibility(View.GONE);
        }
        File file = new File(entity.getPath());
        tvFolderName.setText(file.getName());
        tvSize.setText(bToKbStr(file.length()));
        tvPosition.setText(file.getPath());
        scaleView.setImageBitmap(PictureUtil.getBitmap(entity.getPath(),2));
        // The page is added to the container before it is returned as the pager's key for this
        // position.
        container.addView(view,0);

        view.findViewById(R.id.l_item).setOnClickListener(new View.OnClickListener() {
            // The count and last time are fields of this page's own listener, so each page counts
            // its taps separately.
            int clickCount;
            long lastTime;
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // A tap within 500 ms of the previous one extends the run, otherwise the count
                // restarts at 1. Taps at t and t+300 fire on the second, and a third at t+600
                // fires again because the count keeps rising.
                if (time - lastTime < 500) {
                    clickCount++;
                }else {
                    clickCount = 1;
                }
                lastTime = time;
                // The listener field is read at tap time, so one set after pages exist still takes
                // effect; with none set, taps are ignored.
                if (clickCount > 1 && doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(position);
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Always reports KB whatever the size; for example, 512 bytes passes 0.5 to stayPoint.
     */
    private String bToKbStr(long b) {
        return UsualTools.stayPoint(((float) b / 1024), 2) + " KB";
    }

    public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    private DoubleClickListener doubleClickListener;

    public interface DoubleClickListener{
        void onDoubleClick(int index);
    }
}
