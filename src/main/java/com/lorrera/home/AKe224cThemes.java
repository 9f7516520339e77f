/*
 * Lists the two themes as radio buttons and checks the one the Application holds. On a change, it
 * writes the pick both to the stored preference and to the Application.
 */
package com.lorrera.home;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrera.cctv.lite1.R;
import com.lorrera.device.config.PrefsUtil;

/**
 * Theme picker. The choice is stored as pref "theme" (read by AKe224cLaunch); theme 1 opens
 * MainAKe224cStyle instead of AKe224cHome.
 */
public class AKe224cThemes extends AKe224cPlainPage {
    public AKe224cThemes() {
        super(R.string.lbl_themes, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioGroup group = new RadioGroup(this);
        int[] names = {R.string.home_stheme_0, R.string.home_stheme_1};
        for (int theme = 0; theme < names.length; theme++) {
            RadioButton button = new RadioButton(this);
            // Ids are the theme plus one, so theme 0 gets id 1; the check call and the listener
            // below undo the offset.
            button.setId(theme + 1);
            button.setText(names[theme]);
            group.addView(button);
        }
        group.check(app.getThemeId() + 1);
        // The listener is set after check, so the initial selection writes nothing; picking button
        // id 2 stores theme 1.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            PrefsUtil.putInt(this, "theme", checkedId - 1);
            app.setThemeId(checkedId - 1);
        });
        content().addView(group);
    }
}
