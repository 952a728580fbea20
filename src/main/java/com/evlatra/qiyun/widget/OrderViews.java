/*
 * Static helpers that build parts of an order detail screen: a thin divider, an address row, a
 * goods block, and a ButtonState that turns an order status into settings for three buttons. Both
 * builders inflate their layout in the constructor, take values through chained setters, and fill
 * views only in build. build returns that same inflated view, so calling it twice refills and
 * returns one view. GoodsDetailBuilder needs setOrder before build, while AddressViewBuilder
 * tolerates a missing address. ButtonState does all its work in the constructor and exposes the
 * result through getters.
 */
package com.evlatra.qiyun.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.HtmlUtils;
import com.evlatra.qiyun.Utils.MoneyUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.OrderDetailModel;
import com.evlatra.qiyun.httpservice.Model.OrgAddressInfo;

import java.util.List;

public class OrderViews {

    /**
     * Makes a 0.5 dp tall grey line with 16 dp side margins; its LinearLayout params suit a
     * LinearLayout parent.
     */
    public static View createDivider(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 0.5f));
        params.setMargins(DensityUtils.dpToPx(context, 16), 0, DensityUtils.dpToPx(context, 16), 0);
        view.setLayoutParams(params);

        return view;
    }

    public static class AddressViewBuilder {

        private Context context;
        private View view;

        private OrgAddressInfo address;
        private boolean isStart;

        private View.OnClickListener phoneClickListener;
        // 1: default display mode, which never marks the default address
        private int displayMode = 1;

        public AddressViewBuilder(Context context) {
            this.context = context;
            view = LayoutInflater.from(context).inflate(R.layout.layout_trans_detail_shipment_address, null);
        }

        public AddressViewBuilder setAddress(OrgAddressInfo address) {
            this.address = address;

            return this;
        }

        public AddressViewBuilder setStart(boolean start) {
            isStart = start;

            return this;
        }

        /**
         * Any value other than 1 lets build mark an address whose IsDefaultAddress is 1 with the
         * default-address wording.
         */
        public AddressViewBuilder setDisplayMode(int displayMode) {
            this.displayMode = displayMode;

            return this;
        }

        public AddressViewBuilder setPhoneClickListener(View.OnClickListener phoneClickListener) {
            this.phoneClickListener = phoneClickListener;

            return this;
        }

        /**
         * Fills the inflated row; with a null address, the address, contact and icon views keep
         * their layout contents.
         */
        public View build() {
            TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
            TextView tvLanker = (TextView) view.findViewById(R.id.tv_lanker);
            TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            ImageView imgAddressType = (ImageView) view.findViewById(R.id.img_address_type);

            if (address != null) {
                // Mode 1, or an IsDefaultAddress other than 1, shows the plain address. Otherwise
                // the start or end default-address string, chosen by isStart, is formatted with
                // the address and rendered as HTML.
                if (displayMode != 1 && address.IsDefaultAddress == 1) {
                    String content = StringUtils.formatResString(context.getResources(),
                            isStart ? R.string.order_detail_start_address_default : R.string.order_detail_end_address_default, address.Address);

                    tvAddress.setText(HtmlUtils.fromHtml(content));
                } else {
                    tvAddress.setText(address.Address);
                }

                tvLanker.setText(StringUtils.nullToEmpty(address.Lanker));

                imgAddressType.setImageResource(isStart ? R.mipmap.icon_start_address : R.mipmap.icon_end_address);
            }

            // The phone view gets a listener only when one was set; its text is not set here.
            if (phoneClickListener != null) {
                tvPhone.setOnClickListener(phoneClickListener);
            }

            return view;
        }

    }

    public static class GoodsDetailBuilder {

        private Context context;
        private View view;

        private OrderDetailModel order;
        private List<OrgAddressInfo> startAddresses;
        private List<OrgAddressInfo> endAddresses;
        /**
         * When true, build shows the cargo category row in place of the quantity.
         */
        private boolean showCategory;

        public GoodsDetailBuilder(Context context, boolean showCategory) {
            this.context = context;
            view = LayoutInflater.from(context).inflate(R.layout.layout_trans_detail_shipment_goods, null);
            this.showCategory = showCategory;
        }

        public GoodsDetailBuilder setOrder(OrderDetailModel order) {
            this.order = order;

            return this;
        }

        public GoodsDetailBuilder setAddresses(List<OrgAddressInfo> startAddresses, List<OrgAddressInfo> endAddresses) {
            this.startAddresses = startAddresses;
            this.endAddresses = endAddresses;

            return this;
        }

        /**
         * setOrder must have been called first, because order fields are read without a null
         * check; the address lists are optional.
         */
        public View build() {
            final TextView tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            final TextView tvDestination = (TextView) view.findViewById(R.id.tv_destination);
            TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
            final TextView tvRemark = (TextView) view.findViewById(R.id.tv_remark);

            TextView tvWeight = (TextView) view.findViewById(R.id.tv_weight);

            LinearLayout layoutCargoCategory = (LinearLayout) view.findViewById(R.id.layout_cargo_category);
            TextView tvCargoCategory = (TextView) view.findViewById(R.id.tv_cargo_category);

            tvGoodsName.setText(StringUtils.nullToEmpty(order.CargoName));
            tvUnit.setText(StringUtils.nullToEmpty(order.Unit));

            // The weight string is parsed by MoneyUtils.parse and passed to formatDecimal with 3
            // before it goes into the weight template.
            String weightString = StringUtils.formatDecimal(MoneyUtils.parse(order.Weight).doubleValue(), 3);
            tvWeight.setText(StringUtils.nullToEmpty(StringUtils.formatResString(context.getResources(),
                    R.string.trans_detail_weight, weightString)));

            tvRemark.setText(StringUtils.nullToEmpty(order.Remark));

            // Category mode hides the quantity and shows the category row. Otherwise the quantity
            // shows as "x " plus the formatted number. When the quantity is empty, the unit view
            // is hidden while the quantity view stays visible with its layout text.
            if (showCategory) {
                tvQuantity.setVisibility(View.GONE);
                layoutCargoCategory.setVisibility(View.VISIBLE);
                tvCargoCategory.setText(StringUtils.formatResString(context.getResources(), R.string.trans_detail_cargo_category, StringUtils.nullToEmpty(order.CargoCategory)));
            } else {
                tvQuantity.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(order.Quantity)) {
                    tvQuantity.setText(String.format("x %s", StringUtils.formatNumber(order.Quantity)));
                } else {
                    tvUnit.setVisibility(View.GONE);
                }

                layoutCargoCategory.setVisibility(View.GONE);
            }

            // The destination line is changed only when both lists are set; if either is null, it
            // keeps the layout's text and visibility.
            if (startAddresses != null && endAddresses != null) {

                // A destination appears only if one side has several addresses, and the start list
                // wins when both do. With 2 start and 3 end addresses, only the start list is
                // searched against OrderAddStartID, using the start-address template. With 1 start
                // and 3 end addresses, the end list is searched against OrderAddEndID.
                if (startAddresses.size() > 1 || endAddresses.size() > 1) {

                    if (startAddresses.size() > 1) {
                        for (OrgAddressInfo address : startAddresses) {
                            // Each entry scanned must have a non-null OrderAddressID, since equals
                            // is called on it. The loop stops at the first match with a non-empty
                            // address; a match with an empty address is passed over and the search
                            // goes on.
                            if (address.OrderAddressID.equals(order.OrderAddStartID)) {
                                if (!StringUtils.isEmpty(address.Address)) {
                                    tvDestination.setText(StringUtils.formatResString(context.getResources(),
                                            R.string.trans_detail_start_address, address.Address));

                                    break;
                                }
                            }
                        }
                    } else {
                        for (OrgAddressInfo address : endAddresses) {
                            if (address.OrderAddressID.equals(order.OrderAddEndID)) {
                                if (!StringUtils.isEmpty(address.Address)) {
                                    tvDestination.setText(StringUtils.formatResString(context.getResources(),
                                            R.string.trans_detail_destination, address.Address));

                                    break;
                                }
                            }
                        }
                    }

                } else {
                    // With at most one address on each side, the destination line is hidden.
                    tvDestination.setVisibility(View.GONE);
                }
            }

            // Both flags are fixed here. hasDestination reads whatever text the destination view
            // holds at this point, including layout text if none was set.
            final boolean hasRemark = !StringUtils.isBlank(order.Remark);
            final boolean hasDestination = !StringUtils.isBlank(tvDestination.getText().toString());

            CollapsibleTextView foldView = (CollapsibleTextView) view.findViewById(R.id.tv_fold);
            // The fold toggle appears only when there is a remark or a destination to reveal.
            foldView.setVisibility(hasRemark || hasDestination ? View.VISIBLE : View.GONE);

            foldView.setCollapsibleListener(new CollapsibleTextView.ToggleListener() {
                @Override
                public void onToggle(boolean isVisible) {
                    // Each line shows only when the toggle is open and that line has content, so
                    // an empty remark stays hidden even when the toggle is open.
                    tvRemark.setVisibility(isVisible && hasRemark ? View.VISIBLE : View.GONE);
                    tvDestination.setVisibility(isVisible && hasDestination ? View.VISIBLE : View.GONE);
                }
            });

            return view;
        }
    }

    /**
     * Defaults kept for any status the constructor does not list: first button visible, the others
     * hidden, white text on the primary button background, enabled, and textRes 0.
     */
    public static class ButtonState {

        private int firstVisibility = View.VISIBLE;
        private int secondVisibility = View.GONE;
        private int thirdVisibility = View.GONE;

        private int textRes;
        private int textColor = ColorUtils.getColor(R.color.white);
        private int backgroundRes = R.drawable.bg_primary_color_btn_with_disable;
        private boolean enabled = true;

        /**
         * status must be non-null, since both equals and the string switch dereference it.
         * schedCountExpense disables the main action for several statuses. Whether
         * poolSchedCountFile is empty decides between upload and unload for "104" and "105".
         */
        public ButtonState(Context context, boolean managerWait, String status, boolean schedCountExpense, boolean schedCountSignIn, String poolSchedCountFile) {
            // With managerWait, only "100" shows buttons: the first and third, with the accept
            // text on a plain primary colour background. Every other status hides all three.
            if (managerWait) {
                if (status.equals("100")) {
                    firstVisibility = View.VISIBLE;
                    secondVisibility = View.GONE;
                    thirdVisibility = View.VISIBLE;

                    textRes = R.string.order_button_action_accept;
                    textColor = ColorUtils.getResColor(context.getResources(), R.color.white);
                    backgroundRes = R.color.colorPrimary;
                    enabled = true;
                } else {
                    firstVisibility = View.GONE;
                    secondVisibility = View.GONE;
                    thirdVisibility = View.GONE;
                }
            } else {
                switch (status) {
                    // "100" shows the first two buttons and leaves textRes at 0 and the other
                    // defaults.
                    case "100":
                        firstVisibility = View.VISIBLE;
                        secondVisibility = View.VISIBLE;
                        thirdVisibility = View.GONE;
                        break;

                    case "101":
                    case "1014":
                        firstVisibility = View.VISIBLE;
                        secondVisibility = View.GONE;
                        thirdVisibility = View.VISIBLE;

                        textRes = R.string.order_button_action_start;
                        textColor = ColorUtils.getResColor(context.getResources(), R.color.white);
                        backgroundRes = R.drawable.bg_primary_color_btn_with_disable;

                        // Enabled only when schedCountExpense is false; the same rule applies to
                        // "1011", "1012", "103", "1041" and "1042".
                        enabled = !schedCountExpense;
                        break;

                    case "1011":
                    case "1012":
                        firstVisibility = View.VISIBLE;
                        secondVisibility = View.GONE;
                        thirdVisibility = View.VISIBLE;

                        textRes = R.string.order_button_action_load;
                        textColor = ColorUtils.getResColor(context.getResources(), R.color.white);
                        backgroundRes = R.drawable.bg_primary_color_btn_with_disable;

                        enabled = !schedCountExpense;
                        break;

                    case "1013":
                        firstVisibility = View.VISIBLE;
                        secondVisibility = View.GONE;
                        thirdVisibility = View.VISIBLE;

                        textRes = R.string.order_button_action_load;
                        textColor = ColorUtils.getResColor(context.getResources(), R.color.white);
                        backgroundRes = R.drawable.bg_primary_color_btn_with_disable;

                        // "1013" shows the load text but is always disabled, as are "1043" and
                        // "1044" with the unload text.
                        enabled = false;
                        break;

                    case "103":
                        firstVisibility = View.VISIBLE;
                        secondVisibility = View.GONE;
                        thirdVisibility = View.VISIBLE;

                        textRes = R.string.order_button_action_arrive;
                        textColor = ColorUtils.getResColor(context.getResources(), R.color.white);
                        backgroundRes = R.drawable.bg_primary_color_btn_with_disable;

                        enabled = !schedCountExpense;
                        break;

                    case "104":
                    case "105":
                        // With no file name, the action is upload on a white background; the text
                        // is primary coloured when enabled and white when schedCountExpense
                        // disables it. With a file name, the button shows unload and is disabled.
                        if (StringUtils.isEmpty(poolSchedCountFile)) {
                            firstVisibility = View.VISIBLE;
                            secondVisibility = View.GONE;
                            thirdVisibility = View.VISIBLE;

                            textRes = R.string.order_button_action_upload;
                            textColor = ColorUtils.getResColor(context.getResources(), R.color.colorPrimary);
                            backgroundRes =R.drawable.bg_white_color_btn_with_disable;

                            if (schedCountExpense) {
                                enabled = false;
                                textColor = ColorUtils.getResColor(context.getResources(), R.color.white);
                            } else {
                                enabled = true;
                                textColor = ColorUtils.getResColor(context.getResources(), R.color.colorPrimary);
                            }
                        } else {
                            firstVisibility = View.VISIBLE;
                            secondVisibility = View.GONE;
                            thirdVisibility = View.VISIBLE;

                            textRes = R.string.order_button_action_unload;
                            textColor = ColorUtils.getResColor(context.getResources(), R.color.white);
                            backgroundRes = R.drawable.bg_primary_color_btn_with_disable;
                            enabled = false;
                        }
                        break;

                    case "1041":
                    case "1042":
                        firstVisibility = View.VISIBLE;
                        secondVisibility = View.GONE;
                        thirdVisibility = View.VISIBLE;

                        textRes = R.string.order_button_action_unload;
                        textColor = ColorUtils.getResColor(context.getResources(), R.color.white);
                        backgroundRes = R.drawable.bg_primary_color_btn_with_disable;

                        enabled = !schedCountExpense;
                        break;

                    case "1043":
                    case "1044":
                        firstVisibility = View.VISIBLE;
                        secondVisibility = View.GONE;
                        thirdVisibility = View.VISIBLE;

                        textRes = R.string.order_button_action_unload;
                        textColor = ColorUtils.getResColor(context.getResources(), R.color.white);
                        backgroundRes = R.drawable.bg_primary_color_btn_with_disable;

                        enabled = false;
                        break;

                    case "200":
                    case "300":
                        firstVisibility = View.VISIBLE;
                        secondVisibility = View.GONE;
                        thirdVisibility = View.VISIBLE;

                        // Delete uses red text on white, and enabled keeps its default of true.
                        textRes = R.string.order_button_action_delete;
                        textColor = ColorUtils.getResColor(context.getResources(), R.color.order_del_red);
                        backgroundRes = R.color.white;
                        break;

                    case "106":
                    case "255":
                        // "106" and "255" hide all three buttons.
                        firstVisibility = View.GONE;
                        secondVisibility = View.GONE;
                        thirdVisibility = View.GONE;
                        break;
                }
            }
        }

        public int getSecondVisibility() {
            return secondVisibility;
        }

        public int getFirstVisibility() {
            return firstVisibility;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public int getTextRes() {
            return textRes;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getThirdVisibility() {
            return thirdVisibility;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

}
