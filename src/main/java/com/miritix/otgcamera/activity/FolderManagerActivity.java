/*
 * Hosts one FolderFragment at a time for picture (1), audio (2) or video (3) items, with three tab
 * buttons and an underline that slides under the active tab. The menu button switches to a
 * selection mode: the second title bar and a bottom bar appear, and select-all, delete and share
 * are forwarded to whichever FolderFragment is currently shown. Only picture selections can be
 * shared, through ShareDialog with the selected file paths. Share-SDK results arriving via
 * onNewIntent and onActivityResult are passed on to the Weibo and Facebook helpers.
 */
package com.miritix.otgcamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.dialog.ShareDialog;
import com.miritix.otgcamera.fragment.FolderFragment;
import com.miritix.otgcamera.pub.base.BaseActivity;
import com.miritix.otgcamera.pub.entitys.MediaEntity;
import com.miritix.updatelibrary.MFacebookShare;
import com.miritix.updatelibrary.MWeiboShare;

import java.util.ArrayList;
import java.util.List;

public class FolderManagerActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_right2)
    ImageView imgRight2;
    @BindView(R.id.l_title)
    RelativeLayout lTitle;
    @BindView(R.id.l_title2)
    RelativeLayout lTitle2;
    @BindView(R.id.l_bottom)
    LinearLayout lBottom;
    @BindView(R.id.l_share)
    LinearLayout lShare;
    @BindView(R.id.line)
    View line;

    /**
     * Tracks the tab currently shown, with the same values passed to FolderFragment.newInstance.
     * It decides whether the share option appears and whether sharing runs.
     */
    private int folderType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_folder_manager;
    }

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {
        tvTitle.setText(getString(R.string.folder_manager));
        imgRight2.setImageResource(R.mipmap.menu);
        // The share helpers are bound to this activity before any share can start. Picture items
        // are the first tab shown.
        MWeiboShare.get().init(this);
        MFacebookShare.get().init(this);
        loadRootFragment(R.id.l_fragment, FolderFragment.class, FolderFragment.newInstance(1));
        setLinePosition(1);
        shareDialog = new ShareDialog(this);
    }

    /**
     * Each tab switch swaps in a new fragment instance for that type instead of reusing an earlier
     * one.
     */
    private void startFragment(int type) {
        this.folderType = type;
        FolderFragment folderFragment = FolderFragment.newInstance(type);
        replaceFragment(folderFragment, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void setLinePosition(int position) {
        // The screen is split into three equal tab widths and the underline's left margin moves by
        // whole widths. For example, on a 1080 px screen position 3 gives 360 × 2 = 720.
        int screen = UsualTools.getScreenWidth(getApplicationContext()) / 3;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) line.getLayoutParams();
        params.leftMargin = screen * (position - 1);
        line.setLayoutParams(params);
    }

    ShareDialog shareDialog;

    @OnClick({R.id.img_back, R.id.btn_pic, R.id.btn_audio, R.id.btn_video, R.id.tv_cancel, R.id.img_right2,
            R.id.tv_select_all, R.id.l_del, R.id.l_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_pic:
                // Changing tabs also restores the normal title bar and hides the bottom bar,
                // leaving selection mode as far as this screen's bars are concerned.
                lTitle.setVisibility(View.VISIBLE);
                lTitle2.setVisibility(View.GONE);
                lBottom.setVisibility(View.GONE);
                startFragment(1);
                setLinePosition(1);
                break;
            case R.id.btn_audio:
                lTitle.setVisibility(View.VISIBLE);
                lTitle2.setVisibility(View.GONE);
                lBottom.setVisibility(View.GONE);
                startFragment(2);
                setLinePosition(2);
                break;
            case R.id.btn_video:
                lTitle.setVisibility(View.VISIBLE);
                lTitle2.setVisibility(View.GONE);
                lBottom.setVisibility(View.GONE);
                startFragment(3);
                setLinePosition(3);
                break;
            case R.id.img_right2:
                lTitle.setVisibility(View.GONE);
                lTitle2.setVisibility(View.VISIBLE);
                // The share button is shown only on the picture tab. Delete is available on every
                // tab.
                if (folderType == 1) {
                    lShare.setVisibility(View.VISIBLE);
                } else {
                    lShare.setVisibility(View.GONE);
                }
                lBottom.setVisibility(View.VISIBLE);
                // findFragment looks up the FolderFragment currently hosted, so selection commands
                // always go to the visible tab.
                findFragment(FolderFragment.class).setSelectMode(true);
                break;
            case R.id.tv_cancel:
                lTitle.setVisibility(View.VISIBLE);
                lTitle2.setVisibility(View.GONE);
                lBottom.setVisibility(View.GONE);
                findFragment(FolderFragment.class).setSelectMode(false);
                break;
            case R.id.tv_select_all:
                findFragment(FolderFragment.class).selectAll();
                break;
            case R.id.l_share:
                // Paths are collected from the fragment's current selection. They are shared only
                // on the picture tab, through a dialog rebuilt with Weibo, Facebook and QZone
                // targets.
                List<MediaEntity> select = findFragment(FolderFragment.class).getSelectData();
                List<String> paths = new ArrayList<>();
                for (MediaEntity entity : select) {
                    paths.add(entity.getPath());
                }
                if (folderType == 1) {
                    spm("paths:" + paths.toString());
                    shareDialog.clear();
                    shareDialog.addWeibo();
                    shareDialog.addFaceBook();
                    shareDialog.addQZone();
                    shareDialog.notifyDataSetChanged();
                    shareDialog.show(4, paths);
                }
                break;
            case R.id.l_del:
                findFragment(FolderFragment.class).delSelect();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MWeiboShare.get().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MWeiboShare.get().onActivityResult(requestCode, resultCode, data);
        MFacebookShare.get().onActivityResult(requestCode, resultCode, data);
    }
}
