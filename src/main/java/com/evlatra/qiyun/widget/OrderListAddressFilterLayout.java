/*
 * Renders two filter tabs, one for a start address and one for an end address. Each tab shows
 * either a placeholder label or the chosen province and city with a cancel icon. Tapping a tab
 * records it in selectedTab and then either asks the FilterListener for data (action 1) or reopens
 * the shared AddressPickerDialog with that tab's saved lists. When the picker reports its checked
 * province and city, they are stored on the active tab and the listener is told the filter
 * changed; the cancel icons clear one side the same way. refreshLabels redraws both tabs from this
 * state on creation, on each picker show and dismiss, and after every change.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.CityModel;

import java.util.List;

public class OrderListAddressFilterLayout extends FrameLayout {

    private Context context;

    private RelativeLayout startFilterLayout;
    private RelativeLayout endFilterLayout;
    private TextView startAddressText;
    private TextView startFilterIcon;
    private TextView endAddressText;
    private TextView endFilterIcon;
    private ImageView startCancelIcon;
    private ImageView endCancelIcon;

    /**
     * Province name and id are null until a pick or a cancel writes them, while the city fields
     * start as empty strings. The getters can therefore return either null or empty for "no
     * selection".
     */
    private String startRegion;
    private String startProvinceName;
    private String startProvinceId;
    private String startCityName = "";
    private String startCityId = "";
    
    private String endRegion;
    private String endProvinceName;
    private String endProvinceId;
    private String endCityName = "";
    private String endCityId = "";

    /**
     * A null list marks a tab that has never been picked or was cleared. Tapping such a tab calls
     * onFilterAction(1, "", "1") instead of opening the picker.
     */
    private List<CityModel> startProvinceList;
    private List<CityModel> startCityList;

    private List<CityModel> endProvinceList;
    private List<CityModel> endCityList;

    private FilterListener filterListener;
    private AddressPickerDialog picker;
    /**
     * Decides which side the picker callbacks write to and which label gets the up arrow. Only tab
     * taps set it, so it stays on the last tapped side.
     */
    private int selectedTab = 0;    // 0:start  1:end

    public OrderListAddressFilterLayout(@NonNull Context context) {
        this(context, null);
    }

    public OrderListAddressFilterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderListAddressFilterLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated without a parent and added with match_parent params, so the
        // inflated root's own layout params are not used.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_order_list_address_filter,
                null);
        addView(layout,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        startFilterLayout = (RelativeLayout) layout.findViewById(R.id.layout_start_address_filter);
        endFilterLayout = (RelativeLayout) layout.findViewById(R.id.layout_end_address_filter);
        startAddressText = (TextView) layout.findViewById(R.id.tv_start_address);
        startFilterIcon = (TextView) layout.findViewById(R.id.tv_img_start_address_filter);
        endAddressText = (TextView) layout.findViewById(R.id.tv_end_address);
        endFilterIcon = (TextView) layout.findViewById(R.id.tv_img_end_address_filter);
        startCancelIcon = (ImageView) layout.findViewById(R.id.tv_start_address_cancel);
        endCancelIcon = (ImageView) layout.findViewById(R.id.tv_end_address_cancel);

        startFilterLayout.setOnClickListener(clickListener);
        endFilterLayout.setOnClickListener(clickListener);
        startCancelIcon.setOnClickListener(clickListener);
        endCancelIcon.setOnClickListener(clickListener);

        // One picker serves both tabs. The value of selectedTab at callback time decides which
        // side receives the result.
        picker = new AddressPickerDialog(context);
        picker.setOnAddressPickedListener(new AddressPickerDialog.OnAddressPickedListener() {
            @Override
            public void onAddressPicked(String provinceCode, String cityCode) {
                // The code-based callback is forwarded as action 2 with the province and city
                // codes. It changes no stored state here.
                if (filterListener!=null){
                    filterListener.onFilterAction(2,provinceCode,cityCode);
                }
            }

            @Override
            public void onAddressPicked(List<CityModel> provinces, List<CityModel> cities) {
                // Only the first checked province and the first checked city are taken. For
                // example, with provinces A (unchecked) and B (checked) on the end tab,
                // endProvinceName and endProvinceId become B's Name and ID.
                for (CityModel provinceModel : provinces) {
                    if (provinceModel.isChecked){
                        if (selectedTab == 0){
                            startProvinceName = provinceModel.Name;
                            startProvinceId   = provinceModel.ID;
                        }else if (selectedTab == 1){
                            endProvinceName = provinceModel.Name;
                            endProvinceId   = provinceModel.ID;
                        }
                        break;
                    }
                }
                for (CityModel cityModel : cities){
                    if (cityModel.isChecked){
                        if (selectedTab == 0){
                            startCityName = cityModel.Name;
                            startCityId = cityModel.ID;
                        }else if (selectedTab == 1){
                            endCityName = cityModel.Name;
                            endCityId = cityModel.ID;
                        }
                        break;
                    }
                }
                // The full lists are kept so that the next tap on this tab reopens the picker with
                // the same checked items through showWithSelection.
                if (selectedTab == 0){
                    startProvinceList = provinces;
                    startCityList = cities;
                }else {
                    endProvinceList = provinces;
                    endCityList = cities;
                }
                // With an empty city list the tab's city is cleared, so its label shows the
                // province name alone.
                if (cities.size() == 0){
                    if (selectedTab == 0){
                        startCityName = "";
                        startCityId = "";
                    }else if (selectedTab == 1){
                        endCityName = "";
                        endCityId = "";
                    }
                }
                refreshLabels();
                if (filterListener!=null){
                    filterListener.onFilterChanged();
                }
            }
        });
        // Redrawing on dismiss and on show flips the empty tab's arrow between down and up while
        // the picker is open.
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshLabels();
            }
        });
        picker.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                refreshLabels();
            }
        });

        // Initial draw, so both tabs show their placeholder labels before any pick.
        refreshLabels();

    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == startFilterLayout){
                selectedTab = 0;
                if (startProvinceList == null){
                    if (filterListener!=null) {
                        filterListener.onFilterAction(1,"","1");
                    }
                }else {
                    picker.showWithSelection(startProvinceList,startCityList);
                }
            }else if (v == endFilterLayout){
                selectedTab = 1;
                if (endProvinceList == null){
                    if (filterListener!=null) {
                        filterListener.onFilterAction(1,"","1");
                    }
                }else {
                    picker.showWithSelection(endProvinceList,endCityList);
                }
            }else if (v == startCancelIcon){
                // Setting the lists to null sends the next tap on this tab back through action 1
                // rather than the picker.
                startRegion = "";
                startProvinceName = "";
                startProvinceId   = "";
                startCityName = "";
                startCityId   = "";
                startProvinceList = null;
                startCityList = null;
                refreshLabels();
                if (filterListener!= null){
                    filterListener.onFilterChanged();
                }
            }else if (v == endCancelIcon){
                endRegion = "";
                endProvinceName = "";
                endProvinceId   = "";
                endCityName = "";
                endCityId   = "";
                endProvinceList = null;
                endCityList = null;
                refreshLabels();
                if (filterListener!= null){
                    filterListener.onFilterChanged();
                }
            }
        }
    };

    /**
     * These two setters feed the shared picker directly and do not touch either tab's saved lists.
     */
    public void setProvinceData(List<CityModel> provinceData) {
        picker.setProvinces(provinceData);
    }

    public void setCityData(List<CityModel> cityData){
        picker.setCities(cityData);
    }

    public String getStartProvinceName() {
        return startProvinceName;
    }

    public String getStartProvinceId() {
        return startProvinceId;
    }

    public String getStartCityName() {
        return startCityName;
    }

    public String getStartCityId() {
        return startCityId;
    }

    public String getEndProvinceName() {
        return endProvinceName;
    }

    public String getEndProvinceId() {
        return endProvinceId;
    }

    public String getEndCityName() {
        return endCityName;
    }

    public String getEndCityId() {
        return endCityId;
    }

    private void refreshLabels() {
        // Each side first takes colorPrimary and switches to mid_black only in the branch where
        // the tab is empty and its picker is closed. An empty tab is therefore highlighted, with
        // an up arrow, only while the picker is open for it.
        startAddressText.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
        startFilterIcon.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
        if (StringUtils.isEmpty(startProvinceName)){
            startFilterIcon.setVisibility(VISIBLE);
            startAddressText.setText("启运地");
            startCancelIcon.setVisibility(GONE);
            if (selectedTab == 0 && picker.isShowing()) {
                startFilterIcon.setText(R.string.icon_filter_up);
            }
            else {
                startFilterIcon.setText(R.string.icon_filter_down);
                startAddressText.setTextColor(ColorUtils.getColor(R.color.mid_black));
                startFilterIcon.setTextColor(ColorUtils.getColor(R.color.mid_black));
            }
        }else {
            startFilterIcon.setVisibility(GONE);
            // The label joins province and city with no separator; for example, province "P" with
            // city "" shows "P".
            startAddressText.setText(String.format("%s%s", startProvinceName, startCityName));
            startCancelIcon.setVisibility(VISIBLE);
        }

        endAddressText.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
        endFilterIcon.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
        if (StringUtils.isEmpty(endProvinceName)){
            endFilterIcon.setVisibility(VISIBLE);
            endAddressText.setText("目的地");
            endCancelIcon.setVisibility(GONE);
            if (selectedTab == 1 && picker.isShowing()) {
                endFilterIcon.setText(R.string.icon_filter_up);
            }
            else {
                endFilterIcon.setText(R.string.icon_filter_down);
                endAddressText.setTextColor(ColorUtils.getColor(R.color.mid_black));
                endFilterIcon.setTextColor(ColorUtils.getColor(R.color.mid_black));
            }
        }else {
            endFilterIcon.setVisibility(GONE);
            endAddressText.setText(String.format("%s%s", endProvinceName, endCityName));
            endCancelIcon.setVisibility(VISIBLE);
        }
    }

    public void setDialogListener(FilterListener listener){
        this.filterListener = listener;
    }

    /**
     * Action 1 is sent with an empty province and "1" when a tab without saved lists is tapped.
     * Action 2 carries the codes from the picker. onFilterChanged follows every pick or clear.
     */
    public interface FilterListener {
        void onFilterAction(int action,String provinceCode,String cityId);
        void onFilterChanged();
    }

    /**
     * Opens the picker without changing selectedTab, so results go to the tab tapped last, or to
     * the start tab if none has been tapped.
     */
    public void showPicker(){
        if (!picker.isShowing()){
            picker.show();
        }
    }
}
