/*
 * Bottom-sheet dialog with two tabs, a province list and a city list, for picking a province and
 * then one of its cities. The caller fills the lists through setProvinces, setCities or
 * showWithSelection, and each list is copied field by field before it reaches its adapter, so
 * toggling checked flags here leaves the caller's objects alone. A tap on a named province reports
 * its name and ID through the first listener callback, and the caller answers with setCities,
 * which switches to the city tab. currentTab decides which list is visible and where the title
 * indicator sits, and every tab change is applied through updateTabs. Confirm reports copies of
 * both lists, with their checked flags, through the second callback.
 */
package com.evlatra.qiyun.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.AddressPickAdapter;
import com.evlatra.qiyun.httpservice.Model.CityModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressPickerDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView provinceTitle;
    private TextView cityTitle;
    private RecyclerView provinceList;
    private RecyclerView cityList;
    private AddressPickAdapter provinceAdapter;
    private AddressPickAdapter cityAdapter;
    private LinearLayout titleLayout;
    private View indicatorView;
    /**
     * 0 means the province tab and 1 the city tab; updateTabs and the posted indicator animation
     * both read it.
     */
    private int currentTab = 0;
    private OnAddressPickedListener listener;

    /**
     * Marks only the tapped province as checked and asks the listener for its cities, but does not
     * switch tabs; setCities does that. A row with an empty name instead clears the city list and
     * title and only re-aligns the indicator.
     */
    private  BaseQuickAdapter.OnItemClickListener provinceClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            provinceTitle.setText(provinceAdapter.getData().get(i).Name);
            // Single selection: every row's flag is rewritten, so tapping row 2 of 5 leaves only
            // row 2 checked, whatever was checked before.
            for (int m = 0; m < provinceAdapter.getData().size(); m++) {
                provinceAdapter.getData().get(m).isChecked = m == i;
            }
            provinceAdapter.notifyDataSetChanged();

            if (!StringUtils.isEmpty(provinceAdapter.getData().get(i).Name)) {
                // Resetting the city title to the placeholder makes confirm refuse until a city
                // from the new province is tapped.
                cityTitle.setText("请选择");
                if (listener != null) {
                    CityModel province = provinceAdapter.getData().get(i);
                    listener.onAddressPicked(province.Name, province.ID);
                }
            } else {
                cityAdapter.setNewData(new ArrayList<CityModel>());
                cityTitle.setText("");
                // The tab is unchanged, but the city title's text and width are, so the indicator
                // is moved again.
                animateIndicator();
            }
        }
    };
    /**
     * Marks only the tapped city as checked and puts its name in the city title; updateTabs runs
     * again so the indicator follows the title's new width.
     */
    private  BaseQuickAdapter.OnItemClickListener cityClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            cityTitle.setText(cityAdapter.getData().get(i).Name);
            for (int m = 0; m < cityAdapter.getData().size(); m++) {
                cityAdapter.getData().get(m).isChecked = m == i;
            }
            cityAdapter.notifyDataSetChanged();
            updateTabs();
        }
    };

    public AddressPickerDialog(@NonNull Context context) {
        super(context, R.style.bottomDialog);
        this.context = context;
        initViews();
    }

    /**
     * Called from the constructor, so every view and adapter exists before any public setter runs.
     * The window sits at the bottom and spans the full display width.
     */
    private void initViews() {
        Window window = getWindow();
        window.setContentView(R.layout.dialog_bank_address_picker);
        //调整dialog背景大小
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        provinceTitle = window.findViewById(R.id.tv_province_title);
        cityTitle = window.findViewById(R.id.tv_city_title);
        provinceList = window.findViewById(R.id.rv_province);
        cityList = window.findViewById(R.id.rv_city);
        titleLayout = window.findViewById(R.id.layout_title);
        indicatorView = window.findViewById(R.id.indicator);
        provinceAdapter = new AddressPickAdapter();
        cityAdapter = new AddressPickAdapter();
        provinceList.setLayoutManager(new LinearLayoutManager(context));
        cityList.setLayoutManager((new LinearLayoutManager(context)));
        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
        provinceAdapter.setOnItemClickListener(provinceClickListener);
        cityAdapter.setOnItemClickListener(cityClickListener);
        provinceTitle.setOnClickListener(this);
        cityTitle.setOnClickListener(this);
        window.findViewById(R.id.tv_cancel).setOnClickListener(this);
        window.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // Back presses and outside taps cannot close the dialog; the cancel and confirm buttons
        // close it.
        setCancelable(false);
    }

    /**
     * Starts a fresh pick: province tab, a copy of the given list (empty when null), and titles
     * reset so confirm is refused until a province is chosen.
     */
    public AddressPickerDialog setProvinces(List<CityModel> provinces) {
        currentTab = 0;
        updateTabs();
        provinceAdapter.setNewData(copyCities(provinces));
        cityTitle.setText("");
        provinceTitle.setText("请选择");
        return this;
    }

    /**
     * Switches to the city tab and shows a copy of the given cities; null gives an empty list.
     */
    public AddressPickerDialog setCities(List<CityModel> cities) {
        currentTab = 1;
        updateTabs();
        cityAdapter.setNewData(copyCities(cities));
        return this;
    }

    /**
     * Applies currentTab to title colours, list visibility and the indicator. Code that changes
     * currentTab must call this afterwards or the screen shows the old tab.
     */
    private void updateTabs() {
        boolean isProvinceTab = currentTab == 0;
        provinceTitle.setTextColor(ColorUtils.getColor(isProvinceTab ? R.color.colorPrimary : R.color.high_black));
        cityTitle.setTextColor(ColorUtils.getColor(isProvinceTab ? R.color.high_black : R.color.colorPrimary));
        provinceList.setVisibility(isProvinceTab ? View.VISIBLE : View.GONE);
        cityList.setVisibility(isProvinceTab ? View.GONE : View.VISIBLE);
        animateIndicator();
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_province_title:
                currentTab = 0;
                updateTabs();
                break;
            case R.id.tv_city_title:
                currentTab = 1;
                updateTabs();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                String provinceTitleString=provinceTitle.getText().toString();
                String cityTitleString=cityTitle.getText().toString();

                // No province chosen yet, so confirm is ignored.
                if(provinceTitleString.equals("请选择"))
                    return;
                // 省份已选但城市未选时不确认
                if(!StringUtils.isEmpty(provinceTitleString)){
                    // With an empty province title, which an empty-named province row produces,
                    // this check is skipped and confirm goes through without a city.
                    if(cityTitleString.equals("请选择")||cityTitleString.equals(""))
                        return;
                }
                // The dialog is dismissed before the listener runs, and the listener gets copies,
                // so later changes to the adapters do not reach them.
                dismiss();
                if (listener != null) {
                    listener.onAddressPicked(copyCities(provinceAdapter.getData()),
                            copyCities(cityAdapter.getData()));
                }
                break;
        }
    }

    private void animateIndicator() {
        // Posted so the titles' positions and measured widths are read after the current call
        // returns rather than during it.
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorSet = createIndicatorAnimator(currentTab == 0 ? provinceTitle : cityTitle);
                animatorSet.start();
            }
        });
    }

    /**
     * Builds, without starting, two animations played together: the indicator slides from its
     * current X to the title's X, and its width goes from its layout width to the title's measured
     * width. Example: indicator at x=0, width 120, city title at x=200, width 80: it moves 0→200
     * while shrinking 120→80.
     */
    private AnimatorSet createIndicatorAnimator(TextView title) {
        float x = indicatorView.getX();
        ObjectAnimator anim = ObjectAnimator.ofFloat(indicatorView,
                "X", x, title.getX());
        final ViewGroup.LayoutParams params = indicatorView.getLayoutParams();
        ValueAnimator widthChangeAnim = ValueAnimator
                .ofInt(params.width, title.getMeasuredWidth());
        widthChangeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Width is not an animatable view property, so each frame writes it into the
                // layout params and reassigns them to trigger a new layout.
                params.width = (int) valueAnimator.getAnimatedValue();
                indicatorView.setLayoutParams(params);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(anim, widthChangeAnim);
        return animatorSet;
    }

    /**
     * Copies the checked flag, children flag, ID, name and parent ID of each entry into a new
     * CityModel; a null list gives an empty list.
     */
    private List<CityModel> copyCities(List<CityModel> cities) {
        if (cities == null) {
            return new ArrayList<>();
        }
        List<CityModel> res = new ArrayList<>();
        for (CityModel city : cities) {
            CityModel r = new CityModel();
            r.isChecked = city.isChecked;
            r.HasChildren = city.HasChildren;
            r.ID = city.ID;
            r.Name = city.Name;
            r.ParentID = city.ParentID;
            res.add(r);
        }
        return res;
    }

    /**
     * Reopens the dialog with an earlier selection, taken from the first checked entry of each
     * list. With no checked province it shows the province tab and an empty city list. With a
     * province but no checked city it shows the province tab with that name. With both it shows
     * the city tab with both names and both lists.
     */
    public void showWithSelection(List<CityModel> provinces, List<CityModel> cities) {

        String provinceTitleName="";
        String cityTitleName="";
        if(provinces!=null)
        for(CityModel cityModel:provinces){
            if(cityModel.isChecked){
                provinceTitleName=cityModel.Name;
                break;
            }
        }

        if(cities!=null)
        for(CityModel cityModel:cities){
            if(cityModel.isChecked){
                cityTitleName=cityModel.Name;
                break;
            }
        }

        //如果省名是空，那么所有文字都是空
        if("".equals(provinceTitleName)){
            provinceTitle.setText("请选择");
            cityTitle.setText("");
            // A null provinces list also lands in this branch; the province adapter then keeps
            // whatever it already held.
            if(provinces!=null)
                provinceAdapter.setNewData(copyCities(provinces));
            cityAdapter.setNewData(new ArrayList<CityModel>());
            currentTab=0;
            updateTabs();
        }else{
            provinceTitle.setText(provinceTitleName);
            provinceAdapter.setNewData(copyCities(provinces));
            // 城市文字为空
            if("".equals(cityTitleName)){
                cityTitle.setText("");
                cityAdapter.setNewData(new ArrayList<CityModel>());
                currentTab=0;
                updateTabs();
            }else{
                cityTitle.setText(cityTitleName);
                cityAdapter.setNewData(copyCities(cities));
                currentTab=1;
                updateTabs();
            }
        }
        show();
    }



    /**
     * The (name, ID) form fires on each tap of a named province while a listener is set. The list
     * form fires once, after a confirm that passed the checks, with copies of both lists whose
     * chosen entries have isChecked set.
     */
    public interface OnAddressPickedListener {

        void onAddressPicked(String provinceName, String provinceId);

        void onAddressPicked(List<CityModel> provinces, List<CityModel> cities);
    }
}
