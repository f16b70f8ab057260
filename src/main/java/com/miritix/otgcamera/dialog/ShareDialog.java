/*
 * Presents a three-column grid of share targets and, when one is tapped, sends the media handed to
 * show() to the matching service, then closes. Callers build the grid with clear() and any of the
 * add methods, then call notifyDataSetChanged(), then one of the show overloads. The show
 * overloads store a share type and either a single path or a list of paths in fields that the
 * click handler reads later. The share methods branch on that type, using path for types 1 to 3
 * and paths for type 4. Success and failure from the services that report back are shown as
 * toasts.
 */
package com.miritix.otgcamera.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.dlc.commonlibrary.utils.ToastUtil;
import cn.dlc.commonlibrary.utils.rv_tool.RecyclerViewUtil;

import com.miritix.kira.kiralibrary.tools.PictureUtil;
import com.miritix.otgcamera.MyApplication;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.adapter.ShareAdapter;
import com.miritix.otgcamera.pub.entitys.ShareEntity;
import com.miritix.updatelibrary.MFacebookShare;
import com.miritix.updatelibrary.MQQShare;
import com.miritix.updatelibrary.MWeChatShare;
import com.miritix.updatelibrary.MWeiboShare;
import com.licheedev.myutils.LogPlus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    @BindView(R.id.rv)
    RecyclerView rv;

    private ShareAdapter adapter;
    private Activity activity;
    /**
     * Kind of media being shared, set by show() and read by every share method. 1 is treated as
     * one image at path, 2 and 3 as a video at path, and 4 as the image list in paths. A type that
     * a share method has no case for does nothing there.
     */
    private int shareType;
    /**
     * Single file used by types 1 to 3; show(int, List) leaves it as it was.
     */
    private String path;
    /**
     * File paths used by type 4; show(int, String) leaves it as it was.
     */
    private List<String> paths;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.my_style_dialog);
        // The cast requires an Activity, so constructing with any other kind of context fails here
        // with a ClassCastException.
        activity = (Activity) context;
        setContentView(R.layout.dialog_share);
        // Binding must follow setContentView so that rv can be found in the inflated layout, and
        // rv is configured right after.
        ButterKnife.bind(this);

        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        rv.setLayoutManager(manager);
        RecyclerViewUtil.addSpace(rv, manager, 0, 0);
        adapter = new ShareAdapter();
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder holder, int position) {
                // The entity id set in the add methods picks the service, not the grid position,
                // so the grid can hold any subset of targets in any order.
                ShareEntity item = adapter.getItem(position);
                switch (item.getId()) {
                    case 1:
                        shareToWeibo();
                        break;
                    case 2:
                        shareToWx();
                        break;
                    case 3:
                        shareToFacebook();
                        break;
                    case 4:
                        shareToWxCircle();
                        break;
                    case 5:
                        shareToQQ();
                        break;
                    case 6:
                        shareToQZone();
                        break;
                    default:
                        break;
                }

                // Closes the dialog after every tap, including an id with no case; by then the
                // share call has already been started.
                dismiss();

            }
        });
    }

    /**
     * Empties the entries but does not refresh the grid; call notifyDataSetChanged() after adding
     * the new ones.
     */
    public void clear() {
        adapter.getData().clear();
    }

    /**
     * Each add method appends one entry whose id (1 to 6) must match a case in the click handler;
     * adding the same target twice shows it twice.
     */
    public void addWeibo() {
        adapter.getData().add(new ShareEntity(1, R.mipmap.share_microblog, getContext().getString(R.string.micro_blog)));
    }

    public void addWx() {
        adapter.getData().add(new ShareEntity(2, R.mipmap.share_wx, activity.getString(R.string.wx)));
    }

    public void addFaceBook() {
        adapter.getData().add(new ShareEntity(3, R.mipmap.facebook, "Facebook"));
    }

    public void addWxCircle() {
        adapter.getData().add(new ShareEntity(4, R.mipmap.share_moment, getContext().getString(R.string.friend_circle)));
    }

    public void addQQ() {
        adapter.getData().add(new ShareEntity(5, R.mipmap.qq, "QQ"));
    }

    public void addQZone() {
        adapter.getData().add(new ShareEntity(6, R.mipmap.qzone, "QZone"));
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the type and path before showing, so they are in place when an item is tapped.
     */
    public void show(int shareType, String path) {
        this.shareType = shareType;
        this.path = path;
        show();
    }

    public void show(int shareType, List<String> list) {
        this.shareType = shareType;
        this.paths = list;
        show();
    }

    /**
     * Type 1 sends one decoded bitmap with last argument 1, where shareToWx sends 0. Type 4 first
     * inserts each file into the system image store and shares the resulting content URIs. A file
     * that throws FileNotFoundException is left out and the rest are still sent.
     */
    private void shareToWxCircle() {
        LogPlus.e("spm", "shareToWxCircle");
        MWeChatShare wechat = new MWeChatShare(activity);
        switch (shareType) {
            case 1:
                wechat.shareImg("YOUR_WECHAT_APP_ID", PictureUtil.getBitmap(path, 2), 1);
                break;
            case 4:
                ArrayList<Uri> uris = new ArrayList<>();
                for (String imgPath : paths) {
                    File file = new File(imgPath);
                    try {
                        String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), imgPath, file.getName(), file.getName());
                        uris.add(Uri.parse(url));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                wechat.shareToFriendCircle("1", uris);
                break;
        }
    }

    /**
     * Handles only type 1; every other type does nothing.
     */
    private void shareToWx() {
        LogPlus.e("spm", "shareToWeChat");
        MWeChatShare wechat = new MWeChatShare(activity);
        switch (shareType) {
            case 1:

                wechat.shareImg("YOUR_WECHAT_APP_ID", PictureUtil.getBitmap(path, 2), 0);
                break;
        }
    }


    /**
     * Images go through share() with one bitmap (type 1) or the path list (type 4), while types 2
     * and 3 share the file at path as a local video. Each call gets its own callback that toasts a
     * success message or the service's error text.
     */
    private void shareToWeibo() {
        switch (shareType) {
            case 1:
                MWeiboShare.get().share(null, PictureUtil.getBitmap(path,1), null, new MWeiboShare.MShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        ToastUtil.showOne(MyApplication.getApplication(), getContext().getString(R.string.share_success));
                    }

                    @Override
                    public void onShareFail(int errorCode, String msg) {
                        ToastUtil.showOne(MyApplication.getApplication(), msg);
                    }
                });
                break;
            case 2:
                MWeiboShare.get().shareLocalVideo(null,path,null, new MWeiboShare.MShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        ToastUtil.showOne(MyApplication.getApplication(), getContext().getString(R.string.share_success));
                    }

                    @Override
                    public void onShareFail(int errorCode, String msg) {
                        ToastUtil.showOne(MyApplication.getApplication(), msg);
                    }
                });
                break;
            case 3:
                MWeiboShare.get().shareLocalVideo(null,path,null, new MWeiboShare.MShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        ToastUtil.showOne(MyApplication.getApplication(), getContext().getString(R.string.share_success));
                    }

                    @Override
                    public void onShareFail(int errorCode, String msg) {
                        ToastUtil.showOne(MyApplication.getApplication(), msg);
                    }
                });
                break;
            case 4:
                MWeiboShare.get().share(null, paths, null, new MWeiboShare.MShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        ToastUtil.showOne(MyApplication.getApplication(), getContext().getString(R.string.share_success));
                    }

                    @Override
                    public void onShareFail(int errorCode, String msg) {
                        ToastUtil.showOne(MyApplication.getApplication(), msg);
                    }
                });
                break;

        }
    }

    /**
     * Type 1 shares one bitmap, types 2 and 3 share a file URI built from path as a video, and
     * type 4 shares a list of bitmaps.
     */
    private void shareToFacebook() {
        switch (shareType) {
            case 1:
                MFacebookShare.get().shareImg(PictureUtil.getBitmap(path,1), new MFacebookShare.MShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        ToastUtil.showOne(MyApplication.getApplication(), getContext().getString(R.string.share_success));
                    }

                    @Override
                    public void onShareFail(int errorCode, String msg) {
                        ToastUtil.showOne(MyApplication.getApplication(), msg);
                    }
                });
                break;
            case 2:
                MFacebookShare.get().shareVideo(Uri.fromFile(new File(path)), new MFacebookShare.MShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        ToastUtil.showOne(MyApplication.getApplication(), getContext().getString(R.string.share_success));
                    }

                    @Override
                    public void onShareFail(int errorCode, String msg) {
                        ToastUtil.showOne(MyApplication.getApplication(), msg);
                    }
                });
                break;
            case 3:
                MFacebookShare.get().shareVideo(Uri.fromFile(new File(path)), new MFacebookShare.MShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        ToastUtil.showOne(MyApplication.getApplication(), getContext().getString(R.string.share_success));
                    }

                    @Override
                    public void onShareFail(int errorCode, String msg) {
                        ToastUtil.showOne(MyApplication.getApplication(), msg);
                    }
                });
                break;
            case 4:
                // Every path is decoded before the share call, so memory use grows with the number
                // of images in paths.
                List<Bitmap> bitmaps = new ArrayList<>();
                for (String imgPath : paths) {
                    bitmaps.add(PictureUtil.getBitmap(imgPath, 1));
                }
                MFacebookShare.get().shareImgs(bitmaps, new MFacebookShare.MShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        ToastUtil.showOne(MyApplication.getApplication(), getContext().getString(R.string.share_success));
                    }

                    @Override
                    public void onShareFail(int errorCode, String msg) {
                        ToastUtil.showOne(MyApplication.getApplication(), msg);
                    }
                });
                break;

        }
    }

    /**
     * Handles only type 1, and passes the raw file path rather than a bitmap.
     */
    private void shareToQQ() {
        switch (shareType) {
            case 1:
                MQQShare.get().shareImage(activity,path);
                break;

        }
    }

    /**
     * Type 1 wraps the single path in a one-element list, and types 2 and 3 share path as a video.
     * Type 4 casts paths to ArrayList, so the list given to show() must be an ArrayList or this
     * throws ClassCastException.
     */
    private void shareToQZone() {
        switch (shareType) {
            case 1:
                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                MQQShare.get().sharePicsToQzone(activity,list);
                break;
            case 2:
                MQQShare.get().shareVideoToQzone(activity, path);
                break;
            case 3:
                MQQShare.get().shareVideoToQzone(activity, path);
                break;
            case 4:
                MQQShare.get().sharePicsToQzone(activity, (ArrayList<String>) paths);
                break;

        }
    }


    /**
     * A tap on the dialog_layout view closes the dialog without sharing anything.
     */
    @OnClick(R.id.dialog_layout)
    public void onViewClicked() {
        dismiss();
    }
}
