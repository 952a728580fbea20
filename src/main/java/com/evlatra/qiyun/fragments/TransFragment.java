/*
 * Shows a paged list of transport orders in four tabs (the first is 4 in the request's
 * OrderState), and moves a tapped order through the next step its state allows. A button tap
 * becomes an action code in the adapter's child-click handler, then goes through
 * checkPermissionThenAct, requestLocationThenAct, dispatchOrderAction and handleOrderStep or
 * handleAssignedOrder, and often ends at a confirmation dialog whose button makes the service
 * call. The latitude and longitude fields hold the last location fix; the confirm, on-way and
 * arrival requests read them, and clickedPosition lets the charge check flag the tapped row.
 * orderRequest is the one query object behind every list load; tabs, address filters,
 * pull-to-refresh, load-more, bus events, broadcasts and activity results all change its page or
 * filters and then reload through loadOrderList or reloadOrders. loadCachedData runs from
 * onActivityCreated and creates orderService, so the service calls only work after that point.
 */
package com.evlatra.qiyun.fragments;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.location.AMapLocation;
import com.baidu.ocr.sdk.utils.DeviceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.UI.CargoDocumentsActivity;
import com.evlatra.qiyun.UI.CovidProofActivity;
import com.evlatra.qiyun.UI.MainActivity;
import com.evlatra.qiyun.UI.MessagesActivity;
import com.evlatra.qiyun.UI.OrderDetailActivity;
import com.evlatra.qiyun.UI.QRScanActivity;
import com.evlatra.qiyun.UI.QrMyActivity;
import com.evlatra.qiyun.UI.UploadPhotoActivity;
import com.evlatra.qiyun.Utils.AppConstants;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.GpsUtils;
import com.evlatra.qiyun.Utils.LocationHelper;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.NetOrderLocator;
import com.evlatra.qiyun.Utils.OrderTextRes;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringChooser;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.TransAdapter;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.callback.MainActivityCallback;
import com.evlatra.qiyun.rxbus.BusEvent;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.ErrorModel;
import com.evlatra.qiyun.httpservice.Model.GetTruckInfoResult;
import com.evlatra.qiyun.httpservice.Model.LocationInfo;
import com.evlatra.qiyun.httpservice.Model.OrderCountResult;
import com.evlatra.qiyun.httpservice.Model.OrderDetailResult;
import com.evlatra.qiyun.httpservice.Model.OrderFinishLocationRequest;
import com.evlatra.qiyun.httpservice.Model.OrderListResult;
import com.evlatra.qiyun.httpservice.Model.OrderModel;
import com.evlatra.qiyun.httpservice.Model.OrderRequest;
import com.evlatra.qiyun.httpservice.Model.PagePara;
import com.evlatra.qiyun.httpservice.Model.PostCityDataResult;
import com.evlatra.qiyun.httpservice.Model.PostSetOrderOnWayForAppRequest;
import com.evlatra.qiyun.httpservice.Model.PutOrderArrivalForAppRequest;
import com.evlatra.qiyun.httpservice.Model.PutOrderReceivedForAppRequest;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.CommonDialog;
import com.evlatra.qiyun.widget.LocationAuthDialog;
import com.evlatra.qiyun.widget.OrderListAddressFilterLayout;
import com.evlatra.qiyun.widget.RefreshHeaderGif;
import com.evlatra.qiyun.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The fragment is its own listener for header and tab clicks, list item taps, adapter load-more
 * requests and bus events, so each of those entry points is a method of this class rather than an
 * anonymous object.
 */
public class TransFragment extends RxBaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, RxBaseFragment.EventListener {

    /**
     * Set through newInstance and not saved in the arguments bundle, so a fragment built through
     * the no-arg constructor has it null; initHeader checks for null before reading the
     * message-dot state.
     */
    MainActivityCallback callback;
    private RecyclerView recyclerView;
    private ImageView messageIcon;
    private ImageView tabNewIcon, tabOnroadIcon, tabUnconfirmIcon, tabAllIcon;
    private RelativeLayout tabNewLayout, tabOnroadLayout, tabUnconfirmLayout, tabAllLayout;
    private TextView tabNewText, tabOnroadText, tabUnconfirmText, tabAllText;
    private ImageView newDot, onroadDot, unconfirmDot;
    private SmartRefreshLayout refreshLayout;
    /**
     * The single query sent for every list load. Tabs change OrderState, the address filter
     * changes the start and end city ids, and refresh, load-more and every successful action reset
     * or step PagePara.CurPage before reloading.
     */
    private OrderRequest orderRequest = new OrderRequest();
    /**
     * Holds the orders that are shown. The cached tab-0 list is restored into it, its data is what
     * gets persisted again, and it raises both item taps and load-more requests.
     */
    private TransAdapter orderAdapter = new TransAdapter(getActivity(), new ArrayList<OrderModel>());
    /**
     * loadCachedData makes this object the request's PagePara, so after that point
     * pagePara.CurPage and orderRequest.PagePara.CurPage are the same value.
     */
    public PagePara pagePara = new PagePara();
    private CommonDialog actionDialog;
    private Dialog forceArriveDialog;
    private CommonDialog chargeDialog;
    private OrderListAddressFilterLayout addressFilter;
    /**
     * Adapter position of the row whose button was last tapped. handleOrderStep's charge check
     * uses it to mark that row as having an unfinished charge.
     */
    private int clickedPosition;
    TextView locationText;
    QiyunHttpApi orderService;
    AppBarLayout appBarLayout;
    View filterBottomLine;
    private CommonDialog locationForbidDialog;

    /**
     * Registered in onCreateView for the AppConstants.orderPackageName action. Each broadcast sets
     * the request back to page 1 and refreshes the list through reloadOrders, which skips the
     * order-count request and shows no progress dialog.
     */
    private final BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("OrderID");
            orderRequest.PagePara.CurPage = 1;
            reloadOrders();
        }
    };

    /**
     * Array initializers run at construction, when the tab text fields are still null, so every
     * slot is null until initTabs fills it. Index order is new, on-road, unconfirmed, all, which
     * is the order switchTab, setTabChecked and onClick use.
     */
    TextView[] tabTexts = {
            tabNewText,
            tabOnroadText,
            tabUnconfirmText,
            tabAllText,
    };

    /**
     * Filled by initTabs in the same way as tabTexts. updateTabs loops over its length of four,
     * although only the texts change color.
     */
    ImageView[] tabImages = {
            tabNewIcon,
            tabOnroadIcon,
            tabUnconfirmIcon,
            tabAllIcon,
    };

    /**
     * The last fix from a successful location request; 0 means no fix has arrived yet.
     * receiveOrder, setOrderOnWay and arriveOrder refuse to send when either value is exactly 0,
     * while submitArrivalLocation sends them without that check.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * Bottom edge of the filter divider line, refreshed on each canDragAppBar call and added to
     * the last item's bottom in its fit test.
     */
    int filterBottomY = 0;

    public TransFragment() {
    }

    /**
     * Puts the callback straight on the instance and attaches an empty arguments bundle, so the
     * bundle carries nothing that could rebuild the callback.
     */
    public static TransFragment newInstance(MainActivityCallback callback) {
        TransFragment fragment = new TransFragment();
        Bundle args = new Bundle();
        fragment.setCallback(callback);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(MainActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trans, container, false);
        // Views have to exist first, because the receiver registered next can call reloadOrders,
        // which touches refreshLayout and the adapter.
        initViews(view);
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction(AppConstants.orderPackageName);
        // Registered on the host activity and undone in onDestroy, so broadcasts keep refreshing
        // the list for the whole life of the fragment.
        getActivity().registerReceiver(orderReceiver, orderFilter);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity the receiver was registered on in onCreateView,
        // before the superclass tears the fragment down.
        getActivity().unregisterReceiver(orderReceiver);
        super.onDestroy();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the tab dots and list that it updates already exist. It also
        // creates orderService, which every later request needs.
        loadCachedData();
        // Routes BusEvents to onEvent for as long as the base class keeps the subscription.
        subscribeBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the saved city each time the fragment becomes visible, so a city stored while
        // another screen was open shows up on return.
        refreshLocationText();
    }

    /**
     * Tabs come first so the tab text array is filled before anything recolors it; the list comes
     * last because it wires up the adapter and the filter.
     */
    private void initViews(View view) {
        initTabs(view);
        initHeader(view);
        initOrderList(view);
    }

    private void initTabs(View view) {
        tabNewLayout = (RelativeLayout) view.findViewById(R.id.trans_tab_new);
        tabOnroadLayout = (RelativeLayout) view.findViewById(R.id.trans_tab_onroad);
        tabUnconfirmLayout = (RelativeLayout) view.findViewById(R.id.trans_tab_unconfirm);
        tabAllLayout = (RelativeLayout) view.findViewById(R.id.trans_tab_all);
        tabNewLayout.setOnClickListener(this);
        tabOnroadLayout.setOnClickListener(this);
        tabUnconfirmLayout.setOnClickListener(this);
        tabAllLayout.setOnClickListener(this);
        newDot = (ImageView) view.findViewById(R.id.tv_trans_new_dot);
        unconfirmDot = (ImageView) view.findViewById(R.id.tv_trans_unconfirm_dot);
        onroadDot = (ImageView) view.findViewById(R.id.tv_trans_onroad_dot);
        tabImages[0] = (ImageView) view.findViewById(R.id.img_trans_tab_new);
        tabImages[1] = (ImageView) view.findViewById(R.id.img_trans_tab_onroad);
        tabImages[2] = (ImageView) view.findViewById(R.id.img_trans_tab_unconfirm);
        tabImages[3] = (ImageView) view.findViewById(R.id.img_trans_tab_all);
        tabTexts[0] = (TextView) view.findViewById(R.id.tv_trans_tab_new);
        tabTexts[1] = (TextView) view.findViewById(R.id.tv_trans_tab_onroad);
        tabTexts[2] = (TextView) view.findViewById(R.id.tv_trans_tab_unconfirm);
        tabTexts[3] = (TextView) view.findViewById(R.id.tv_trans_tab_all);
        // Both the tab layout and its label are clickable; onClick maps each pair of ids to the
        // same tab.
        for (TextView textView : tabTexts) {
            textView.setOnClickListener(this);
        }
        // Colors tab 0 as selected, which matches currentTab's starting value of 0 and the
        // request's starting OrderState of 4.
        updateTabs(0);
    }

    private void initHeader(View view) {

        View viewTop = view.findViewById(R.id.view_top);
        // Gives the top spacer the status bar's height so the header content starts below the
        // system status bar.
        viewTop.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getResources())));
        locationText = (TextView) view.findViewById(R.id.tv_header_location);
        messageIcon = (ImageView) view.findViewById(R.id.img_message);
        view.findViewById(R.id.img_my_qr).setOnClickListener(this);
        view.findViewById(R.id.img_scan).setOnClickListener(this);
        messageIcon.setOnClickListener(this);

        if (callback != null) {
            // Uses icon_message_unchecked while the callback reports a visible message dot and
            // icon_message_checked otherwise, the same mapping onEvent applies for "messageDot"
            // events.
            messageIcon.setImageResource(callback.isMessageDotVisible() ? R.mipmap.icon_message_unchecked : R.mipmap.icon_message_checked);
        }

    }

    /**
     * Restores the last saved tab-0 list and the tab counts from preferences so something shows
     * before the network answers, then sets the default query and starts the first load with a
     * progress dialog.
     */
    private void loadCachedData() {

        orderService = new QiyunHttpApi();
        Gson gson = new Gson();
        String listJson = PreferenceUtils.getString(getActivity(), "new_trans_list", "");
        // An empty or missing "new_trans_list" skips the restore. A JSON parse failure is printed
        // and ignored, leaving the adapter empty until the network load arrives.
        if (!StringUtils.isEmpty(listJson)) {
            try {
                List<OrderModel> cachedList = gson.fromJson(listJson, new com.google.gson.reflect.TypeToken<List<OrderModel>>() {
                }.getType());
                orderAdapter.setNewData(cachedList);
                // The cache holds no paging data, so load-more stays off until the first page
                // result decides whether more items exist.
                orderAdapter.setEnableLoadMore(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        String countJson = PreferenceUtils.getString(getActivity(), "order_count", "");
        if (!StringUtils.isEmpty(countJson)) {
            try {
                OrderCountResult orderCount = gson.fromJson(countJson, OrderCountResult.class);
                // Counts saved by loadOrderList set the dots here; a parse failure leaves the dots
                // as the layout defines them.
                updateTabDots(orderCount);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Default query: page 1 with 8 rows, order type 2, and OrderState 4 with display mode 4,
        // which is what tab 0 uses in switchTab. Empty city ids apply no address filter.
        pagePara.CurPage = 1;
        pagePara.PageSize = 8;
        orderRequest.OrderType = 2;
        orderRequest.OrderState = 4;
        orderRequest.PagePara = pagePara;
        orderRequest.setStartCityId("");
        orderRequest.setEndCityId("");
        orderAdapter.setDisplayMode(4);
        // Loads with a progress dialog; the result replaces the cached rows because CurPage is 1.
        loadOrderList(true);
    }

    private void refreshLocationText() {
        String startCity = PreferenceUtils.getString(QiyunApplication.getInstance(), "last_city", "");
        // A null or empty "last_city" shows the no_location text instead of a blank header.
        if (startCity == null || startCity.equals("")) {
            locationText.setText(R.string.no_location);
        } else {
            locationText.setText(startCity);
        }
    }

    /**
     * Each action code other than 0, 4 and 5 needs coarse location permission and then a fresh fix
     * before it is dispatched. Without the permission, an explanation dialog appears first and
     * then the system request; if permission is denied the action is dropped with no message.
     * Example: the left button on state 100 gives action 0, which goes straight to
     * dispatchOrderAction and then to the confirm dialog.
     */
    private void checkPermissionThenAct(int action, OrderModel order) {

        // actions 0, 4 and 5 need no location
        if (action == 0
                || action == 4
                || action == 5) {
            dispatchOrderAction(action, order);
            return;
        }

        // With the permission already granted, the explanation dialog is skipped and a location
        // request starts at once.
        if (PermissionsUtil.hasPermission(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION"})) {
            requestLocationThenAct(action, order);
        } else {
            LocationAuthDialog.showDialog(requireActivity(), new LocationAuthDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    PermissionsUtil.requestPermission(getActivity(),
                            new com.github.dfqin.grantor.PermissionListener() {
                                @Override
                                public void permissionGranted(@NonNull String[] permits) {
                                    // The action resumes only from this grant callback, so the
                                    // tapped action runs once the user agrees in the system
                                    // prompt.
                                    requestLocationThenAct(action, order);
                                }
                                @Override
                                public void permissionDenied(@NonNull String[] permits) {

                                }
                            },
                            new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
                }
            });
        }
    }

    /**
     * Asks LocationHelper for one fix and dispatches the action only on success. On any error the
     * action ends here, and the user must tap the button again after fixing settings.
     */
    private void requestLocationThenAct(int action, OrderModel order) {
        LogUtils.logError("locationtest", "GpsUtils.isOPen(this): " + GpsUtils.isGpsEnabled(getActivity())+ " app location permission:" + ActivityCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION"));
        LocationHelper.getRequester((AppCompatActivity) getActivity()).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                int code = location.getErrorCode();
                // A non-zero AMap error code means no usable coordinates. Codes 12 and 13 get a
                // dialog that leads to settings; every other code shows a toast with the code
                // appended.
                if (code != 0) {
                    switch (code) {

                        case 12:
                        case 13:

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(R.string.order_action_warning_no_location)
                                    .setPositiveButton(R.string.order_action_warning_no_location_setting, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // With GPS off, the dialog opens the system
                                            // location-source settings. With GPS on, it opens this
                                            // app's details page, where permissions can be
                                            // changed.
                                            if (!GpsUtils.isGpsEnabled(getActivity())) {
                                                Intent intent = new Intent();
                                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent();
                                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                // The package: URI points
                                                // ACTION_APPLICATION_DETAILS_SETTINGS at this app
                                                // rather than at a settings list.
                                                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });

                            builder.create().show();

                            break;

                        default:
                            Toast.makeText(requireActivity(), "高德定位失败错误码：" + location.getErrorCode(), Toast.LENGTH_SHORT).show();
                            break;

                    }

                } else {

                    // Stored before dispatching because the request builders further down read
                    // these fields, not the location object.
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    LogUtils.logError("locationtest", "onLocationChanged: lat:" + location.getLatitude() + " lon:" + location.getLongitude()+ "error:" + location.getErrorCode() + " errorMsg:" + location.getErrorInfo());
                    // Starts the location service only after a good fix, immediately before the
                    // action runs.
                    GpsUtils.startLocationService();
                    dispatchOrderAction(action, order);
                }
            }

            @Override
            public void onCancelled() {

            }

        }, true);
    }

    /**
     * Action 1 follows the truck-assignment path; every other code goes to handleOrderStep.
     */
    private void dispatchOrderAction(int action, OrderModel order) {
        if (action == 1) {
            handleAssignedOrder(action, order);
        } else {
            handleOrderStep(action, order);
        }
    }

    private void handleAssignedOrder(int action, OrderModel order) {

        // An order with no truck, whether TruckID is null or empty, first loads the user's trucks
        // so one can be picked. With a truck set, the confirmation dialog is shown directly.
        if (order.TruckID == null || order.TruckID.equals("")) {
            loadTrucksForOrder(order);
        } else {
            showActionDialog(1, order);
        }
    }

    /**
     * Actions 3 and 7 go through a server chain: fetch the order detail, stop on any unfinished
     * charge, otherwise run the markMessageRead call, and on its ErrorCode 0 send the arrival
     * location. Actions 8 and 9 open the cargo document screens. Every other code shows the
     * confirmation dialog.
     */
    private void handleOrderStep(int action, OrderModel order) {

        if (action == 7 || action == 3) {
            orderService.getOrderDetail(order.OrderID)
                    .flatMap(new Function() {

                        // Turns the detail result into the CommonResult that decides onSuccess.
                        // The placeholder result below carries ErrorCode 1, so when the chain
                        // stops here it never counts as success.
                        public Observable<CommonResult> checkOrderCharges(OrderDetailResult detailResult) {

                            CommonResult commonResult = new CommonResult();
                            ErrorModel errorModel = new ErrorModel();
                            errorModel.ErrorCode = 1;
                            errorModel.ErrorMsg = "";
                            commonResult.error = errorModel;

                            // A failed detail call gives the placeholder with the detail's error
                            // message, which onSuccess then shows as a toast.
                            if (detailResult.error.ErrorCode == 0) {

                                // 有未处理的费用
                                for (int i = 0; i < detailResult.orderchargeList.size(); i++) {
                                    // The first charge with State 10 stops the chain. Example:
                                    // charge states [20, 10] match on the second item; the row is
                                    // flagged, the charge dialog opens, and the placeholder (code
                                    // 1, empty message) makes onSuccess do nothing more. The flag
                                    // makes the row's next tap open the detail screen.
                                    int chargeState = detailResult.orderchargeList.get(i).State;
                                    if (chargeState == 10) {
                                        ((OrderModel) orderAdapter.getData().get(clickedPosition)).UnfinishedChargeNums = 1;
                                        orderAdapter.notifyDataSetChanged();
                                        showChargeDialog();
                                        return Observable.just(commonResult);
                                    }
                                }

                                // With no State 10 charge, this call's own result goes to
                                // onSuccess, and its ErrorCode 0 leads on to
                                // submitArrivalLocation.
                                return orderService.markMessageRead(order.OrderID);

                            } else {
                                commonResult.error.ErrorMsg = detailResult.error.ErrorMsg;
                                return Observable.just(commonResult);
                            }
                        }

                        // The raw Function type passes Object, so this cast is what ties the chain
                        // to the detail result type.
                        @Override
                        public Object apply(Object o) throws Exception {
                            return checkOrderCharges((OrderDetailResult) o);
                        }
                    })
                    .compose(bindToLifecycle()).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                @Override
                public void onSuccess(CommonResult commonResult) {
                    // ErrorCode 5040 opens the location-forbidden dialog. Any other non-zero code
                    // shows its message only when the message is non-empty, so the charge
                    // placeholder shows nothing.
                    if (commonResult.error.ErrorCode == 0) {
                        submitArrivalLocation(action, order);
                    } else if (commonResult.error.ErrorCode == 5040) {
                        showLocationForbidDialog();
                    } else if (!StringUtils.isEmpty(commonResult.error.ErrorMsg)) {
                        Toast.makeText(QiyunApplication.getInstance(), commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Toast.makeText(QiyunApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }, getActivity(), true, true, false));
        } else if (action == 8){
            // Actions 8 and 9 need no confirmation dialog; they open the document screen with the
            // order id, state and truck code, and 9 uses the unload variant.
            CargoDocumentsActivity.start(activity, order.OrderID, order.NewShipmentState, order.TruckCode);
        }  else if (action == 9){
            CargoDocumentsActivity.startUnload(activity, order.OrderID, order.NewShipmentState, order.TruckCode);
        } else {
            showActionDialog(action, order);
        }
    }

    /**
     * Sets up pull-to-refresh, the order list, its empty view, the button routing on each row, and
     * the address filter that narrows the query.
     */
    private void initOrderList(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swlayout_trans);
        refreshLayout.setRefreshHeader(new RefreshHeaderGif(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(getActivity()));
        // The refresh layout's own load-more is turned off; paging comes only from the adapter's
        // load-more listener set further down.
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_trans);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
        filterBottomLine = view.findViewById(R.id.view_filter_bottom_line);
        // Adds a 10dp gap between order cards.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(getActivity(), 10)));
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads every field the routing below needs up front, then routes by which button
                // was tapped and by the order's NewShipmentState.
                final OrderModel orderModel = (OrderModel) adapter.getData().get(position);
                final int state = orderModel.NewShipmentState;
                final String orderId = orderModel.OrderID;
                final int receiptType = orderModel.ReceiptType;
                final int unfinishedChargeNums = orderModel.UnfinishedChargeNums;
                final String scfRelationID = orderModel.SCFRelationID;

                // Saved before any asynchronous step so the charge check in handleOrderStep can
                // mark this row later.
                clickedPosition = position;
                switch (view.getId()) {

                    case R.id.tv_btn_left:
                        // The left button does something only for state 100, where it gives action
                        // 0.
                        if (state == 100) {
                            checkPermissionThenAct(0, orderModel);
                        }
                        break;

                    case R.id.tv_btn_right:
                        // 根据订单状态判断动作Code
                        if ((state == 100)) {
                            checkPermissionThenAct(1, orderModel);
                        } else if ((state == 101) || (state == 1014)) {
                            // A row flagged with an unfinished charge opens the detail screen in
                            // type 1 instead of running the action; returning with RESULT_OK
                            // reloads the list in onActivityResult.
                            if (unfinishedChargeNums == 1) {
                                //未完成的费用
                                Intent detailIntent = new Intent(getActivity(), OrderDetailActivity.class);
                                detailIntent.putExtra("OrderID", orderId);
                                detailIntent.putExtra("type", 1);
                                startActivityForResult(detailIntent, 100);
                            } else {
                                checkPermissionThenAct(2, orderModel);
                            }
                        } else if ((state == 1011) || (state == 1012)) {
                            checkPermissionThenAct(8, orderModel);
                        } else if (state == 1013) {
                            // no action for this state
                        } else if (state == 103) {
                            if (unfinishedChargeNums == 1) {
                                //未完成的费用
                                Intent detailIntent = new Intent(getActivity(), OrderDetailActivity.class);
                                detailIntent.putExtra("OrderID", orderId);
                                detailIntent.putExtra("type", 1);
                                startActivityForResult(detailIntent, 100);
                            } else {
                                if ((receiptType == 30) || (receiptType == 40)) {
                                    checkPermissionThenAct(7, orderModel);
                                } else {
                                    checkPermissionThenAct(3, orderModel);
                                }
                            }
                        } else if ((state == 1041) || (state == 1042)) {
                            checkPermissionThenAct(9, orderModel);
                        } else if ((state == 1043) || (state == 1044)) {
                            // no action for these states
                        } else if ((state == 104) || (state == 105)) {

                            // For 104 and 105, a flagged charge opens the detail screen. Otherwise
                            // the photo upload screen opens only when SCFRelationID is non-empty,
                            // and it receives the order id as RelationID; an empty SCFRelationID
                            // does nothing.
                            if (unfinishedChargeNums == 1) {
                                //未完成的费用
                                Intent detailIntent = new Intent(getActivity(), OrderDetailActivity.class);
                                detailIntent.putExtra("OrderID", orderId);
                                detailIntent.putExtra("type", 1);
                                startActivityForResult(detailIntent, 100);
                            } else {
                                if (StringUtils.isNotEmpty(scfRelationID)) {
                                    Intent photoIntent = new Intent(getActivity(), UploadPhotoActivity.class);
                                    photoIntent.putExtra("RelationID", orderId);
                                    startActivityForResult(photoIntent, 100);
                                }
                            }
                        } else if ((state == 200) || (state == 300)) {
                            checkPermissionThenAct(4, orderModel);
                        }
                        break;
                }
            }
        });
        // Binds load-more to this recycler view; onLoadMoreRequested moves to the next page.
        orderAdapter.setOnLoadMoreListener(this, recyclerView);

        // A preload count of 0 asks for the next page only once the last item is reached.
        orderAdapter.setPreLoadNumber(0);
        // Stays off until a page result shows that ItemCount is larger than what is loaded.
        orderAdapter.setEnableLoadMore(false);
        orderAdapter.setHeaderAndEmpty(true);
        // The empty state shows only the image; the text view in the empty layout is hidden.
        orderAdapter.setEmptyView(R.layout.recycleview_empty);
        TextView tv_text_empty = (TextView) orderAdapter.getEmptyView().findViewById(R.id.tv_text_empty);
        ImageView img_empty = (ImageView) orderAdapter.getEmptyView().findViewById(R.id.img_empty);
        tv_text_empty.setVisibility(View.GONE);
        img_empty.setVisibility(View.VISIBLE);

        // The cast requires the image's parent in recycleview_empty to be a LinearLayout. The
        // negative 100dp top margin lifts the image up.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_empty.getLayoutParams();
        params.setMargins(0, -DensityUtils.dp2px(getActivity(), 100), 0, 0);

        img_empty.setLayoutParams(params);
        orderAdapter.setOnItemClickListener(this);

        // Pull-to-refresh turns load-more off so no page request starts while page 1 reloads, then
        // loads page 1 without a dialog; the list result turns load-more back on if more items
        // exist.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refresh) {
                orderAdapter.setEnableLoadMore(false);
                orderRequest.PagePara.CurPage = 1;
                loadOrderList(false);
            }
        });

        addressFilter = (OrderListAddressFilterLayout) view.findViewById(R.id.layout_order_list_address_filter);
        addressFilter.setDialogListener(new OrderListAddressFilterLayout.FilterListener() {
            @Override
            public void onFilterAction(int mode, String parentId, String parentName) {
                // Mode 1 asks for provinces and mode 2 for cities under the parent; loadCityData
                // opens the picker when the data arrives.
                loadCityData(mode, parentId, parentName);
            }

            @Override
            public void onFilterChanged() {
                // Each end sends the province id when a province name is set, and the city id
                // otherwise. Example: if the start province name has a value, the start province
                // id is sent even when a start city id also exists. The list then restarts at page
                // 1.
                orderRequest.PagePara.CurPage = 1;
                if (StringUtils.hasValue(addressFilter.getStartProvinceName())) {
                    orderRequest.setStartCityId(addressFilter.getStartProvinceId());
                } else {
                    orderRequest.setStartCityId(addressFilter.getStartCityId());
                }

                if (StringUtils.hasValue(addressFilter.getEndProvinceName())) {
                    orderRequest.setEndCityId(addressFilter.getEndProvinceId());
                } else {
                    orderRequest.setEndCityId(addressFilter.getEndCityId());
                }

                loadOrderList(false);
            }
        });
    }

    /**
     * Not bound to the fragment lifecycle and shows no progress dialog. A failed request is
     * ignored, so the picker simply does not open. A type other than 1 or 2 sets no data but still
     * opens the picker.
     */
    private void loadCityData(final int type, String parentId, String parentName) {

        orderService.getCityData(type, parentId, parentName).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<PostCityDataResult>() {
            @Override
            public void onSuccess(PostCityDataResult cityDataResult) {
                if (type == 1) {
                    addressFilter.setProvinceData(cityDataResult.Provinces);
                } else if (type == 2) {
                    addressFilter.setCityData(cityDataResult.Cities);
                }

                addressFilter.showPicker();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        }, getActivity(), false));
    }

    /**
     * "updateOrderList" reloads page 1 with no dialog. "messageDot" switches the header icon, and
     * its data must be a non-null Boolean or the event is ignored.
     */
    @Override
    public void onEvent(BusEvent event) {

        if ("updateOrderList".equals(event.getKey())) {
            orderRequest.PagePara.CurPage = 1;
            loadOrderList(false);
        } else if ("messageDot".equals(event.getKey())) {
            if (event.getData() == null || !(event.getData() instanceof Boolean)) {
                return;
            }

            Boolean display = (Boolean) event.getData();
            messageIcon.setImageResource(display ? R.mipmap.icon_message_unchecked : R.mipmap.icon_message_checked);
        }
    }

    /**
     * Posted to the recycler view so it runs after the new data has been handed to the view. Once
     * the app bar has been laid out, it expands the app bar fully, scrolls to the top, and allows
     * dragging the bar only while canDragAppBar says the list overflows.
     */
    private void resetListScroll() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (ViewCompat.isLaidOut(appBarLayout)) {
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                            ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                    // A non-zero offset means the bar is partly or fully collapsed; resetting it
                    // to 0 shows the whole header above page 1.
                    if (behavior.getTopAndBottomOffset() != 0) {
                        behavior.setTopAndBottomOffset(0);
                    }

                    recyclerView.scrollToPosition(0);

                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            return canDragAppBar(recyclerView);
                        }
                    });
                }

                // A new layout manager is installed on every reset, with vertical scrolling fixed
                // to the overflow answer at this moment. Example: a short list that fits on screen
                // gets a list that cannot scroll.
                CustomLinearLayoutManager customGridLayoutManager = new CustomLinearLayoutManager(getActivity());
                customGridLayoutManager.setScrollEnabled(canDragAppBar(recyclerView));
                recyclerView.setLayoutManager(customGridLayoutManager);
            }
        });
    }

    /**
     * A linear layout manager whose vertical scrolling can be switched off; resetListScroll sets
     * the flag once for each manager it installs.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {

        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return scrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Before the app bar is laid out, the answer is true. A non-zero bar offset also returns true
     * so a collapsed header can be dragged back. An empty list, or a last visible item with no
     * view, returns false. Otherwise the answer compares the last item's bottom plus the filter
     * line's bottom against the saved "bottom_y".
     */
    public boolean canDragAppBar(RecyclerView recyclerView) {

        if (ViewCompat.isLaidOut(appBarLayout)) {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                    ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();

            // The cast accepts both the plain LinearLayoutManager and CustomLinearLayoutManager,
            // since the second extends the first.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

            int itemCount = linearLayoutManager.getItemCount();
            int lastVisibileItem = linearLayoutManager.findLastVisibleItemPosition();

            if (filterBottomLine != null) {
                filterBottomY = filterBottomLine.getBottom();
            }

            if (behavior.getTopAndBottomOffset() != 0) {
                return true;
            } else {
                if (itemCount == 0 || orderAdapter.getData().size() == 0) {
                    return false;
                }

                View itemView = linearLayoutManager.findViewByPosition(lastVisibileItem);
                if (itemView == null) {
                    return false;
                }

                int itemViewBottom = itemView.getBottom();
                // Example: an item bottom of 900 plus a filter bottom of 300 gives 1200; with a
                // saved bottom_y of 1500 the list fits and the method returns false. When bottom_y
                // is unset it reads as 0, so any non-negative sum returns true.
                if ((itemViewBottom + filterBottomY) >= PreferenceUtils.getInt(activity, "bottom_y", 0)) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Bottom-sheet wheel of the user's trucks. Confirming copies the order id and amount together
     * with the chosen truck's code and id into a new OrderModel, which is all receiveOrder needs,
     * and opens the action 1 confirmation.
     */
    private void showTruckPicker(final OrderModel order, final List<TruckInfoModel> orderTruckList) {
        final Dialog dialog = new Dialog(getActivity(), R.style.bottomDialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_choose_bank);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // Makes the sheet as wide as the display.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
        final Button positive = (Button) window.findViewById(R.id.positive);
        final Button negative = (Button) window.findViewById(R.id.negative);
        final WheelPicker picker = (WheelPicker) window.findViewById(R.id.wp_bank);
        // Non-cyclic, so the wheel stops at the first and last truck instead of wrapping around.
        picker.setCyclic(false);
        picker.setData(orderTruckList);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int position = picker.getCurrentItemPosition();

                // Reads the truck at the wheel's current position; the wheel's data is the list
                // passed in, so each item is a TruckInfoModel.
                TruckInfoModel model = (TruckInfoModel) picker.getData().get(position);
                OrderModel tempOrder = new OrderModel();
                tempOrder.OrderID = order.OrderID;
                tempOrder.TotalMoney = order.TotalMoney;
                tempOrder.TruckCode = model.TruckCode;
                tempOrder.TruckID = model.TruckID;
                showActionDialog(1, tempOrder);
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Built once and reused, so repeated 5040 responses show the same dialog instead of creating
     * new ones.
     */
    private void showLocationForbidDialog() {
        if (locationForbidDialog == null) {
            locationForbidDialog = new CommonDialog.Builder(getActivity())
                    .setTitle(
                            new CommonDialog.TextParams()
                                    .setTextResId(R.string.dialog_location_forbid_content)
                    )
                    .setNeutral(
                            new CommonDialog.TextParams()
                                    .setTextResId(R.string.dialog_location_forbid_button)
                    )
                    .build();
        }


        locationForbidDialog.show();
    }

    /**
     * A single dialog is reused for every action. The title, the button text and the positive
     * listener are replaced on each call, so only the latest action and order are acted on. Codes
     * with no case only close the dialog.
     */
    public void showActionDialog(final int action, final OrderModel order) {
        final String orderId = order.OrderID;
        final int orderState = order.NewShipmentState;
        // Sent as text in the receive request.
        final String totalMoney = String.valueOf(order.TotalMoney);
        final String truckCode = order.TruckCode;
        final String truckId = order.TruckID;

        if (actionDialog == null) {
            actionDialog = new CommonDialog.Builder(activity).build();
        }

        actionDialog.setTitleRes(OrderTextRes.getTitleRes(action));
        actionDialog.setPositiveText(OrderTextRes.getButtonRes(action));

        actionDialog.setPositiveOnClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onClick2(int i, DialogInterface dialogInterface) {
                switch (action) {
                    case 0:
                        confirmOrder(orderId);
                        break;
                    case 1:
                        receiveOrder(orderId, totalMoney, truckCode, truckId);
                        break;
                    case 2:
                        setOrderOnWay(order);
                        break;
                    case 3:
                        arriveOrder(action, order);
                        break;
                    case 4:
                        finishOrder(orderId);
                        break;
                    case 5:
                        // Type 0 tells the upload screen which flow to use; the request code 100
                        // result reloads the list.
                        Intent unloadIntent = new Intent(getActivity(), UploadPhotoActivity.class);
                        unloadIntent.putExtra("RelationID", orderId);
                        unloadIntent.putExtra("type", 0);
                        startActivityForResult(unloadIntent, 100);
                        break;
                    case 7:
                        arriveOrder(action, order);
                        break;
                    default:
                        break;
                }

                dialogInterface.dismiss();
            }
        });

        actionDialog.show();
    }

    /**
     * Offers to report arrival anyway after the arrival-location check returns 1005. Returns at
     * once if the dialog is already showing, so responses that repeat do not stack, and the
     * content is rebuilt on each show.
     */
    public void showForceArriveDialog(final int action, OrderModel order) {

        if (forceArriveDialog == null) {
            forceArriveDialog = new Dialog(activity, R.style.bottomDialog);
        }
        if (forceArriveDialog.isShowing()) {
            return;
        }

        Window window = forceArriveDialog.getWindow();
        // The content and its click listeners are set again on every show, so the OK button always
        // captures the current action and order.
        window.setContentView(R.layout.dialog_force_arrive);
        window.setGravity(Gravity.CENTER);

        // params
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
        // 50dp padding on each side of a full-width window keeps the centered card away from the
        // screen edges.
        int padding = DensityUtils.dp2px(activity, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvOK = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tvContent = (TextView) window.findViewById(R.id.tv_dialog_text);
        switch (action) {
            case 3:
                tvOK.setText(R.string.confirm);
                tvContent.setText(R.string.dialog_force_arrive_content);
                break;
            case 7:
                tvOK.setText(R.string.confirm);
                tvContent.setText(R.string.dialog_force_arrive_content);
                break;
            default:
                break;
        }

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK calls arriveOrder directly and does not send the location check again.
                if (action == 3 || action == 7) {
                    arriveOrder(action, order);
                }
                forceArriveDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceArriveDialog.dismiss();
            }
        });
        forceArriveDialog.show();
    }

    /**
     * Built once with a red title and one neutral OK button; handleOrderStep shows it when an
     * order has a charge in State 10.
     */
    private void showChargeDialog() {
        if (chargeDialog == null) {
            chargeDialog = new CommonDialog.Builder(getActivity())
                    .setTitle(
                            new CommonDialog.TextParams()
                                    .setTextResId(R.string.dialog_charge)
                                    .setTextColor(ColorUtils.getColor(R.color.red))
                    )
                    .setNeutral(

                            new CommonDialog.TextParams()
                                    .setTextResId(R.string.ok)
                                    .setTextColor(ColorUtils.getColor(R.color.color_logistics_primary))
                    )
                    .build();
        }

        chargeDialog.show();
    }

    /**
     * Reports the stored coordinates and device id for the order. ErrorCode 0 goes on to
     * arriveOrder, 1005 offers the force-arrive dialog, and any other error shows its message.
     * Only actions 3 and 7 continue.
     */
    private void submitArrivalLocation(final int action, final OrderModel order) {

        OrderFinishLocationRequest request = new OrderFinishLocationRequest();
        LocationInfo location = new LocationInfo();
        location.AppID = DeviceUtil.getDeviceId(activity);
        location.Lat = latitude;
        location.Lng = longitude;
        request.LocationInfo = location;
        request.OrderID = order.OrderID;
        orderService.reportFinishLocation(request).compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(final CommonResult commonResult) {
                        if (commonResult.error.ErrorCode == 0) {
                            if (action == 3 ||
                                    action == 7) {
                                arriveOrder(action, order);
                            }
                        } else {
                            if (commonResult.error.ErrorCode == 1005) {
                                if (action == 3 ||
                                        action == 7) {
                                    showForceArriveDialog(action, order);
                                }
                            } else {
                                Toast.makeText(QiyunApplication.getInstance(), commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Toast.makeText(QiyunApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }, getActivity(), true, true, false));

    }

    private void loadTrucksForOrder(final OrderModel order) {
        // An empty string asks the truck service for the user's trucks with no filter.
        orderService.getTruckInfo("").compose(bindToLifecycle()).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<GetTruckInfoResult>() {
            @Override
            public void onSuccess(GetTruckInfoResult getTruckInfoResult) {
                if (getTruckInfoResult.error.ErrorCode == 0) {
                    // No trucks makes the host show the truck verification dialog; the cast needs
                    // the host to be MainActivity.
                    if (getTruckInfoResult.truckInfo.size() == 0) {
                        try {
                            final MainActivityCallback activity = (MainActivity) getActivity();
                            if (activity != null) {
                                activity.showTruckVerifyDialog();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    } else {
                        showTruckPicker(order, getTruckInfoResult.truckInfo);
                    }

                } else {
                    Toast.makeText(QiyunApplication.getInstance(), getTruckInfoResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Toast.makeText(QiyunApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, getActivity(), true, false, false));
    }

    /**
     * Confirms receipt of an order with the chosen truck and amount, together with the current
     * location. The request is refused when either coordinate is exactly 0. Example: latitude 31.2
     * with longitude 0.0 is refused.
     */
    private void receiveOrder(String orderId, String totalMoney, String truckCode, String truckId) {
        LocationInfo location = new LocationInfo();

        location.AppID = DeviceUtil.getDeviceId(getActivity());
        location.Lat = this.latitude;
        location.Lng = this.longitude;
        // Source type "0" is used by all three location-based requests in this class.
        location.LocationSourceType = "0";
        if (this.latitude == 0 || this.longitude == 0) {
            Toast.makeText(QiyunApplication.getInstance(), R.string.location_zero, Toast.LENGTH_SHORT).show();
            return;
        }

        PutOrderReceivedForAppRequest putOrderReceivedForAppRequest = new PutOrderReceivedForAppRequest();
        putOrderReceivedForAppRequest.OrderID = orderId;
        putOrderReceivedForAppRequest.TotalMoney = totalMoney;
        putOrderReceivedForAppRequest.TruckCode = truckCode;
        putOrderReceivedForAppRequest.TruckID = truckId;
        putOrderReceivedForAppRequest.LocationInfo = location;
        orderService.confirmOrderReceived(putOrderReceivedForAppRequest).compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult commonResult) {
                        // Success reloads from page 1 with a dialog, so the order appears under
                        // its new state. The other codes lead to their own dialogs or screens:
                        // 5040 location forbidden, 1014 state changed, 6088 truck verification,
                        // 3302 and 3303 licence expiry, 6200 the proof screen.
                        if (commonResult.error.ErrorCode == 0) {
                            orderRequest.PagePara.CurPage = 1;
                            loadOrderList(true);
                        } else if (commonResult.error.ErrorCode == 5040) {
                            showLocationForbidDialog();
                        } else if (commonResult.error.ErrorCode == 1014) {
                            Toast.makeText(QiyunApplication.getInstance(), R.string.order_state_change, Toast.LENGTH_SHORT).show();
                        } else if (commonResult.error.ErrorCode == 6088) {
                            try {
                                ((MainActivity) getActivity()).showTruckVerifyDialog();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else if (commonResult.error.ErrorCode == 3302) {
                            try {
                                ((MainActivity) getActivity()).showTruckLicenseExpiredDialog();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else if (commonResult.error.ErrorCode == 3303) {
                            try {
                                ((MainActivity) getActivity()).showProfessionLicenseExpiredDialog();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else if (commonResult.error.ErrorCode == 6200) {
                            // The proof screen gets the order id under "orderid". Returning with
                            // RESULT_OK reloads the list through onActivityResult.
                            Intent intent = new Intent(getActivity(), CovidProofActivity.class);
                            intent.putExtra("orderid", orderId);
                            startActivityForResult(intent, 100);
                        } else {
                            Toast.makeText(QiyunApplication.getInstance(), commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Toast.makeText(QiyunApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }, getActivity(), true, false, false));
    }

    /**
     * Needs no location, matching action 0's skip in checkPermissionThenAct. Success reloads page
     * 1; code 1014 shows the state-changed toast.
     */
    private void confirmOrder(String orderId) {
        orderService.confirmOrderPickup(orderId).compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult commonResult) {
                        if (commonResult.error.ErrorCode == 0) {
                            orderRequest.PagePara.CurPage = 1;
                            loadOrderList(true);

                        } else if (commonResult.error.ErrorCode == 1014) {
                            Toast.makeText(QiyunApplication.getInstance(), R.string.order_state_change, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(QiyunApplication.getInstance(), commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Toast.makeText(QiyunApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }, getActivity(), true, false, false));
    }

    /**
     * Marks the order as on its way with the current location; a zero coordinate stops it before
     * any request. For orders with IsSendNetworkPlatform 1, location tracking starts right after
     * the request is sent, without waiting for its result.
     */
    private void setOrderOnWay(final OrderModel order) {

        LocationInfo location = new LocationInfo();
        location.AppID = DeviceUtil.getDeviceId(getActivity());
        location.Lat = this.latitude;
        location.Lng = this.longitude;
        location.LocationSourceType = "0";

        if (this.latitude == 0 || this.longitude == 0) {
            Toast.makeText(QiyunApplication.getInstance(), R.string.location_zero, Toast.LENGTH_SHORT).show();
            return;
        }

        PostSetOrderOnWayForAppRequest postSetOrderOnWayForAppRequest = new PostSetOrderOnWayForAppRequest();
        postSetOrderOnWayForAppRequest.OrderID = order.OrderID;
        postSetOrderOnWayForAppRequest.LocationInfo = location;
        orderService.setOrderOnWay(postSetOrderOnWayForAppRequest).compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult commonResult) {
                        if (commonResult.error.ErrorCode == 0) {
                            orderRequest.PagePara.CurPage = 1;
                            loadOrderList(true);
                        } else if (commonResult.error.ErrorCode == 5040) {
                            showLocationForbidDialog();
                        } else if (commonResult.error.ErrorCode == 1014) {
                            Toast.makeText(QiyunApplication.getInstance(), R.string.order_state_change, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(QiyunApplication.getInstance(), commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Toast.makeText(QiyunApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }, getActivity(), true, false, false));

        // The shipping note carries the bill code, start and end region codes picked from
        // province, city and district ids, and both end coordinates and addresses; arriveOrder
        // builds the same note to stop tracking.
        if (order.IsSendNetworkPlatform == 1) {
            ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
            shippingNoteInfo.setShippingNoteNumber(order.OrderBillCode);
            shippingNoteInfo.setSerialNumber("0000");
            shippingNoteInfo.setStartCountrySubdivisionCode(StringChooser.chooseString(order.StartProvinceID, order.StartCityID, order.StartDistrictID));
            shippingNoteInfo.setEndCountrySubdivisionCode(StringChooser.chooseString(order.EndProvinceID, order.EndCityID, order.EndDistrictID));
            shippingNoteInfo.setStartLatitude(order.LatStart);
            shippingNoteInfo.setStartLongitude(order.LngStart);
            shippingNoteInfo.setStartLocationText(order.AddressStart);
            shippingNoteInfo.setEndLatitude(order.LatEnd);
            shippingNoteInfo.setEndLongitude(order.LngEnd);
            shippingNoteInfo.setEndLocationText(order.AddressEnd);
            NetOrderLocator.start(activity, order.TruckCode, order.Driver, new ShippingNoteInfo[]{shippingNoteInfo}, order.NetworkPlantformType, order.OrderID);

        }
    }

    /**
     * Credit means RelationMoney above 0, and a network order means IsSendNetworkPlatform 1.
     * Action 3 on a credit order that is not a network order opens the photo upload in type 2.
     * Action 7 opens it in type 1. Every other case reports arrival directly.
     */
    private void arriveOrder(final int action, final OrderModel order) {

        boolean isCredit = order.RelationMoney > 0 ? true : false;
        boolean isNetOrder = order.IsSendNetworkPlatform == 1 ? true : false;
        final String orderId = order.OrderID;
        // Example: action 3 with RelationMoney 500 and IsSendNetworkPlatform 0 needs the photo;
        // the same order with RelationMoney 0 reports arrival directly.
        boolean needPhoto = (action == 3 && isCredit) && !isNetOrder;

        if (!needPhoto && (action != 7)) {

            // Tracking for a network order stops before the zero-location check, so it stops even
            // when that check then ends the method.
            if (isNetOrder) {
                ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
                shippingNoteInfo.setShippingNoteNumber(order.OrderBillCode);
                shippingNoteInfo.setSerialNumber("0000");
                shippingNoteInfo.setStartCountrySubdivisionCode(StringChooser.chooseString(order.StartProvinceID, order.StartCityID, order.StartDistrictID));
                shippingNoteInfo.setEndCountrySubdivisionCode(StringChooser.chooseString(order.EndProvinceID, order.EndCityID, order.EndDistrictID));
                shippingNoteInfo.setStartLatitude(order.LatStart);
                shippingNoteInfo.setStartLongitude(order.LngStart);
                shippingNoteInfo.setStartLocationText(order.AddressStart);
                shippingNoteInfo.setEndLatitude(order.LatEnd);
                shippingNoteInfo.setEndLongitude(order.LngEnd);
                shippingNoteInfo.setEndLocationText(order.AddressEnd);
                NetOrderLocator.stop(getActivity(), order.TruckCode, order.Driver, new ShippingNoteInfo[]{shippingNoteInfo}, order.NetworkPlantformType);
            }

            LocationInfo location = new LocationInfo();

            location.AppID = DeviceUtil.getDeviceId(activity);
            location.Lat = this.latitude;
            location.Lng = this.longitude;
            location.LocationSourceType = "0";

            if (this.latitude == 0 || this.longitude == 0) {
                Toast.makeText(QiyunApplication.getInstance(), R.string.location_zero, Toast.LENGTH_SHORT).show();
                return;
            }

            PutOrderArrivalForAppRequest request = new PutOrderArrivalForAppRequest();
            request.OrderID = orderId;
            request.LocationInfo = location;
            orderService.reportOrderArrival(request).compose(bindToLifecycle())
                    .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                        @Override
                        public void onSuccess(CommonResult commonResult) {
                            // Success reloads page 1 and confirms with a toast; 1014 and 5040 get
                            // their own messages.
                            if (commonResult.error.ErrorCode == 0) {
                                orderRequest.PagePara.CurPage = 1;
                                loadOrderList(true);
                                Toast.makeText(QiyunApplication.getInstance(), R.string.arrive_success, Toast.LENGTH_SHORT).show();
                            } else if (commonResult.error.ErrorCode == 1014) {
                                Toast.makeText(QiyunApplication.getInstance(), R.string.order_state_change, Toast.LENGTH_SHORT).show();
                            } else if (commonResult.error.ErrorCode == 5040) {
                                showLocationForbidDialog();
                            } else {
                                Toast.makeText(QiyunApplication.getInstance(), commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            Toast.makeText(QiyunApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }, getActivity(), true, false, false));

            // Returning here keeps the direct report from also opening the photo upload below.
            return;
        }

        // 跳转上传照片页面
        startActivity(new Intent(getActivity(), UploadPhotoActivity.class)
                .putExtra("RelationID", orderId)
                .putExtra("isCredit", isCredit)
                .putExtra("isNetOrder", isNetOrder)
                .putExtra("type", needPhoto ? 2 : 1));
    }

    /**
     * Needs no location, matching action 4's skip in checkPermissionThenAct. Success reloads page
     * 1; code 1014 shows the state-changed toast.
     */
    private void finishOrder(String orderId) {
        orderService.confirmOrderFinish(orderId).compose(bindToLifecycle())
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult commonResult) {
                        if (commonResult.error.ErrorCode == 0) {
                            orderRequest.PagePara.CurPage = 1;
                            loadOrderList(true);
                        } else if (commonResult.error.ErrorCode == 1014) {
                            Toast.makeText(QiyunApplication.getInstance(), R.string.order_state_change, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(QiyunApplication.getInstance(), commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Toast.makeText(QiyunApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }, getActivity(), true, false, false));
    }

    /**
     * Colors the selected tab's label with its own color and all the others with the shared
     * unchecked color.
     */
    private void updateTabs(int selected) {
        for (int i = 0; i < tabImages.length; i++) {
            if (i == selected) {
                setTabChecked(i);
            } else {
                setTabUnchecked(i);
            }
        }
    }

    /**
     * Tab index whose OrderState is in the request; it starts at 0 to match the default state 4.
     */
    private int currentTab = 0;

    private void switchTab(int selected) {

        // Tapping the current tab does not reload the list; onClick has already recolored the
        // labels.
        if (selected == currentTab) {
            return;
        }

        currentTab = selected;
        orderRequest.PagePara.CurPage = 1;
        // Tab to state and display mode: 0 gives 4, 1 gives 5, 2 gives 6, 3 gives 3. The adapter
        // mode always equals the requested state.
        switch (selected) {
            case 0:
                orderRequest.OrderState = 4;
                orderAdapter.setDisplayMode(4);
                break;
            case 1:
                orderRequest.OrderState = 5;
                orderAdapter.setDisplayMode(5);
                break;
            case 2:
                orderRequest.OrderState = 6;
                orderAdapter.setDisplayMode(6);
                break;
            case 3:
                orderRequest.OrderState = 3;
                orderAdapter.setDisplayMode(3);
                break;
        }

        loadOrderList(true);
    }

    /**
     * Each tab has its own selected color; an index outside 0 to 3 leaves the labels unchanged.
     */
    public void setTabChecked(int index) {
        switch (index) {
            case 0:
                tabTexts[index].setTextColor(QiyunApplication.getInstance().getResources().getColor(R.color.tab_text_checked));
                break;
            case 1:
                tabTexts[index].setTextColor(QiyunApplication.getInstance().getResources().getColor(R.color.light_yellow));
                break;
            case 2:
                tabTexts[index].setTextColor(QiyunApplication.getInstance().getResources().getColor(R.color.orange));
                break;
            case 3:
                tabTexts[index].setTextColor(QiyunApplication.getInstance().getResources().getColor(R.color.blue));
                break;
        }
    }

    public void setTabUnchecked(int index) {
        tabTexts[index].setTextColor(QiyunApplication.getInstance().getResources().getColor(R.color.trans_tab_text_unchecked));
    }

    /**
     * The subscriber for the most recent list load; loadOrderList disposes it before a new page-1
     * load.
     */
    ProgressSubscriber<OrderListResult> orderListObserver;

    /**
     * Page 1 replaces the rows, ends the refresh and resets scrolling. Later pages append and end
     * paging once the shown total reaches ItemCount. On either kind of error, CurPage goes back
     * one page when above 1, so the next load-more asks for the same page again. Example: a failed
     * page 3 sets CurPage to 2, and the next request goes back to 3.
     */
    private void createListObserver(Boolean showProgress) {

        orderListObserver = new ProgressSubscriber<OrderListResult>(new ProgressSubscriber.ProgressResultListener<OrderListResult>() {
            @Override
            public void onSuccess(OrderListResult orderListResult) {
                Log.e("TransFragment", "onNext: orderListResult.guid:" + orderListResult.guid);
                if (orderListResult.error.ErrorCode == 0) {
                    if (orderRequest.PagePara.CurPage == 1) {
                        int count = orderListResult.OrderList.size();
                        orderAdapter.setNewData(orderListResult.OrderList);
                        refreshLayout.finishRefresh();
                        // Compares the page size against PagePara.ItemCount. For example, 8 rows
                        // against an ItemCount of 20 take the setEnableLoadMore(true) branch.
                        if (count >= orderListResult.PagePara.ItemCount) {
                            orderAdapter.setEnableLoadMore(false);
                        } else {
                            orderAdapter.setEnableLoadMore(true);
                        }

                        resetListScroll();
                        // Only tab 0's list (state 4) is persisted, because that is the only list
                        // loadCachedData restores.
                        if (orderRequest.OrderState == 4) {
                            String listJson = new Gson().toJson(orderAdapter.getData());
                            PreferenceUtils.putString(getActivity(), "new_trans_list", listJson); //the new order list
                        }
                    } else {
                        // Example: 16 shown rows plus 4 new makes 20; with an ItemCount of 20,
                        // paging ends and the adapter shows its end footer.
                        int count = orderAdapter.getData().size() + orderListResult.OrderList.size();
                        orderAdapter.addData((Collection) orderListResult.OrderList);
                        orderAdapter.loadMoreComplete();
                        if (count >= orderListResult.PagePara.ItemCount) {
                            orderAdapter.setEnableLoadMore(false);
                            orderAdapter.loadMoreEnd();
                        } else {
                            orderAdapter.setEnableLoadMore(true);
                        }
                        if (orderRequest.OrderState == 4) {
                            String listJson = new Gson().toJson(orderAdapter.getData());
                            PreferenceUtils.putString(getActivity(), "new_trans_list", listJson); //the new order list
                        }
                    }
                } else {
                    Toast.makeText(QiyunApplication.getInstance(), orderListResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh();
                    if (orderRequest.PagePara.CurPage > 1) {
                        orderRequest.PagePara.CurPage = orderRequest.PagePara.CurPage - 1;
                    }
                    orderAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Toast.makeText(QiyunApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                refreshLayout.finishRefresh();
                if (orderRequest.PagePara.CurPage > 1) {
                    orderRequest.PagePara.CurPage = orderRequest.PagePara.CurPage - 1;
                }
                orderAdapter.loadMoreFail();
            }
        }, getActivity(), showProgress, false, false);
    }

    /**
     * On page 1 the previous subscriber is disposed, so an older response cannot overwrite the new
     * first page; a load-more keeps the earlier subscriber. The tab counts are fetched first, and
     * the list request follows whatever the count result is.
     */
    private void loadOrderList(Boolean showProgress) {

        if (orderRequest.PagePara.CurPage == 1 && orderListObserver != null) {
            orderListObserver.dispose();
        }
        createListObserver(showProgress);

        orderService.getOrderCount("2")
                .flatMap(new Function() {

                    public Observable<OrderListResult> fetchOrders(OrderCountResult countResult) {

                        // A count error skips the dots and the cache but still requests the list;
                        // only a failed count call itself ends the chain and triggers the
                        // observer's onFailure.
                        if (countResult.error.ErrorCode == 0) {
                            Log.e("TransFragment", "apply: guiid" + countResult.guid);
                            updateTabDots(countResult);
                            String countJson = new Gson().toJson(countResult);
                            // Saved so the next loadCachedData can show the dots before the
                            // network answers.
                            PreferenceUtils.putString(getActivity(), "order_count", countJson); //the new order count
                        }

                        return orderService.getOrderList(orderRequest);
                    }

                    @Override
                    public Object apply(Object o) throws Exception {
                        return fetchOrders((OrderCountResult) o);
                    }
                }).subscribe(orderListObserver);
    }

    /**
     * The all-orders tab has no dot. Each of the other three dots shows whenever its count is
     * non-zero.
     */
    private void updateTabDots(OrderCountResult countResult) {

        newDot.setVisibility(countResult.Pending == 0 ? View.GONE : View.VISIBLE);
        onroadDot.setVisibility(countResult.Onway == 0 ? View.GONE : View.VISIBLE);
        unconfirmDot.setVisibility(countResult.UnConfirm == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Both ids of a tab lead to the same case. updateTabs runs before switchTab, so the labels are
     * recolored even when switchTab returns early for the current tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_message:
                startActivity(new Intent(getActivity(), MessagesActivity.class));
                break;
            case R.id.img_scan:
                openScanner();
                break;
            case R.id.img_my_qr:
                openMyQr();
                break;
            case R.id.trans_tab_new:
            case R.id.tv_trans_tab_new:
                updateTabs(0);
                switchTab(0);
                break;
            case R.id.trans_tab_onroad:
            case R.id.tv_trans_tab_onroad:
                updateTabs(1);
                switchTab(1);
                break;
            case R.id.trans_tab_unconfirm:
            case R.id.tv_trans_tab_unconfirm:
                updateTabs(2);
                switchTab(2);
                break;
            case R.id.trans_tab_all:
            case R.id.tv_trans_tab_all:
                updateTabs(3);
                switchTab(3);
                break;
        }
    }

    // load more
    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; the list observer steps it back if the load
        // fails.
        orderRequest.PagePara.CurPage = orderRequest.PagePara.CurPage + 1;
        loadOrderList(false);
    }

    // item click
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Type 0 opens the plain detail view; the row buttons use type 1 when a charge is
        // unfinished.
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("OrderID", ((OrderModel) adapter.getData().get(position)).OrderID);
        intent.putExtra("type", 0);
        startActivityForResult(intent, 100);
    }

    private void openMyQr() {
        startActivity(new Intent(getActivity(), QrMyActivity.class));
    }

    private void openScanner() {

        int status = PreferenceUtils.getInt(QiyunApplication.getInstance(), "user_state", 0);
        if (status == 0) {
            // A missing "user_state" reads as 0, which asks for user verification through the
            // callback instead of opening the scanner.
            callback.promptUserVerification();
        } else {
            startActivityForResult(new Intent(getActivity(), QRScanActivity.class), 100);
        }
    }

    /**
     * Used by the broadcast receiver, which sets page 1 first. Unlike loadOrderList, it skips the
     * count request, shows no progress, is not held in orderListObserver, and leaves CurPage as it
     * is on failure.
     */
    private void reloadOrders() {
        orderService.getOrderList(orderRequest).subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<OrderListResult>() {
            @Override
            public void onSuccess(OrderListResult orderListResult) {
                if (orderListResult.error.ErrorCode == 0) {
                    if (orderRequest.PagePara.CurPage == 1) {
                        int count = orderListResult.OrderList.size();
                        orderAdapter.setNewData(orderListResult.OrderList);
                        refreshLayout.finishRefresh();
                        if (count >= orderListResult.PagePara.ItemCount) {
                            orderAdapter.setEnableLoadMore(false);
                        } else {
                            orderAdapter.setEnableLoadMore(true);
                        }
                        resetListScroll();
                        if (orderRequest.OrderState == 4) {
                            String listJson = new Gson().toJson(orderAdapter.getData());
                            PreferenceUtils.putString(getActivity(), "new_trans_list", listJson); //the new order list

                        }
                    } else {
                        int count = orderAdapter.getData().size() + orderListResult.OrderList.size();
                        orderAdapter.addData((Collection) orderListResult.OrderList);
                        orderAdapter.loadMoreComplete();
                        if (count >= orderListResult.PagePara.ItemCount) {
                            orderAdapter.setEnableLoadMore(false);
                            orderAdapter.loadMoreEnd();
                        } else {
                            orderAdapter.setEnableLoadMore(true);
                        }
                        if (orderRequest.OrderState == 4) {
                            String listJson = new Gson().toJson(orderAdapter.getData());
                            PreferenceUtils.putString(getActivity(), "new_trans_list", listJson); //the new order list
                        }
                    }
                } else {
                    Toast.makeText(QiyunApplication.getInstance(), orderListResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh();
                    orderAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Toast.makeText(QiyunApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                refreshLayout.finishRefresh();
                orderAdapter.loadMoreFail();
            }
        }, getActivity(), false, false, false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is used for the detail, upload photo, proof and scanner screens; when
        // any of them returns RESULT_OK the list reloads from page 1. The photo screen opened by
        // arriveOrder uses startActivity, so closing it does not reload the list.
        if ((requestCode == 100) && (resultCode == Activity.RESULT_OK)) {
            orderRequest.PagePara.CurPage = 1;
            loadOrderList(true);
            Log.d("lyt1", "onActivityResult: fragment");
        }
    }
}
