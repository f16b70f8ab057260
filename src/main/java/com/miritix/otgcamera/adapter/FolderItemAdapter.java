/*
 * Backs a list of media files in which each row shows a thumbnail, name, size and, for non-image
 * types, an mm:ss length, and lets the user swipe to delete, share or open the file. Rows behave
 * in two modes switched by setSelectMode: in select mode a tap toggles the entity's select flag
 * and swiping and sharing are off; otherwise a tap opens a viewer chosen by media type. The
 * adapter keeps the list passed to setNewData by reference, so deletions and selection flags set
 * here are visible to whoever holds that list, and getData returns the same list.
 */
package com.miritix.otgcamera.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.activity.AudioPlayActivity;
import com.miritix.otgcamera.activity.PictureActivity;
import com.miritix.otgcamera.activity.PlayActivity;
import com.miritix.otgcamera.dialog.ShareDialog;
import com.miritix.otgcamera.pub.entitys.MediaEntity;
import com.bumptech.glide.Glide;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FolderItemAdapter extends BaseAdapter {
    /**
     * Read on every getView call, so changing it through setSelectMode redraws all rows in the new
     * mode.
     */
    private boolean isSelectMode;
    private List<MediaEntity> list = new ArrayList<>();
    private Context context;
    /**
     * One dialog shared by all rows; each share click clears and refills its targets before
     * showing it.
     */
    private ShareDialog shareDialog;


    public FolderItemAdapter(Context context) {
        this.context = context;
        shareDialog = new ShareDialog(context);
    }

    public void setNewData(List<MediaEntity> list) {
        // Keeps the caller's list itself, not a copy, so both sides see the same removals and
        // select flags.
        this.list = list;
        notifyDataSetChanged();
    }

    public List<MediaEntity> getData() {
        return list;
    }

    public void setSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MediaEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given; a recycled view already carries
        // its ViewHolder in the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_folder, null);
            viewHolder = getHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final MediaEntity entity = getItem(i);

        // The File is rebuilt from the entity path on every bind, so name and size reflect the
        // file on disk at that moment.
        final File file = new File(entity.getPath());

        Glide.with(context).load(file).into(viewHolder.ivPic);
        viewHolder.tvName.setText(file.getName());
        viewHolder.tvSize.setText(bToKbStr(file.length()));

        // Type 1 rows hide the length text; every other type shows playSecs formatted as mm:ss.
        if (entity.getMediaType() == 1) {
            viewHolder.tvLength.setVisibility(View.GONE);
        } else {
            viewHolder.tvLength.setVisibility(View.VISIBLE);
            viewHolder.tvLength.setText(getFormatTime(entity.getPlaySecs()));
        }

        // Marker visibility and selected state are set on every bind because a recycled view still
        // holds the previous row's state.
        viewHolder.imageView.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        viewHolder.imageView.setSelected(entity.isSelect());

        final SwipeMenuLayout swipeMenuLayout = viewHolder.swipeMenuLayout;

        if (isSelectMode) {
            // Closes any swipe menu a recycled row was left open with before swiping is disabled.
            swipeMenuLayout.quickClose();
            swipeMenuLayout.setSwipeEnable(false);
            // 都不显示分享按钮
            viewHolder.ivShare.setVisibility(View.GONE);
        } else {
            swipeMenuLayout.setSwipeEnable(true);
            // 只显示图片的分享按钮
            if (entity.getMediaType() == 1) {
                viewHolder.ivShare.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivShare.setVisibility(View.GONE);
            }
        }

        // Type 2 rows hide the thumbnail; all other types show the image Glide loaded above.
        if (entity.getMediaType() == 2) {
            viewHolder.ivPic.setVisibility(View.GONE);
        } else {
            viewHolder.ivPic.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on each bind so a recycled view acts on its current entity and
        // file, captured here as finals.
        viewHolder.lDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBooleanDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the entity from the shared list and the file from disk, closes
                        // the swipe menu so a recycled view is not shown open, then redraws.
                        list.remove(entity);
                        file.delete();
                        swipeMenuLayout.quickClose();
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type gets its own target set: type 1 gets six platforms, types 2 and 3 only
                // Weibo and Facebook. notifyDataSetChanged must follow the adds so the dialog
                // shows the new set. Any other type shows nothing.
                switch (entity.getMediaType()) {
                    case 1: {
                        shareDialog.clear();
                        shareDialog.addWeibo();
                        shareDialog.addWx();
                        shareDialog.addWxCircle();
                        shareDialog.addFaceBook();
                        shareDialog.addQQ();
                        shareDialog.addQZone();
                        shareDialog.notifyDataSetChanged();
                        shareDialog.show(1, entity.getPath());
                        break;
                    }
                    case 2: {
                        shareDialog.clear();
                        shareDialog.addWeibo();
                        shareDialog.addFaceBook();
                        shareDialog.notifyDataSetChanged();
                        shareDialog.show(2, entity.getPath());
                        break;
                    }
                    case 3: {
                        shareDialog.clear();
                        shareDialog.addWeibo();
                        shareDialog.addFaceBook();
                        shareDialog.notifyDataSetChanged();
                        shareDialog.show(3, entity.getPath());
                        break;
                    }
                }
            }
        });

        viewHolder.lContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a tap only flips the flag and redraws; no viewer is opened.
                if (isSelectMode) {
                    entity.setSelect(!entity.isSelect());
                    notifyDataSetChanged();
                } else {
                    switch (entity.getMediaType()) {
                        case 1: {
                            Intent in = new Intent(context, PictureActivity.class);
                            // Types 1 and 2 pass the whole list plus this row's index so the
                            // viewer can move between entries; type 3 passes only its own entity.
                            in.putExtra("list", (Serializable) list);
                            in.putExtra("index", i);
                            context.startActivity(in);
                            break;
                        }
                        case 2: {
                            Intent in = new Intent(context, AudioPlayActivity.class);
                            in.putExtra("list", (Serializable) list);
                            in.putExtra("index", i);
                            context.startActivity(in);
                            break;
                        }
                        case 3: {
                            Intent in = new Intent(context, PlayActivity.class);
                            in.putExtra("entity", entity);
                            context.startActivity(in);
                            break;
                        }
                    }
                }
            }
        });

        return view;
    }

    private class ViewHolder {
        ImageView imageView;
        ImageView ivPic;
        LinearLayout lDel;
        ImageView ivShare;
        TextView tvName;
        TextView tvSize;
        SwipeMenuLayout swipeMenuLayout;
        ConstraintLayout lContent;
        TextView tvLength;

        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.iv_select);
            swipeMenuLayout = view.findViewById(R.id.l_swipe);
            ivPic = view.findViewById(R.id.iv_pic);
            lDel = view.findViewById(R.id.l_del);
            ivShare = view.findViewById(R.id.iv_share);
            lContent = view.findViewById(R.id.l_content);
            tvName = view.findViewById(R.id.tv_name);
            tvSize = view.findViewById(R.id.tv_size);
            tvLength = view.findViewById(R.id.tv_length);
        }
    }

    /**
     * Reuses the holder stored in the view's tag, or creates one and stores it, so the view
     * lookups run once per inflated view.
     */
    public ViewHolder getHolder(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Picks the unit by size: below 1024 the raw byte count is printed, below 1024*1024 it is
     * divided by 1024, otherwise by 1048576. For example, 1536 bytes passes 1.5 to stayPoint with
     * 2 and adds " KB".
     */
    private String bToKbStr(long b) {
        if (b < 1024) {// 小于1KB
            return b + " B";
        }
        // 大于1KB
        if (b >= 1024 && b < 1024 * 1024) {

            return UsualTools.stayPoint(((float) b / 1024), 2) + " KB";
        }
        // 大于1M
        return UsualTools.stayPoint(((float) b / (1024 * 1024)), 2) + " M";
    }

    /**
     * Splits seconds into minutes and remainder and pads each to two digits, so 125 gives minute 2
     * and mod 5, shown as 02:05. Minutes are not wrapped into hours, so 3725 gives 62:05.
     */
    private String getFormatTime(int second) {
        int minute = second / 60;
        int mod = second - (minute * 60);

        String mS = minute + "";
        String sS = mod + "";

        if (mS.length() == 1) {
            mS = "0" + mS;
        }
        if (sS.length() == 1) {
            sS = "0" + sS;
        }

        return mS + ":" + sS;
    }

    /**
     * The dialog is cancellable by back press or an outside touch, and cancelling that way calls
     * neither listener.
     */
    private void showBooleanDialog(DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.confirm_del);
        builder.setTitle(R.string.tips);

        builder.setPositiveButton(R.string.confirm, yesListener);
        builder.setNegativeButton(R.string.cancel,
                noListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
