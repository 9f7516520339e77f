/*
 * Compound view showing an icon above or beside a title, inflated into this LinearLayout. The
 * constructor reads the icon and title resource ids from XML attributes and applies them through
 * the same setters that callers use later. Those setters keep the public id fields in step with
 * what is shown.
 */
package com.lorrera.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrera.cctv.lite1.R;

public class Ke224cModuleView extends LinearLayout {

    private ImageView iconView;
    private TextView nameView;
    public int iconResId;
    public int titleResId;

    /**
     * The one- and two-argument constructors chain down to the three-argument one, which does all
     * the setup.
     */
    public Ke224cModuleView(Context context) {
        this(context, null);
    }

    public void setTitle(int titleResId) {
        this.titleResId = titleResId;
        nameView.setText(titleResId);
    }

    public void setfke224cimg(int iconResId) {
        this.iconResId = iconResId;
        iconView.setImageResource(iconResId);
    }

    public Ke224cModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ke224cModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A missing attribute yields 0.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ModuleView);
        titleResId = attr.getResourceId(R.styleable.ModuleView_ke224c_title, 0);
        iconResId = attr.getResourceId(R.styleable.ModuleView_ke224c_icon, 0);

        attr.recycle();

        // The child views exist only after this inflate, so the lookups and setter calls have to
        // come after it.
        LayoutInflater.from(context).inflate(R.layout.l_ke224cl_item_module_view, this, true);

        iconView = findViewById(R.id.iconke224cid);

        setfke224cimg(iconResId);

        nameView = findViewById(R.id.nameke224cid);

        setTitle(titleResId);

    }


}
