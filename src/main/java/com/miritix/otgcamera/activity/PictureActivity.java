/*
 * Shows a swipeable pager over the media list passed in the intent and opens it at the chosen
 * position.
 */
package com.miritix.otgcamera.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.miritix.otgcamera.R;
import com.miritix.otgcamera.adapter.MyPagerAdapter;
import com.miritix.otgcamera.pub.base.BaseActivity;
import com.miritix.otgcamera.pub.entitys.MediaEntity;

import java.util.List;

/**
 * Pages through the pictures of the "list" extra, starting at "index".
 */
public class PictureActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture;
    }

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {
        // Unchecked cast: the sender must put a serializable List of MediaEntity under "list".
        List<MediaEntity> list = (List<MediaEntity>) getIntent().getSerializableExtra("list");
        ViewPager vp = findViewById(R.id.vp);
        vp.setAdapter(new MyPagerAdapter(list, this, true));
        // With no "index" extra the pager opens at the first item.
        vp.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
