/*
 * Shows a filter panel at the end edge, made of single-choice option grids and free-text fields,
 * and reports the chosen values on confirm. Builder collects groups and hints. build then creates
 * the dialog and adds every option group before any edit field, so a row's index in
 * FilterPanel.itemViews lines up with the saved lists. FilterPanel owns the window content and
 * keeps a saved copy of the last confirmed state. Confirm collects values and refreshes that copy,
 * reset clears only what is on screen, and every show after the first puts the saved state back,
 * so changes dismissed without confirming are dropped.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DeepCopyUtils;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.adapter.PopCustomerOrderListAdapter;
import com.evlatra.qiyun.httpservice.Model.EnumItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 侧滑筛选Dialog
 */
public class SideScreenFilterDialog extends AppCompatDialog {


    private FilterPanel panel;

    private SideScreenFilterDialog(Context context) {
        super(context, R.style.SideScreenFilterDialog);
        panel = new FilterPanel(this);
    }


    public void setFilterListener(FilterListener listener) {
        this.panel.setListener(listener);
    }

    /**
     * Restoring after super.show brings back the last confirmed, or initial, selections and text.
     * The first show after build is skipped by the flag that build sets.
     */
    @Override
    public void show() {
        super.show();
        panel.restoreSelections();
    }

    public static class Builder {
        private List<String> titles;
        /**
         * Parallel to titles: entry i holds the options of group i.
         */
        private List<List<EnumItemModel>> optionLists;
        private Map<String, String> edittextArry;
        private Context context;

        public Builder(Context context) {
            titles = new ArrayList<>();
            optionLists = new ArrayList<>();
            edittextArry = new HashMap<>();
            this.context = context;
        }

        public Builder addOptions(String title, List<EnumItemModel> optionArray) {
            titles.add(title);
            optionLists.add(optionArray);
            return this;
        }

        /**
         * A repeated key replaces the earlier hint, so each title yields at most one edit field.
         */
        public Builder addHint(String key, String value) {
            edittextArry.put(key, value);
            return this;
        }

        public SideScreenFilterDialog build() {
            SideScreenFilterDialog dialog = new SideScreenFilterDialog(context);
            // addOptions adds to both lists together, so this check only filters out the case with
            // no groups.
            if (titles.size() > 0 && optionLists.size() > 0 && titles.size() == optionLists.size()) {
                for (int i = 0; i < titles.size(); i++) {
                    dialog.panel.addOptionGroup(titles.get(i), optionLists.get(i));
                }
            }
            // Edit fields follow the HashMap's iteration order, which is not tied to the order of
            // addHint calls; they always come after the option groups.
            for (Map.Entry<String, String> entry : edittextArry.entrySet()) {
                dialog.panel.addEditField(entry.getKey(), entry.getValue());
            }
            // The saved lists already match the freshly built views, so the first show skips
            // restoring them.
            dialog.panel.skipNextRefresh();
            return dialog;
        }
    }


    private static class FilterPanel {
        private SideScreenFilterDialog dialog;
        private Context context;
        private LinearLayout contentLayout;
        private TextView resetButton, confirmButton;
        /**
         * One entry per added row, option groups first and then edit fields, in the order they
         * were added to contentLayout.
         */
        private List<View> itemViews = new ArrayList<>();
        /**
         * Output of collectValues, one string per row. This same list object is passed to the
         * listener and is cleared and refilled on the next confirm.
         */
        private List<String> values = new ArrayList<>();
        /**
         * Saved option state per group, taken at build time and again on each confirm;
         * restoreSelections reads entry i for row i.
         */
        private List<List<EnumItemModel>> itemOptions = new ArrayList<>();
        private List<String> editValues = new ArrayList<>();
        private FilterListener listener;
        private boolean skipRefresh = false;

        @SuppressWarnings("all")
        private FilterPanel(SideScreenFilterDialog dialog) {
            this.dialog = dialog;
            Window window = dialog.getWindow();
            this.context = window.getContext();
            window.setWindowAnimations(R.style.SideScreenFilterDialogAnimation);
            window.setContentView(R.layout.dialog_side_screen_filter);
            window.setGravity(Gravity.TOP | Gravity.END);
            window.setLayout(-1, -1);
            WindowManager.LayoutParams params = window.getAttributes();
            // Five sixths of the screen width, rounded down by integer division, with the full
            // screen height. On a 1080 px wide screen that is 5 × 1080 / 6 = 900 px.
            params.width = 5 * context.getResources().getDisplayMetrics().widthPixels / 6;
            params.height = context.getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(params);
            contentLayout = (LinearLayout) window.findViewById(R.id.layout_content);
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            resetButton = (TextView) window.findViewById(R.id.tv_reset);
            confirmButton = (TextView) window.findViewById(R.id.tv_confirm);
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetSelections();

                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are collected before the listener is called so it gets this confirm's
                    // choices; the dialog closes afterwards.
                    collectValues();
                    if (listener != null) {
                        listener.onFilterConfirmed(values);
                    }

                    FilterPanel.this.dialog.dismiss();
                }
            });
        }


        private void addOptionGroup(String title, List<EnumItemModel> textArray) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_filter, null);
            TextView titles = (TextView) view.findViewById(R.id.tv_option_title);
            RecyclerView rvOption = (RecyclerView) view.findViewById(R.id.rv_option);
            titles.setText(title);
            rvOption.setLayoutManager(new GridLayoutManager(context, 3));
            PopCustomerOrderListAdapter adapter = new PopCustomerOrderListAdapter();
            adapter.setNewData(textArray);
            rvOption.setAdapter(adapter);

            // Single choice per group: a tap flips the tapped item and unchecks the rest. A second
            // tap on a checked item leaves the group with nothing selected.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<EnumItemModel> data = ((PopCustomerOrderListAdapter) adapter).getData();
                    for (int i = 0; i < data.size(); i++) {
                        if (position == i) {
                            data.get(i).isChecked = !data.get(i).isChecked;
                        } else {
                            data.get(i).isChecked = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            itemViews.add(view);
            contentLayout.addView(view);
            // The saved copy starts as the options first given, so a restore before any confirm
            // brings them back.
            itemOptions.add(DeepCopyUtils.deepCopy(textArray));
        }

        private void addEditField(String title, String hint) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_filter_edit, null);
            TextView titles = (TextView) view.findViewById(R.id.tv_title);
            titles.setText(title);
            final EditText editText = (EditText) view.findViewById(R.id.edit_view);
            editText.setFilters(new InputFilter[]{
                    InputFilterUtils.getInputFilter(InputFilterUtils.INPUT_TYPE),
                    new InputFilter.LengthFilter(20)});
            editText.setHint(hint);
            itemViews.add(view);
            contentLayout.addView(view);
            editValues.add("");
        }

        /**
         * 跳过一次列表刷新, 用于第一次Dialog Show之前.
         */
        private void skipNextRefresh() {
            skipRefresh = true;
        }

        /**
         * 清空Panel内所有选项和输入
         */
        private void resetSelections() {
            // Only the on-screen adapters and fields are cleared and the saved lists are kept.
            // Dismissing without confirming and showing again therefore restores the last
            // confirmed state.
            for (View view : this.itemViews) {
                RecyclerView rv_options = (RecyclerView) view.findViewById(R.id.rv_option);
                if (rv_options != null) {
                    PopCustomerOrderListAdapter adapter = (PopCustomerOrderListAdapter) rv_options.getAdapter();
                    if (adapter != null) {
                        for (EnumItemModel item : adapter.getData()) {
                            item.isChecked = false;

                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                final EditText editText = (EditText) view.findViewById(R.id.edit_view);
                if (editText != null) {
                    editText.setText("");
                    editText.clearFocus();
                }


            }
        }


        /**
         * 获取Panel内选项的当前值
         */
        private void collectValues() {
            // Both saved lists are rebuilt here in row order, which keeps their indexes aligned
            // with itemViews.
            values.clear();
            this.itemOptions.clear();
            this.editValues.clear();
            for (int i = 0; i < this.itemViews.size(); i++) {
                // Each row starts as "" and keeps it if nothing is checked or typed. For example,
                // two groups and one field, with value 3 checked in the first group, nothing in
                // the second and "abc" typed, give ["3", "", "abc"].
                values.add(i, "");
                View item = this.itemViews.get(i);
                RecyclerView recyclerView = (RecyclerView) item.findViewById(R.id.rv_option);
                if (recyclerView != null) {
                    PopCustomerOrderListAdapter adapter = (PopCustomerOrderListAdapter) recyclerView.getAdapter();
                    if (adapter != null) {
                        // The saved copy is taken here, so it records the checked flags as they
                        // stand at this confirm.
                        this.itemOptions.add(DeepCopyUtils.deepCopy(adapter.getData()));
                        for (EnumItemModel itemModel : adapter.getData()) {
                            if (itemModel.isChecked) {
                                values.set(i, String.valueOf(itemModel.value));
                            }
                        }
                    }
                }
                final EditText editText = (EditText) item.findViewById(R.id.edit_view);
                if (editText != null) {
                    editValues.add(editText.getText().toString());
                    values.set(i, editText.getText().toString());
                }
            }
        }

        /**
         * 还原Panel内选项之前的选择值
         */
        private void restoreSelections() {
            // Consumes the one-time skip set by build, so only the first show after build returns
            // here.
            if (skipRefresh) {
                skipRefresh = false;
                return;
            }
            // If both lists are empty, there is nothing to restore.
            if (this.itemOptions.size() == 0 && this.editValues.size() == 0) {
                return;
            }
            for (int i = 0; i < this.itemViews.size(); i++) {
                View item = this.itemViews.get(i);
                RecyclerView recyclerView = (RecyclerView) item.findViewById(R.id.rv_option);
                if (recyclerView != null) {
                    PopCustomerOrderListAdapter adapter = (PopCustomerOrderListAdapter) recyclerView.getAdapter();
                    if (adapter != null) {
                        // The adapter gets a fresh copy of the saved list, so later taps change
                        // only that copy and the saved state holds until the next confirm.
                        adapter.setNewData(DeepCopyUtils.deepCopy(this.itemOptions.get(i)));
                        adapter.notifyDataSetChanged();
                    }
                }

                EditText editText = (EditText) item.findViewById(R.id.edit_view);
                if (editText != null) {
                    // Edit rows come after all option rows, so row i reads saved text i −
                    // itemOptions.size(). With two groups and one field, row 2 reads
                    // editValues[0].
                    int j = i - this.itemOptions.size() >= 0 ? i - this.itemOptions.size() : 0;
                    editText.setText(this.editValues.get(j));
                    editText.clearFocus();
                }
            }
        }

        private void setListener(FilterListener listener) {
            this.listener = listener;
        }
    }


    public interface FilterListener {
        void onFilterConfirmed(List<String> values);
    }
}
