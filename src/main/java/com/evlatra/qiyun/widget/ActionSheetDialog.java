/*
 * Shows a bottom sheet of tappable text rows plus a cancel row, all inside a Dialog whose views
 * come from one inflated layout. The constructor keeps the default display for sizing. initDialog
 * inflates the layout, wires the cancel row and creates the dialog. It must therefore run before
 * setCancelable, setCanceledOnTouchOutside or show, because all three use the dialog it creates.
 * addItem and clearItems only edit the item list, and populateItems builds the rows from that list
 * each time show runs, so items added after a show appear on the next show. Tapping a row reports
 * its 1-based position to that row's listener and then dismisses the sheet.
 */
package com.evlatra.qiyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlatra.qiyun.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView, cancelView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private List<SheetItem> items;
    private Display display;
    /**
     * When true, rows are styled as if the cancel row stands apart: a single row or the last row
     * gets the bottom background, and no row gets the top one.
     */
    private boolean cancelSeparated = false;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    /**
     * Returns this so the setters and addItem can be chained after it.
     */
    public ActionSheetDialog initDialog() {

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_mock_ios_bottom, null);

        // A minimum width equal to the display width makes the sheet span the screen.
        contentView.setMinimumWidth(display.getWidth());

        scrollView = (ScrollView) contentView.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) contentView
                .findViewById(R.id.lLayout_content);
        titleView = (TextView) contentView.findViewById(R.id.txt_title);
        cancelView = (TextView) contentView.findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        // Bottom-left gravity with x and y at 0 pins the window to the bottom edge, flush at the
        // left.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;
        wlp.y = 0;

        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.BottomDialogAnimation);

        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加选项数据
     *
     * @param strItem  选项值
     * @param color    选项字体颜色
     * @param listener 选项事件
     */
    public ActionSheetDialog addItem(String strItem, SheetTextColor color,
                                     OnItemClickListener listener) {

        // The list is created lazily, so items stays null until the first addItem; the null checks
        // in clearItems and populateItems cover that case.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public ActionSheetDialog clearItems() {
        if (items != null)
            items.clear();
        return this;
    }

    private void populateItems() {
        // Removing the old rows first keeps repeated show calls from stacking duplicate rows.
        contentLayout.removeAllViews();
        if (items == null || items.size() <= 0)
            return;

        int size = items.size();

        // 选项较多时限制滚动区域高度
        if (size >= 7) {
            // From seven items up, the scroll area is capped at half the display height, so a 1920
            // px tall display gives 960 px. Below seven this block is skipped and the height is
            // left as it is.
            LayoutParams params = (LayoutParams) scrollView.getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }

        // i runs from 1 to size, so position, and the value given to onItemClick, is 1-based: the
        // first row reports 1 and reads items.get(0).
        for (int i = 1; i <= size; i++) {
            final int position = i;
            SheetItem sheetItem = items.get(i - 1);
            String strItem = sheetItem.text;
            SheetTextColor color = sheetItem.color;
            final OnItemClickListener listener = sheetItem.listener;

            TextView textView = new TextView(context);
            textView.setText(strItem);
            textView.setTextSize(15);
            textView.setGravity(Gravity.CENTER);
            // A lone row gets the single shape, or the bottom shape when cancelSeparated is true.
            // Otherwise the first row is top, inner rows are middle and the last row is bottom,
            // and cancelSeparated makes every row but the last middle. For 3 rows with
            // cancelSeparated false this gives top, middle, bottom.
            if (size == 1) {
                if (this.cancelSeparated) {
                    textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                }
            } else {
                if (this.cancelSeparated) {
                    if (i >= 1 && i < size) {
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                } else {
                    if (i == 1) {
                        textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                    } else if (i < size) {
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                }
            }
            // A null colour falls back to Blue; each colour name is a "#RRGGBB" string for
            // Color.parseColor.
            if (null == color) {
                textView.setTextColor(Color.parseColor(SheetTextColor.Blue
                        .getName()));
            } else {
                textView.setTextColor(Color.parseColor(color.getName()));
            }
            // 高度
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 45 dp to pixels with rounding: density 2.0 gives 45 * 2 + 0.5 = 90.5, cast
            // to 90, and density 1.5 gives 68.
            int height = (int) (45 * scale + 0.5f);
            textView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, height));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener passed to addItem must be non-null, since it is called here
                    // before the dismiss.
                    listener.onItemClick(position);
                    dialog.dismiss();
                }
            });

            contentLayout.addView(textView);
        }
    }

    public void show() {
        // Rows are rebuilt from the current items on every show.
        populateItems();
        dialog.show();
    }

    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    /**
     * Text colours held as "#RRGGBB" strings. setName replaces the string on a constant, and enum
     * constants are shared, so the change reaches every later sheet in the process.
     */
    public enum SheetTextColor {
        Blue("#037BFF"), Red("#FD4A2E"), Black("#333333"), Yellow("#FDD22E");

        private String name;

        SheetTextColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Holds one row's text, colour and listener; as a non-static inner class, each instance
     * belongs to an ActionSheetDialog.
     */
    public class SheetItem {
        String text;
        OnItemClickListener listener;
        SheetTextColor color;

        public SheetItem(String text, SheetTextColor color,
                         OnItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

}
