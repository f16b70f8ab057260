/*
 * Lists the files of one media folder on external storage and lets the user select, select all and
 * delete them. newInstance stores the folder type in the arguments. afterSetContentView reads it
 * and fills the adapter through updateList, which turns each file into a MediaEntity and sorts the
 * result. The selection methods work on the select flag of the entities held by the adapter, and
 * the host reads the chosen entries through getSelectData.
 */
package com.miritix.otgcamera.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.miritix.kira.kiralibrary.tools.UsualTools;
import com.miritix.otgcamera.R;
import com.miritix.otgcamera.adapter.FolderItemAdapter;
import com.miritix.otgcamera.pub.Constant;
import com.miritix.otgcamera.pub.base.BaseFragment;
import com.miritix.otgcamera.pub.entitys.MediaEntity;
import com.miritix.otgcamera.pub.util.MediaComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderFragment extends BaseFragment {
    @BindView(R.id.rv)
    ListView rv;

    Unbinder unbinder;

    /**
     * 1 picks the pictures folder, 2 the audio folder and 3 the video folder in updateList; the
     * value is also copied into each entity's media type.
     */
    private int folderType;
    private FolderItemAdapter adapter;

    public static FolderFragment newInstance(int folderType) {
        Bundle args = new Bundle();
        args.putInt("folderType", folderType);
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {
        // The fragment must be created through newInstance, since without arguments getArguments()
        // returns null.
        folderType = getArguments().getInt("folderType");
        adapter = new FolderItemAdapter(getActivity());
        rv.setAdapter(adapter);
        updateList();
    }

    private void updateList() {
        File dcim = Environment.getExternalStorageDirectory();
        File picFolder = null;
        switch (folderType) {
            case 1:
                picFolder = new File(dcim + Constant.PICS_PATH);
                break;
            case 2:
                picFolder = new File(dcim + Constant.AUDIOS_PATH);
                break;
            case 3:
                picFolder = new File(dcim + Constant.VIDEOS_PATH);
                break;
            default:

                break;
        }

        // The folder is created on first use, so an empty list is shown instead of failing on a
        // missing folder.
        if (!picFolder.exists()) {
            picFolder.mkdirs();
        }

        // listFiles returns null if the path is not a readable directory; the list then stays
        // empty.
        File[] files = picFolder.listFiles();
        List<MediaEntity> mediaEntities = new ArrayList<>();
        if (files != null) {
            long time;
            for (File file : files) {
                MediaEntity mediaEntity = new MediaEntity();
                mediaEntity.setLastModifiedTime(file.lastModified());
                mediaEntity.setName(file.getName());
                mediaEntity.setMediaType(folderType);
                mediaEntity.setLength(file.length());
                mediaEntity.setPath(file.getPath());
                // Play length comes from the name: with ".mp4" removed, the name is parsed as
                // yyyy-MM-dd HH:mm:ss, taken as the start time and subtracted from the
                // last-modified time. A difference of 90,000 ms gives 90 seconds.
                time = UsualTools.dataToTime(file.getName().replace(".mp4", ""),"yyyy-MM-dd HH:mm:ss");
                mediaEntity.setPlaySecs((int) (file.lastModified() - time) / 1000);
                mediaEntities.add(mediaEntity);

            }
        }

        Collections.sort(mediaEntities, new MediaComparator(false));

        adapter.setNewData(mediaEntities);

    }

    /**
     * Entering select mode clears every select flag and refreshes the list; leaving it only tells
     * the adapter and keeps the flags.
     */
    public void setSelectMode(boolean isSelectMode) {
        adapter.setSelectMode(isSelectMode);
        if (isSelectMode) {
            for (MediaEntity item : adapter.getData()) {
                item.setSelect(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the whole list: if every item is selected, which also holds for an empty list, all
     * are cleared, otherwise all are set.
     */
    public void selectAll() {

        boolean isAllSelectd = true;

        for (MediaEntity item : adapter.getData()) {
            if (!item.isSelect()) {
                isAllSelectd = false;
            }
        }

        if (isAllSelectd) {
            for (MediaEntity item : adapter.getData()) {
                item.setSelect(false);
            }
        } else {
            for (MediaEntity item : adapter.getData()) {
                item.setSelect(true);
            }
        }


        adapter.notifyDataSetChanged();
    }

    public void delSelect() {
        showBooleanDialog(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing an entry shifts later entries down one place, so i-- makes the loop
                // look at the same index again. With A and B selected and C not, A is removed at
                // 0, B moves to 0 and is removed, then C is kept. An entry is removed whether or
                // not its file existed.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    MediaEntity item = adapter.getItem(i);
                    if (item.isSelect()) {
                        File file = new File(item.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        adapter.getData().remove(item);
                        i--;
                    }
                }

                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }

        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Returns a new list of the selected entities in adapter order; the entities themselves are
     * the ones the adapter holds.
     */
    public List<MediaEntity> getSelectData() {
        List<MediaEntity> list = new ArrayList<>();
        for (MediaEntity item : adapter.getData()) {
            if (item.isSelect()) {
                list.add(item);
            }
        }

        return list;
    }

    private void showBooleanDialog(DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.confirm_del);
        builder.setTitle(R.string.tips);

        builder.setPositiveButton(R.string.confirm, yesListener);
        builder.setNegativeButton(R.string.cancel, noListener);
        AlertDialog alertDialog = builder.create();
        // Back or a tap outside cancels the dialog without calling noListener.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }
}
