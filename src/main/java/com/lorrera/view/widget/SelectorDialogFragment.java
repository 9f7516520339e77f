/*
 * Bottom-aligned list dialog with an optional title, one centred text row per item, thin dividers
 * between the rows, and a cancel button. Tapping an item reports its index to ItemClickListener
 * and dismisses the dialog. The cancel button and the back key report to CancelListener. When
 * highlightSelected is on, selectedIndex marks one row in the highlight colour. Title and items
 * survive recreation through the saved state. Both show methods set private DialogFragment flags
 * by reflection, add the fragment and commit while allowing state loss.
 */
package com.lorrera.view.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrera.cctv.lite1.R;
import com.lorrera.device.config.LogUtils;
import com.lorrera.device.config.ViewSizeUtils;

import java.lang.reflect.Field;

@SuppressLint("ValidFragment")
public class SelectorDialogFragment extends DialogFragment implements View.OnClickListener {
    private String[] items;
    private String title;
    /**
     * -1 means nothing is selected; it matches no row, so every row gets the normal colour.
     */
    private int selectedIndex = -1;
    /**
     * When false, updateItemColors does nothing, and rows keep the colour they were given at
     * creation.
     */
    private boolean highlightSelected = true;
    private CancelListener cancelListener;
    private ItemClickListener itemListener;
    /**
     * Set in onCreateView; updateItemColors walks its children, so it must run only after the view
     * exists.
     */
    private LinearLayout itemContainer;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * The system uses this constructor when it recreates the fragment.
     */
    public SelectorDialogFragment() {
    }

    public SelectorDialogFragment(String title, String... items) {
        this.title = title;
        this.items = items;
    }

    /**
     * The flags are declared on DialogFragment, so the field is looked up there. Any failure is
     * printed and the call returns normally.
     */
    private void setFieldReflectively(String fieldName, Object target, Object newValue) {
        try {
            Field field = DialogFragment.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only TextView children are counted, so the dividers are skipped. With children row, line,
     * row, line, row, selectedIndex 1 colours child 2. An index outside the rows highlights
     * nothing.
     */
    private void updateItemColors(int selectedIndex) {
        if (highlightSelected) {
            //高亮string的位置
            LogUtils.debug("itemContainer.getChildCount(): "+itemContainer.getChildCount());
            int itemIndex = 0;
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View view = itemContainer.getChildAt(i);
                if (view instanceof TextView) {
                    if (itemIndex == selectedIndex) {
                        ((TextView) view).setTextColor(getResources().getColor(R.color.ke224cc_top_color));
                    } else {
                        ((TextView) view).setTextColor(getResources().getColor(R.color.color_ke224cc__text_second));
                    }
                    itemIndex++;
                }

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set before the dialog is built, so it is set here in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.ke224cstwindow_background);
        // A dialog that the system makes anew through the empty constructor gets its title and
        // items back from the state saved below.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            items = savedInstanceState.getStringArray("items");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only title and items are saved; listeners and selectedIndex are not.
        outState.putString("title", title);
        outState.putStringArray("items", items);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug("onCreateView");

        View view = inflater.inflate(R.layout.l_ke224cl_dialog_selector, container, false);

        TextView tvTitle = view.findViewById(R.id.tvke224cidtitle);
        // A null or empty title hides the title view rather than leaving a blank gap.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        TextView btnCancel = view.findViewById(R.id.btnke224cidcancel);
        btnCancel.setText(R.string.cancelke224cs);
        btnCancel.setOnClickListener(this);


        itemContainer = view.findViewById(R.id.llke224ciditem_view);

        //循环加载根据 字符串长度
        for (int i = 0; i < items.length; i++) {
            // items are set through the two-argument constructor, or restored in onCreate.
            TextView itemView = new TextView(getContext());
            // Full width with wrap-content height, so the whole width of a row takes taps.
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.setText(items[i]);
            itemView.setGravity(Gravity.CENTER);
            // This overload takes the size in sp.
            itemView.setTextSize(16);
            itemView.setPadding(
                    getContext().getResources().getDimensionPixelSize(R.dimen.ke224cdpdimen_15),
                    getContext().getResources().getDimensionPixelSize(R.dimen.ke224cdpdimen_15),
                    getContext().getResources().getDimensionPixelSize(R.dimen.ke224cdpdimen_15),
                    getContext().getResources().getDimensionPixelSize(R.dimen.ke224cdpdimen_15));
            itemView.setTextColor(getContext().getResources().getColor(R.color.color_ke224cc__text_second));


            // The tag carries the row's index into its click handler, which unboxes it back to an
            // int.
            itemView.setTag(i);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) itemView.getTag();
                    // A dialog made anew by the system has no itemListener. It runs before the
                    // recolouring below.
                    if (itemListener != null) {
                        itemListener.onItemClick(position);
                    }
                    dismiss();
                    // Recolours the rows to mark the tapped one, but selectedIndex is not changed,
                    // so getSelectedIndex keeps its earlier value.
                    updateItemColors(position);
                }
            });
            itemContainer.addView(itemView, llParams);
            // Dividers go only between rows, so n items get n-1 dividers, and a single item gets
            // none.
            if (i != items.length - 1) {
                View line = new View(getContext());
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewSizeUtils.dp2px(getContext(), 1.0F));
                line.setBackgroundColor(getContext().getResources().getColor(R.color.color_ke224cc_F6F6F6));
                itemContainer.addView(line, lineParams);
            }
        }

        return view;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LogUtils.debug("onCreateDialog");

        // Keeps the default dialog; it only logs that the dialog is being built.
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Marks the fragment as shown and not dismissed, then adds it under tag.
     * commitAllowingStateLoss lets this run after the host has saved its state, but the add can
     * then be missing after a restore.
     */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        // reset DialogFragment's private show/dismiss flags before adding it
        setFieldReflectively("mDismissed", this, false);
        setFieldReflectively("mShownByMe", this, true);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void showDialogWithTransaction(FragmentTransaction ft, String tag) {
        setFieldReflectively("mDismissed", this, false);
        setFieldReflectively("mShownByMe", this, true);
        ft.add(this, tag);
        // Unlike showDialog, this also clears mViewDestroyed. The caller owns ft, so any other
        // operations in it are committed together with the add.
        setFieldReflectively("mViewDestroyed", this, false);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies a selection set before showing, now that the rows exist.
        updateItemColors(selectedIndex);
    }

    public String getSelectedItem() {
        // Needs selectedIndex to be inside items; the default -1 throws
        // ArrayIndexOutOfBoundsException.
        return items[selectedIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        // The value is only stored, and the colours follow it at the next onViewCreated, so call
        // this before showing.
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnke224cidcancel) {
            // Dismisses first, then tells the listener.
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    /**
     * Shows the dialog full-width at the bottom of the screen and reports the back key as a cancel.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Full display width in pixels combined with bottom gravity spans the dialog across the
        // bottom edge.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves the back key to normal handling after the cancel listener
                // has been told, once, when the key goes up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
                return false;
            }
        });
        // Taps outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
