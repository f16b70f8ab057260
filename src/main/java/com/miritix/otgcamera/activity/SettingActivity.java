/*
 * Builds four radio groups at run time, for resolution, sound source, screen mode and file length,
 * from matching label and value arrays, and checks the saved value in each. Each button keeps its
 * value as a tag, so one listener serves all groups and picks the MConfig save call by the group's
 * id.
 */
package com.miritix.otgcamera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miritix.otgcamera.R;
import com.miritix.otgcamera.pub.MConfig;
import com.miritix.otgcamera.pub.base.BaseActivity;
import com.serenegiant.usb.Size;

import java.util.ArrayList;

/**
 * Each choice is saved at once through MConfig and answers RESULT_OK, so the main screen applies
 * it. The resolutions come from the optional "sizeList" extra.
 */
public class SettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Length choices in minutes, used both as the stored values and, through R.string.minutes, as
     * the labels.
     */
    private static final String[] LENGTHS = {"1", "5", "10", "30"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void afterSetContentView(Bundle savedInstanceState) {
        ArrayList<Size> sizes = getIntent().getParcelableArrayListExtra("sizeList");
        String resolution = MConfig.getResolutionRatio();
        // Without a size list the saved resolution is the only choice, and with none saved the
        // group stays empty.
        String[] resolutions = resolution == null ? new String[0] : new String[]{resolution};
        // A size list replaces the fallback; each size is written as "width:height", e.g. 1280 by
        // 720 gives "1280:720", and is checked only when it equals the saved text.
        if (sizes != null) {
            resolutions = new String[sizes.size()];
            for (int i = 0; i < resolutions.length; i++) {
                resolutions[i] = sizes.get(i).width + ":" + sizes.get(i).height;
            }
        }
        addGroup(R.id.rg_resolution, resolutions, resolutions, resolution);
        addGroup(R.id.rg_voice, new String[]{getString(R.string.no_sound), getString(R.string.voice_phone),
                getString(R.string.voice_camera)}, new String[]{"0", "1", "2"}, "" + MConfig.getVoiceType());
        addGroup(R.id.rg_screen, new String[]{getString(R.string.screen_fit), getString(R.string.screen_camera)},
                new String[]{"0", "1"}, "" + MConfig.getScreenType());
        String[] lengths = new String[LENGTHS.length];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = getString(R.string.minutes, LENGTHS[i]);
        }
        addGroup(R.id.rg_length, lengths, LENGTHS, "" + MConfig.getFileLengthLimit());

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One radio button per label, holding its value as tag; the saved value is checked.
     */
    private void addGroup(int id, String[] labels, String[] values, String current) {
        RadioGroup group = findViewById(id);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setTag(values[i]);
            button.setText(labels[i]);
            // setTextSize takes scaled pixels, so 40 gives large text.
            button.setTextSize(40);
            group.addView(button);
            // A button is checked here, before the listener is attached below, so restoring the
            // saved choice saves nothing and sets no result; when no value matches, no button is
            // checked.
            if (values[i].equals(current)) {
                group.check(button.getId());
            }
        }
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tag put on the button in addGroup carries the value to save, so the label text never
        // has to be parsed.
        String value = (String) group.findViewById(checkedId).getTag();
        switch (group.getId()) {
            case R.id.rg_resolution:
                MConfig.saveResolutionRatio(value);
                break;
            case R.id.rg_voice:
                // Voice, screen and length values come from the numeric arrays above, so parseInt
                // gets digits only.
                MConfig.saveVoiceType(Integer.parseInt(value));
                break;
            case R.id.rg_screen:
                MConfig.saveScreenType(Integer.parseInt(value));
                break;
            case R.id.rg_length:
                MConfig.saveFileLengthLimit(Integer.parseInt(value));
                break;
        }
        // Any change sets RESULT_OK, even when the user picks the old value again.
        setResult(RESULT_OK);
    }
}
