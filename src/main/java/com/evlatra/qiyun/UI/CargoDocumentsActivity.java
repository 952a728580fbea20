/*
 * Shows and submits the picture documents of one order at loading (timeNode 0) or unloading
 * (timeNode 1): a scene layer, a weight-slip layer with a typed weight, and a confirmation layer,
 * each a horizontal list of up to four pictures that ends in an add item while not full. onCreate
 * reads the intent, builds the three adapters over storageModel's lists, starts a location request
 * and then loadOrderDetail, whose server flags decide which layers show and which pictures and
 * recognition codes are preloaded. Tapping an item sets currentAdapter; the picker result is
 * watermarked or compressed, uploaded through a signed storage URL by uploadPhoto and appended to
 * that layer by addImage, with scene pictures also sent to truck code recognition. The save and
 * submit buttons gather the picture URLs, weight, location and recognition flags into a delivery
 * or unloading request; only submit checks required items and closes the page with RESULT_OK.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.baidu.ocr.sdk.exception.OCRError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DecimalKeyListener;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.HtmlUtils;
import com.evlatra.qiyun.Utils.ImagePicker;
import com.evlatra.qiyun.Utils.InputFilterUtils;
import com.evlatra.qiyun.Utils.LocationHelper;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.Utils.WatermarkUtils;
import com.evlatra.qiyun.adapter.CargoDocumentAdapter;
import com.evlatra.qiyun.httpservice.Model.CargoDocumentModel;
import com.evlatra.qiyun.httpservice.Model.CargoDocumentsStorageModel;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.NoBodyEntity;
import com.evlatra.qiyun.httpservice.Model.OrderDeliveryDetailRequest;
import com.evlatra.qiyun.httpservice.Model.OrderDeliveryDetailResponseResult;
import com.evlatra.qiyun.httpservice.Model.OrderDeliverySaveRequest;
import com.evlatra.qiyun.httpservice.Model.OrderUnloadingDetailResponseResult;
import com.evlatra.qiyun.httpservice.Model.OrderUnloadingSaveRequest;
import com.evlatra.qiyun.httpservice.Model.PostSignCosResult;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.service.OcrRecognizer;
import com.evlatra.qiyun.widget.ActionSheetDialog;
import com.yalantis.ucrop.callback.BitmapLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/* Page for the documents of a loading or unloading.
* The page is composed of 3 optional layers: scene, weight slip and confirmation.
* Each of them holds pictures the user takes by camera or picks from the album.
* Pictures of the scene layer are recognized to check the truck code. */
public class CargoDocumentsActivity extends RxBaseActivity {
    @BindView(R.id.rv_scene) RecyclerView rvScene;
    @BindView(R.id.rv_weighing_list) RecyclerView rvWeightList;
    @BindView(R.id.rv_confirmation) RecyclerView rvConfirmation;
    @BindView(R.id.tv_header_center) TextView tvHeaderCenter;
    @BindView(R.id.tv_header_left) TextView tvHeaderLeft;
    @BindView(R.id.tv_scene) TextView tvScene;
    @BindView(R.id.layout_scene) LinearLayout layoutScene;
    @BindView(R.id.tv_weight) TextView tvWeight;
    @BindView(R.id.layout_weight) LinearLayout layoutWeight;
    @BindView(R.id.tv_confirmation) TextView tvConfirmation;
    @BindView(R.id.layout_confirmation) LinearLayout layoutConfirmation;
    @BindView(R.id.et_weight) EditText etWeight;
    @BindView(R.id.layout_header) RelativeLayout layoutHeader;

    /**
     * Holds the ButterKnife binding made in onCreate so onDestroy can release it.
     */
    private Unbinder unbinder;
    // List adapter for the 3 picture layers. Lists (list0, list1, list2) are saved in storageModel.
    private CargoDocumentAdapter sceneAdapter;
    private CargoDocumentAdapter weightAdapter;
    private CargoDocumentAdapter confirmAdapter;
    /**
     * Index 0 is the scene layer, 1 the weight-slip layer and 2 the confirmation layer;
     * initRecyclerViews puts a new adapter in each slot, and the rest of the class reaches the
     * layers through this array or currentAdapter.
     */
    private CargoDocumentAdapter[] adapters;
    /**
     * Read once from the intent; it selects the header texts, the detail request and the request
     * type for save and submit, and a value other than 0 or 1 selects none of these.
     */
    private int timeNode; // 0 for loading, 1 for unloading.
    /**
     * Copied from the delivery detail; at 1 save and submit send the scene pictures and the OCR
     * code string, and submit also requires at least one scene picture.
     */
    public int deliverySite; // 发货地址拍摄项 [0: 不拍摄, 1: 拍摄(必选)]
    /**
     * Unloading counterpart of deliverySite, read from the unloading detail and used the same way
     * when timeNode is 1.
     */
    public int receivingSite; // 到货地址拍摄项 [0: 不拍摄, 1: 拍摄(必选)]
    /**
     * At 1 the typed weight and the weight-slip pictures are sent, and submit demands a positive
     * weight and at least one weight-slip picture.
     */
    public int shipWeightState; // 装货实重 [0: 不填写, 1: 必填]
    /**
     * Unloading counterpart of shipWeightState, with the same checks on submit.
     */
    public int dischargeWeightState; // 卸货实重 [0: 不填写, 1: 必填]
    /**
     * At 1 the confirmation pictures are sent, and submit refuses to go on without at least one.
     */
    public int shipConfirmState; // 发货人确认项 [0: 不显示, 1: 显示]
    /**
     * Unloading counterpart of shipConfirmState.
     */
    public int dischargeConfirmState; // 收货人确认项 [0: 不显示, 1: 显示]
    // Input from the starting intent. Used to identify the corresponding order and to check the recognized truck code.
    private String truckCode;
    private String orderId;
    // Used to identify which layer is currently put under user manipulation.
    private CargoDocumentAdapter currentAdapter;

    private final Gson gson = new Gson();
    /**
     * Issues every network call of the page; each result comes back through a ProgressSubscriber
     * listener with onSuccess and onFailure.
     */
    private QiyunHttpApi apiService = new QiyunHttpApi();
    private int newShipmentState;
    // Single data entry cached in the memory, holding the lists of the different adapters.
    private CargoDocumentsStorageModel storageModel;
    // Fixed file path to record the taken pictures.
    private String photoPath;
    // Dialog to take or select a photo.
    private ActionSheetDialog pickerDialog;
    /**
     * URL of the upload in progress: built inside the flatMap of uploadPhoto, read by its
     * onSuccess as the new picture's webUrl, and reset to empty when the upload fails.
     */
    private String uploadedUrl;

    // Location of the device and results of the truck code recognition.
    private String address = "";
    /**
     * Decimal degrees as text, null until the first successful fix; sent as they stand with both
     * save and submit.
     */
    private String longitude;
    private String latitude;
    /**
     * Starts at "1"; recognizeTruckCode sets it to "0" once any plate number is read, and submit
     * recomputes it from truckCodeOcrList before sending.
     */
    private String truckCodeIdentifyError = "1";
    /**
     * Starts at "1"; recognizeTruckCode sets it to "0" only when a read number equals truckCode,
     * and submit recomputes it so it is "0" only when some entry is 2.
     */
    private String truckCodeIdentifyFail = "1";
    private List<CargoDocumentsStorageModel> storageModels = new ArrayList<>();
    /**
     * One code per recognition reply, appended in arrival order: 2 when the number equals
     * truckCode, 1 when it differs, 0 when nothing was read or an error came back. Codes from the
     * server's comma-separated string are appended too, and the list is joined with commas for the
     * requests.
     */
    private List<String> truckCodeOcrList = new ArrayList<>();

    // Adds an uploaded or loaded picture to the current layer, before the add button.
    private void addImage(String webUrl, Uri fileUri) {
        Log.e("cargo", "assertWebUrl: assertWebUrl");

        // Pictures always go to the layer chosen last, so callers set currentAdapter first;
        // loadOrderDetail does this before each layer's batch of server URLs.
        if (currentAdapter == null) {
            Log.e("cargo", "assertWebUrl: adapterCurrent == null");
            return; }
        // getImageList seeds every list with an add item, which is what makes dataSize - 1 a valid
        // index below.
        int dataSize = currentAdapter.getData().size();
        Log.e("cargo", "assertWebUrl: dataSize:" + dataSize);

        // A picture item: isAdd false, the remote URL used for saving and preview, and a local URI
        // only when the caller passes one, which here is the compressed gallery copy.
        CargoDocumentModel model = new CargoDocumentModel();
        model.isAdd = false;
        model.webUrl = webUrl;
        if (fileUri != null) {
            model.fileUriString = fileUri.toString();
        }
        if (dataSize == 4) { // At most 4 items are held, so the last one is replaced.
            // Example: [pic, pic, new, add] has size 4, so the next picture replaces the add item
            // and leaves four pictures with no add item; any picture after that replaces the
            // fourth one.
            currentAdapter.getData().set(dataSize - 1, model);
        } else {
            // Inserting at dataSize - 1 keeps the add item last. Example: [pic, pic, add] has size
            // 3, so the new picture goes to index 2, giving [pic, pic, new, add].
            currentAdapter.getData().add(dataSize - 1, model);
        }
        // A full refresh covers both the replacement and the mid-list insertion.
        currentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cargo_documents);
        unbinder = ButterKnife.bind(this);

        // All four extras come from start or startUnload; a missing timeNode defaults to 0, the
        // loading page.
        newShipmentState = getIntent().getIntExtra("newShipmentState", 0);
        timeNode = getIntent().getIntExtra("timeNode", 0);
        orderId = getIntent().getStringExtra("orderId");
        truckCode = getIntent().getStringExtra("truckCode");

        // Order matters: storageModel must exist before initRecyclerViews reads its lists through
        // getImageList, initHeader needs timeNode already read, and loadOrderDetail runs after
        // initRecyclerViews because its callbacks index adapters.
        initStorageModel();
        initHeader();
        initRecyclerViews();
        // The location request starts early so the address can be used for the camera watermark
        // once the fix arrives; before that the empty default is used.
        requestLocation();
        enableTouchHide();

        // The camera always writes to this one file, so each new shot overwrites the previous one;
        // what gets uploaded is a scaled, watermarked copy in the cache directory.
        photoPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "cargoDocument.jpg";
        loadOrderDetail();
    }

    private void initStorageModel() {
        // Fresh empty lists for the three layers, tied to this order id; getImageList later puts
        // the add item into each.
        storageModel = new CargoDocumentsStorageModel(orderId);
        storageModel.list0 = new ArrayList<>();
        storageModel.list1 = new ArrayList<>();
        storageModel.list2 = new ArrayList<>();
    }

    //From network server.
    private void loadOrderDetail() {
        Log.e("cargo", "timeNode:" + timeNode + " newShipmentState:" + newShipmentState);
        // Loading path: the delivery detail decides which layers show and preloads their pictures;
        // a flag other than 0 or 1 leaves that layer's visibility as laid out.
        if (timeNode == 0) {
            OrderDeliveryDetailRequest requestParam = new OrderDeliveryDetailRequest();
            requestParam.OrderID = orderId;

            apiService.getDeliveryDetail(requestParam)
                    .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<OrderDeliveryDetailResponseResult>() {
                        @Override
                        public void onSuccess(OrderDeliveryDetailResponseResult orderDeliveryDetailResponseResult) {
                            // Only ErrorCode 0 fills the page; otherwise the server message is
                            // toasted and all layers keep their initial state.
                            if (orderDeliveryDetailResponseResult.error.ErrorCode == 0) {
                                deliverySite = orderDeliveryDetailResponseResult.DeliverySite;
                                shipWeightState =orderDeliveryDetailResponseResult.ShipWeight;
                                shipConfirmState = orderDeliveryDetailResponseResult.ShipConfirm;

                                if (orderDeliveryDetailResponseResult.DeliverySite == 0) {
                                    layoutScene.setVisibility(View.GONE);
                                } else if (orderDeliveryDetailResponseResult.DeliverySite == 1) {
                                    layoutScene.setVisibility(View.VISIBLE);
                                    if (orderDeliveryDetailResponseResult.ShipAddressPic.size() > 0) {
                                        // addImage targets currentAdapter, so it is pointed at the
                                        // scene layer before the server URLs are added in their
                                        // given order; URLs beyond the fourth replace the last
                                        // slot.
                                        currentAdapter = adapters[0];
                                        for (int i = 0; i < orderDeliveryDetailResponseResult.ShipAddressPic.size(); i++) {
                                            addImage(orderDeliveryDetailResponseResult.ShipAddressPic.get(i), null);
                                        }
                                    }

                                    // The stored recognition codes are one comma-separated string,
                                    // e.g. "2,0" becomes entries "2" and "0", appended after
                                    // anything already in truckCodeOcrList so submit can recompute
                                    // the flags without recognizing again.
                                    String arraySceneNetOct = orderDeliveryDetailResponseResult.ShipTruckCodeIdentifyOcrList;
                                    if (!StringUtils.isEmpty(arraySceneNetOct)) {
                                        String[] arrayScene = arraySceneNetOct.split(",");
                                        for (int s = 0; s < arrayScene.length; s++) {
                                            truckCodeOcrList.add(arrayScene[s]);
                                        }
                                    }
                                }
                                Log.e("cargo", "onNext: arraySceneNetOct.size():" + truckCodeOcrList.size());
                                if (orderDeliveryDetailResponseResult.ShipWeight == 0) {
                                    layoutWeight.setVisibility(View.GONE);

                                } else if (orderDeliveryDetailResponseResult.ShipWeight == 1) {
                                    layoutWeight.setVisibility(View.VISIBLE);
                                    // Shows the stored weight with at most three fractional
                                    // digits, cut off without rounding; an empty or non-positive
                                    // weight leaves the field blank.
                                    String strSceneWeight = "";
                                    if (!StringUtils.isEmpty(orderDeliveryDetailResponseResult.Weight)) {
                                        if (Double.parseDouble(orderDeliveryDetailResponseResult.Weight) > 0) {
                                            strSceneWeight = orderDeliveryDetailResponseResult.Weight;
                                            // split takes a regex, so the dot is escaped. Example:
                                            // "12.34567" splits into "12" and "34567", and the
                                            // loop builds "12" + ".345" = "12.345"; "12" stays
                                            // "12", and any part after a second dot is dropped.
                                            String[] head = strSceneWeight.split("\\.");
                                            for (int h = 0; h < head.length; h++) {
                                                if (h == 0) {
                                                    strSceneWeight = head[h];
                                                } else if (h == 1) {
                                                    if (head[h].length() > 3) {
                                                        head[h] = head[h].substring(0, 3);
                                                    }
                                                    strSceneWeight += "." + head[h];
                                                }
                                            }
                                        }
                                    }
                                    etWeight.setText(strSceneWeight);
                                    if (orderDeliveryDetailResponseResult.ShipWeightPic.size() > 0) {
                                        // Same preloading as the scene layer, now aimed at the
                                        // weight-slip list.
                                        currentAdapter = adapters[1];
                                        for (int i = 0; i < orderDeliveryDetailResponseResult.ShipWeightPic.size(); i++) {
                                            addImage(orderDeliveryDetailResponseResult.ShipWeightPic.get(i), null);
                                        }
                                    }
                                }
                                if (orderDeliveryDetailResponseResult.ShipConfirm == 0) {
                                    layoutConfirmation.setVisibility(View.GONE);

                                } else if (orderDeliveryDetailResponseResult.ShipConfirm == 1) {
                                    layoutConfirmation.setVisibility(View.VISIBLE);
                                    if (orderDeliveryDetailResponseResult.ShipConfirmPic.size() > 0) {
                                        // Same for the confirmation list; currentAdapter stays on
                                        // the last layer that received pictures until the user
                                        // taps an item.
                                        currentAdapter = adapters[2];
                                        for (int i = 0; i < orderDeliveryDetailResponseResult.ShipConfirmPic.size(); i++) {
                                            addImage(orderDeliveryDetailResponseResult.ShipConfirmPic.get(i), null);
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(CargoDocumentsActivity.this, orderDeliveryDetailResponseResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, final String errorMsg) {
                            // Transport failures only toast; the layers keep their initial
                            // visibility and contents.
                            Toast.makeText(CargoDocumentsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                    }, this, true));
        } else if (timeNode == 1) {
            // Unloading path: the same steps as the loading branch, fed by the unloading detail
            // fields.
            apiService.getUnloadingDetail(orderId)
                    .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<OrderUnloadingDetailResponseResult>() {

                        @Override
                        public void onSuccess(OrderUnloadingDetailResponseResult orderUnloadingDetailResponseResult) {
                            if (orderUnloadingDetailResponseResult.error.ErrorCode == 0) {
                                receivingSite = orderUnloadingDetailResponseResult.ReceivingSite;
                                dischargeWeightState = orderUnloadingDetailResponseResult.DischargeWeight;
                                dischargeConfirmState = orderUnloadingDetailResponseResult.DischargeConfirm;

                                if (orderUnloadingDetailResponseResult.ReceivingSite == 0) {
                                    layoutScene.setVisibility(View.GONE);
                                } else if (orderUnloadingDetailResponseResult.ReceivingSite == 1) {
                                    layoutScene.setVisibility(View.VISIBLE);
                                    if (orderUnloadingDetailResponseResult.UnloadAddressPic.size() > 0) {
                                        currentAdapter = adapters[0];
                                        for (int i = 0; i < orderUnloadingDetailResponseResult.UnloadAddressPic.size(); i++) {
                                            addImage(orderUnloadingDetailResponseResult.UnloadAddressPic.get(i), null);
                                        }
                                    }

                                    // Appended in the same way as the loading branch's code
                                    // string.
                                    String arraySceneNetOct = orderUnloadingDetailResponseResult.UnloadTruckCodeIdentifyOcrList;
                                    if (!StringUtils.isEmpty(arraySceneNetOct)) {
                                        String[] arrayScene = arraySceneNetOct.split(",");
                                        for (int s = 0; s < arrayScene.length; s++) {
                                            truckCodeOcrList.add(arrayScene[s]);
                                        }
                                    }
                                }
                                if (orderUnloadingDetailResponseResult.DischargeWeight == 0) {
                                    layoutWeight.setVisibility(View.GONE);

                                } else if (orderUnloadingDetailResponseResult.DischargeWeight == 1) {
                                    layoutWeight.setVisibility(View.VISIBLE);
                                    String strSceneWeight = "";
                                    if (!StringUtils.isEmpty(orderUnloadingDetailResponseResult.Weight)) {
                                        // This branch tests != 0 rather than > 0, so a negative
                                        // stored weight is also shown, after the same three-digit
                                        // cut.
                                        if (Double.parseDouble(orderUnloadingDetailResponseResult.Weight) != 0) {
                                            strSceneWeight = orderUnloadingDetailResponseResult.Weight;
                                            String[] head = strSceneWeight.split("\\.");
                                            for (int h = 0; h < head.length; h++) {
                                                if (h == 0) {
                                                    strSceneWeight = head[h];
                                                } else if (h == 1) {
                                                    if (head[h].length() > 3) {
                                                        head[h] = head[h].substring(0, 3);
                                                    }
                                                    strSceneWeight += "." + head[h];
                                                }
                                            }
                                        }
                                    }
                                    etWeight.setText(strSceneWeight);
                                    if (orderUnloadingDetailResponseResult.UnloadWeightPic.size() > 0) {
                                        currentAdapter = adapters[1];
                                        for (int i = 0; i < orderUnloadingDetailResponseResult.UnloadWeightPic.size(); i++) {
                                            addImage(orderUnloadingDetailResponseResult.UnloadWeightPic.get(i), null);
                                        }
                                    }
                                }
                                if (orderUnloadingDetailResponseResult.DischargeConfirm == 0) {
                                    layoutConfirmation.setVisibility(View.GONE);
                                } else if (orderUnloadingDetailResponseResult.DischargeConfirm == 1) {
                                    layoutConfirmation.setVisibility(View.VISIBLE);
                                    if (orderUnloadingDetailResponseResult.UnloadConfirmPic.size() > 0) {
                                        currentAdapter = adapters[2];
                                        for (int i = 0; i < orderUnloadingDetailResponseResult.UnloadConfirmPic.size(); i++) {
                                            addImage(orderUnloadingDetailResponseResult.UnloadConfirmPic.get(i), null);
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(CargoDocumentsActivity.this, orderUnloadingDetailResponseResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, final String errorMsg) {
                            Toast.makeText(CargoDocumentsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }, this, true));
        }
    }

    private void initHeader() {
        // White status bar and header with dark text; the back control is a glyph drawn with the
        // inherited iconTypeface.
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
        layoutHeader.setBackgroundColor(Color.WHITE);
        tvHeaderCenter.setTextColor(ColorUtils.getColor(R.color.high_black));
        tvHeaderLeft.setText(R.string.header_icon_back);
        tvHeaderLeft.setTypeface(iconTypeface);
        tvHeaderLeft.setTextColor(ColorUtils.getColor(R.color.high_black));
        if (timeNode == 0) { //0为装货, 1为卸货
            tvHeaderCenter.setText(R.string.cargo_documents_center_start);
            // The scene caption passes through HtmlUtils.fromHtml, so markup in that string
            // resource is rendered rather than shown as text.
            tvScene.setText(HtmlUtils.fromHtml(getString(R.string.cargo_documents_scene_start)));
            tvConfirmation.setText(R.string.cargo_documents_confirmation_start);
            tvWeight.setText(R.string.cargo_documents_weight_start);
        } else if (timeNode == 1) {
            tvHeaderCenter.setText(R.string.cargo_documents_center_end);
            tvScene.setText(HtmlUtils.fromHtml(getString(R.string.cargo_documents_scene_end)));
            tvConfirmation.setText(R.string.cargo_documents_confirmation_end);
            tvWeight.setText(R.string.cargo_documents_weight_end);
        }
        // Chains three filters on the weight field: the default InputFilterUtils filter, the
        // DecimalKeyListener set to three decimal places, and a 200-character cap; three places
        // match the digits kept when a stored weight is shown.
        etWeight.setFilters(new InputFilter[]{InputFilterUtils.createFilter(InputFilterUtils.DEFAULT_TYPE),new DecimalKeyListener().setDecimalPlaces(3),
                new InputFilter.LengthFilter(200)});
    }

    private void initRecyclerViews() {
        // Each slot gets a new adapter in the loop, so index i pairs RecyclerView i with
        // getImageList(i): 0 scene, 1 weight slip, 2 confirmation.
        adapters = new CargoDocumentAdapter[]{sceneAdapter, weightAdapter, confirmAdapter};
        RecyclerView[] rvs = new RecyclerView[]{rvScene, rvWeightList, rvConfirmation};
        for (int i = 0; i < adapters.length; i++) {
            adapters[i] = new CargoDocumentAdapter(this);
            rvs[i].setAdapter(adapters[i]);
            // Horizontal, non-reversed rows, so a layer's pictures and its trailing add item sit
            // side by side.
            rvs[i].setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // One listener serves all three layers and tells them apart by the adapter it is
            // handed.
            adapters[i].setOnItemChildClickListener(itemChildClickListener);
            adapters[i].setNewData(getImageList(i));
        }
    }

    @OnClick
    void back() {
       finish();
    }

    private void showPhotoPicker() {
        // Built once and reused; both entries start an outside activity whose result returns to
        // onActivityResult with request code 100 for the camera or 101 for the gallery.
        if (pickerDialog == null) {
            pickerDialog = new ActionSheetDialog(this)
                    .initDialog()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .addItem(getResources().getString(R.string.take_photo), ActionSheetDialog.SheetTextColor.Blue,
                            new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {takePhoto();}
                            })
                    .addItem(getResources().getString(R.string.select_photo), ActionSheetDialog.SheetTextColor.Blue,
                            new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {selectPhoto();}
                            });
        }
        pickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        // Camera result: the shot is read back from photoPath through the same FileProvider
        // authority that takePhoto handed to the camera.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                uri = FileProvider.getUriForFile(CargoDocumentsActivity.this, "com.evlatra.qiyun.fileprovider", new File(photoPath));
                // A cache file named after the current millisecond receives the decoded,
                // downscaled picture, so successive shots get separate upload sources.
                String destinationFileName = "" + System.currentTimeMillis();
                final Uri temOutFile = Uri.fromFile(new File(getCacheDir(), destinationFileName));

                // Uses uCrop's maximum bitmap size for this device as both the width and the
                // height bound of the decode.
                int screenWidth = com.yalantis.ucrop.util.BitmapLoadUtils.calculateMaxBitmapSize(CargoDocumentsActivity.this);
                com.yalantis.ucrop.util.BitmapLoadUtils.decodeBitmapInBackground(CargoDocumentsActivity.this, uri, temOutFile,
                        screenWidth, screenWidth, new BitmapLoadCallback() {
                            @Override
                            public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull com.yalantis.ucrop.model.ExifInfo bCrop, @NonNull String s, @Nullable String s1) {
                                // Watermarks the decoded file with the last located address and
                                // uploads the path WatermarkUtils returns; no local URI is passed,
                                // so the list item holds only the URL.
                                String pathTemp = WatermarkUtils.addWatermarkAndSave(CargoDocumentsActivity.this, temOutFile, address);
                                uploadPhoto("put", "orderLoad.jpg", "materialapp", pathTemp, null);
                            }
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(CargoDocumentsActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        } else if (requestCode == 101) {
            // Gallery result: data carries the chosen content URI, and a pick that is cancelled or
            // returns no data is ignored.
            if (data != null && resultCode == RESULT_OK) {
                uri = data.getData();
                // Decoding the resolved path first drops files that do not decode as images; that
                // bitmap is processed and recycled before the compressed copy is made.
                Bitmap bm = BitmapFactory.decodeFile(FileUtils.getImagePath(CargoDocumentsActivity.this, uri));
                if (bm == null) {
                    return;
                }
                FileUtils.processBitmap(bm);
                bm.recycle();
                // The compressed URI is stored on the list item, while the upload reads the file
                // at the path from getUploadPath.
                Uri pressedUri = FileUtils.getCompressedUri((Context) CargoDocumentsActivity.this, uri);
                String path = FileUtils.getUploadPath(CargoDocumentsActivity.this, uri);
                uploadPhoto("put", "orderLoad.jpg", "materialapp", path, pressedUri);
            }
        }
    }

    // Gets a signature, puts the file to the storage and adds its url to the current layer.
    // Pictures of the scene layer are also sent to the truck code recognition.
    private void uploadPhoto(final String verb, String fileName, String bucket, final String filePath, final Uri pressedUri) {
        // Two chained calls: the signature request for verb, "/" + fileName and bucket + "/", then
        // in flatMap the PUT of the file; only the result of the second reaches the subscriber.
        apiService.getSignedCosUrl(verb, "/" + fileName, bucket + "/")
                .flatMap(new Function<PostSignCosResult, Observable<Response<NoBodyEntity>>>() {
                    @Override
                    public Observable<Response<NoBodyEntity>> apply(PostSignCosResult postSignCosResult) throws Exception {
                        // On a signature error a successful-looking response whose body has
                        // errorCode 1 is emitted, so onSuccess takes its failure branch and clears
                        // uploadedUrl without any upload.
                        if (postSignCosResult.error.ErrorCode == 0) {
                            File imgFile = new File(filePath);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), imgFile);
                            // The object URL joins a base from the qiyun.cos system property or
                            // its built-in default, the materialapp/ folder and the server GUID;
                            // the same string becomes the picture's webUrl.
                            uploadedUrl = System.getProperty("qiyun.cos", "https://cos-bucket.example/") + "materialapp/" + postSignCosResult.GUID + ".jpg";
                            return apiService.uploadFile(uploadedUrl, postSignCosResult.Sign, requestBody);
                        } else {
                            NoBodyEntity noBodyEntity = new NoBodyEntity();
                            noBodyEntity.errorCode = 1;
                            return Observable.just(Response.success(noBodyEntity));
                        }
                    }
                })
                .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<Response<NoBodyEntity>>() {
                    @Override
                    public void onSuccess(Response<NoBodyEntity> response) {
                        // A null body of a successful response counts as success, since the PUT
                        // to storage may return no body. A non-null body must carry errorCode 0.
                        if (response != null && response.isSuccessful() && (response.body() == null || response.body().errorCode == 0)) {
                            // Recognition runs only when the layer chosen last is the scene layer
                            // and reads the local file; its reply comes later and is appended to
                            // truckCodeOcrList.
                            if (currentAdapter == adapters[0]) {
                                recognizeTruckCode(filePath);
                            }
                            // Goes to whichever layer is current when the upload finishes.
                            addImage(uploadedUrl, pressedUri);
                        } else {
                            // A rejected upload leaves all three lists unchanged.
                            uploadedUrl = "";
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMsg) {
                        uploadedUrl = "";
                        Toast.makeText(CargoDocumentsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true, false));
    }

    // Get a picture from an external app.
    private void takePhoto() {
        // Hands the camera app a content URI for the fixed photoPath file, so onActivityResult
        // with code 100 finds the shot there.
        Uri imageUri = FileProvider.getUriForFile(CargoDocumentsActivity.this, "com.evlatra.qiyun.fileprovider", new File(photoPath));
        ImagePicker.openCamera(this, imageUri, 100);
    }

    private void selectPhoto() {
        // The chosen picture comes back to onActivityResult with request code 101.
        ImagePicker.openGallery(this, 101);
    }

    @OnClick void click(View view) {
        // Save: sends what is filled in without any checks and keeps the page open; the
        // recognition flags go out as they currently stand, not recomputed.
        if (view.getId() == R.id.tv_btn_save) {
            String weightStr = etWeight.getText().toString();
            String arraySceneOctStr = "";
            // Joins the codes with commas, e.g. ["2", "0", "1"] becomes "2,0,1"; an empty list
            // gives an empty string.
            for (int s = 0; s < truckCodeOcrList.size(); s++) {
                if (s == 0) {
                    arraySceneOctStr = truckCodeOcrList.get(s);
                }else{
                    arraySceneOctStr += "," + truckCodeOcrList.get(s);
                }
            }
            if (timeNode == 0) {
                OrderDeliverySaveRequest requestParam = new OrderDeliverySaveRequest();
                requestParam.OrderID = orderId;

                // Only layers switched on by the detail response are sent; a layer that is off
                // leaves its request fields unset.
                if (deliverySite == 1) {
                    List<String> shipAddressPic = new ArrayList<>();
                    // The add item carries no URL, so only items with isAdd false are collected,
                    // in display order.
                    for (int i = 0; i < adapters[0].getData().size(); i++) {
                        if (!adapters[0].getData().get(i).isAdd) {
                            shipAddressPic.add(adapters[0].getData().get(i).webUrl);
                        }
                    }
                    requestParam.ShipAddressPic = shipAddressPic;
                    requestParam.ShipTruckCodeIdentifyOcrList = arraySceneOctStr;
                }
                if (shipWeightState == 1) {
                    requestParam.Weight = weightStr;
                    List<String> shipWeightPic = new ArrayList<>();
                    for (int i = 0; i < adapters[1].getData().size(); i++) {
                        if (!adapters[1].getData().get(i).isAdd) {
                            shipWeightPic.add(adapters[1].getData().get(i).webUrl);
                        }
                    }
                    requestParam.ShipWeightPic = shipWeightPic;
                }
                if (shipConfirmState == 1) {
                    List<String> shipConfirmPic = new ArrayList<>();
                    for (int i = 0; i < adapters[2].getData().size(); i++) {
                        if (!adapters[2].getData().get(i).isAdd) {
                            shipConfirmPic.add(adapters[2].getData().get(i).webUrl);
                        }
                    }
                    requestParam.ShipConfirmPic = shipConfirmPic;
                }
                requestParam.ShipLng = longitude;
                requestParam.ShipLat = latitude;
                requestParam.NewShipmentState = "1012";
                requestParam.ShipTruckCodeIdentifyError = truckCodeIdentifyError;
                requestParam.ShipTruckCodeIdentifyFail = truckCodeIdentifyFail;
                apiService.saveDeliveryOrder(requestParam)
                        .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {

                            @Override
                            public void onSuccess(CommonResult commonResult) {
                                // Success toasts and posts the updateOrderList event on RxBus; the
                                // page stays open for more edits.
                                if (commonResult.error.ErrorCode == 0) {
                                    Toast.makeText(CargoDocumentsActivity.this, R.string.cargo_load_save_success, Toast.LENGTH_SHORT).show();
                                    RxBus.getInstance().post("updateOrderList");
                                } else {
                                    Toast.makeText(CargoDocumentsActivity.this, commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMsg) {
                                Toast.makeText(CargoDocumentsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                            }

                        }, this, true));
            } else if (timeNode == 1) {
                // Unloading counterpart of the save branch, filling the Unload fields.
                OrderUnloadingSaveRequest requestParam2 = new OrderUnloadingSaveRequest();
                requestParam2.OrderID = orderId;

                if (receivingSite == 1) {
                    List<String> unloadAddressPic = new ArrayList<>();
                    for (int i = 0; i < adapters[0].getData().size(); i++) {
                        if (!adapters[0].getData().get(i).isAdd) {
                            unloadAddressPic.add(adapters[0].getData().get(i).webUrl);
                        }
                    }
                    requestParam2.UnloadAddressPic = unloadAddressPic;
                    requestParam2.UnloadTruckCodeIdentifyOcrList = arraySceneOctStr;
                }
                if (dischargeWeightState == 1) {
                    requestParam2.Weight = weightStr;
                    List<String> unloadWeightPic = new ArrayList<>();
                    for (int i = 0; i < adapters[1].getData().size(); i++) {
                        if (!adapters[1].getData().get(i).isAdd) {
                            unloadWeightPic.add(adapters[1].getData().get(i).webUrl);
                        }
                    }
                    requestParam2.UnloadWeightPic = unloadWeightPic;
                }
                if (dischargeConfirmState == 1) {
                    List<String> unloadConfirmPic = new ArrayList<>();
                    for (int i = 0; i < adapters[2].getData().size(); i++) {
                        if (!adapters[2].getData().get(i).isAdd) {
                            unloadConfirmPic.add(adapters[2].getData().get(i).webUrl);
                        }
                    }
                    requestParam2.UnloadConfirmPic = unloadConfirmPic;
                }
                requestParam2.UnloadLng = longitude;
                requestParam2.UnloadLat = latitude;
                requestParam2.NewShipmentState = "1042";
                requestParam2.UnloadTruckCodeIdentifyError = truckCodeIdentifyError;
                requestParam2.UnloadTruckCodeIdentifyFail = truckCodeIdentifyFail;
                apiService.saveUnloadingOrder(requestParam2)
                        .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                            @Override
                            public void onSuccess(CommonResult commonResult) {
                                if (commonResult.error.ErrorCode == 0) {
                                    Toast.makeText(CargoDocumentsActivity.this, R.string.cargo_unload_save_success, Toast.LENGTH_SHORT).show();
                                    RxBus.getInstance().post("updateOrderList");
                                } else {
                                    Toast.makeText(CargoDocumentsActivity.this, commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMsg) {
                                Toast.makeText(CargoDocumentsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));
            }
        } else if (view.getId() == R.id.tv_btn_submit) {
            String weiStr = etWeight.getText().toString();
            // trsst becomes the highest code in truckCodeOcrList, and stops rising once it reaches
            // 2. Example: ["1", "0", "2"] takes it 0 to 1, keeps 1, then 2; an empty list leaves
            // 0.
            int trsst = 0;
            String arraySceneOctStr = "";
            for(int s = 0; s < truckCodeOcrList.size(); s++) {
                if (s == 0){
                    arraySceneOctStr = truckCodeOcrList.get(s);
                } else {
                    arraySceneOctStr += "," + truckCodeOcrList.get(s);
                }
                String ts = truckCodeOcrList.get(s);
                if (trsst != 2) {
                    if (trsst == 1 || trsst == 0) {
                        // Entries are parsed with Integer.parseInt, so the codes loaded from the
                        // server must be integer strings as well.
                        if (Integer.parseInt(ts) > trsst) {
                            trsst = Integer.parseInt(ts);
                        }
                    }
                }
            }
            // Flags from the best code: 0 gives Error "1" and Fail "1", 1 gives Error "0" and Fail
            // "1", 2 gives both "0"; any other value keeps the flags set by recognition.
            if (trsst == 0) {
                truckCodeIdentifyError = "1";
                truckCodeIdentifyFail = "1";

            } else if (trsst == 2) {
                truckCodeIdentifyError = "0";
                truckCodeIdentifyFail = "0";

            } else if (trsst == 1) {
                truckCodeIdentifyError = "0";
                truckCodeIdentifyFail = "1";
            }
            if (timeNode == 0) {
                OrderDeliverySaveRequest requestParam = new OrderDeliverySaveRequest();
                requestParam.OrderID = orderId;

                // Checks run in this order: scene pictures, weight text, weight value, weight-slip
                // pictures, confirmation pictures; the first failure toasts and returns without
                // sending anything.
                if (deliverySite == 1) {
                    List<String> shipAddressPic = new ArrayList<>();
                    for (int i = 0; i < adapters[0].getData().size(); i++) {
                        if (!adapters[0].getData().get(i).isAdd) {
                            shipAddressPic.add(adapters[0].getData().get(i).webUrl);
                        }
                    }
                    if (shipAddressPic.size() == 0) {
                        showToast("请添加发货现场图片");
                        return;
                    }
                    requestParam.ShipAddressPic = shipAddressPic;
                    requestParam.ShipTruckCodeIdentifyOcrList = arraySceneOctStr;
                }
                if (shipWeightState == 1) {
                    requestParam.Weight = weiStr;
                    List<String> shipWeightPic = new ArrayList<>();
                    for (int i = 0; i < adapters[1].getData().size(); i++) {
                        if (!adapters[1].getData().get(i).isAdd) {
                            shipWeightPic.add(adapters[1].getData().get(i).webUrl);
                        }
                    }
                    // Empty text is caught before parseDouble; a value such as "0" or "0.000"
                    // fails the greater-than-zero check.
                    if (StringUtils.isEmpty(weiStr)) {
                        showToast("请填写装货实重");
                        return;
                    } else if (Double.parseDouble(weiStr) <= 0) {
                        showToast("装货实重须大于0");
                        return;
                    }
                    else if (shipWeightPic.size() == 0) {
                        showToast("请添加过磅单图片");
                        return;
                    }
                    requestParam.ShipWeightPic = shipWeightPic;
                }
                if (shipConfirmState == 1) {
                    List<String> shipConfirmPic = new ArrayList<>();
                    for (int i = 0; i < adapters[2].getData().size(); i++) {
                        if (!adapters[2].getData().get(i).isAdd) {
                            shipConfirmPic.add(adapters[2].getData().get(i).webUrl);
                        }
                    }
                    if (shipConfirmPic.size() == 0) {
                        showToast("请添加发货人确认单图片");
                        return;
                    }
                    requestParam.ShipConfirmPic = shipConfirmPic;
                }
                requestParam.ShipLng = longitude;
                requestParam.ShipLat = latitude;
                requestParam.NewShipmentState = "1013";
                requestParam.ShipTruckCodeIdentifyError = truckCodeIdentifyError;
                requestParam.ShipTruckCodeIdentifyFail = truckCodeIdentifyFail;
                apiService.saveDeliveryOrder(requestParam)
                        .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {

                            @Override
                            public void onSuccess(CommonResult commonResult) {
                                // Unlike save, success sets RESULT_OK for the caller and closes
                                // the page after posting updateOrderList.
                                if (commonResult.error.ErrorCode == 0) {
                                    Toast.makeText(CargoDocumentsActivity.this, R.string.cargo_load_submit_success, Toast.LENGTH_SHORT).show();
                                    RxBus.getInstance().post("updateOrderList");
                                    CargoDocumentsActivity.this.setResult(RESULT_OK);
                                    finish();
                                } else {
                                    Toast.makeText(CargoDocumentsActivity.this, commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMsg) {
                                Toast.makeText(CargoDocumentsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }

                        }, this, true));
            } else if (timeNode == 1) {
                // Unloading counterpart, with the same check order and the Unload fields.
                OrderUnloadingSaveRequest requestParam2 = new OrderUnloadingSaveRequest();
                requestParam2.OrderID = orderId;

                if (receivingSite == 1) {
                    List<String> unloadAddressPic = new ArrayList<>();
                    for (int i = 0; i < adapters[0].getData().size(); i++) {
                        if (!adapters[0].getData().get(i).isAdd) {
                            unloadAddressPic.add(adapters[0].getData().get(i).webUrl);
                        }
                    }
                    if (unloadAddressPic.size() == 0) {
                        showToast("请添加卸货现场图片");
                        return;
                    }
                    requestParam2.UnloadAddressPic = unloadAddressPic;
                    requestParam2.UnloadTruckCodeIdentifyOcrList = arraySceneOctStr;
                }
                if (dischargeWeightState == 1) {
                    requestParam2.Weight = weiStr;
                    List<String> unloadWeightPic = new ArrayList<>();
                    for (int i = 0; i < adapters[1].getData().size(); i++) {
                        if (!adapters[1].getData().get(i).isAdd) {
                            unloadWeightPic.add(adapters[1].getData().get(i).webUrl);
                        }
                    }
                    if (StringUtils.isEmpty(weiStr)) {
                        showToast("请填写卸货实重");
                        return;
                    } else if (Double.parseDouble(weiStr) <= 0) {
                        showToast("卸货实重须大于0");
                        return;
                    }
                    else if (unloadWeightPic.size() == 0) {
                        showToast("请添加过磅单图片");
                        return;
                    }
                    requestParam2.UnloadWeightPic = unloadWeightPic;
                }
                if (dischargeConfirmState == 1) {
                    List<String> unloadConfirmPic = new ArrayList<>();
                    for (int i = 0; i < adapters[2].getData().size(); i++) {
                        if (!adapters[2].getData().get(i).isAdd) {
                            unloadConfirmPic.add(adapters[2].getData().get(i).webUrl);
                        }
                    }
                    if (unloadConfirmPic.size() == 0) {
                        showToast("请添加收货人确认单图片");
                        return;
                    }
                    requestParam2.UnloadConfirmPic = unloadConfirmPic;
                }
                requestParam2.UnloadLng = longitude;
                requestParam2.UnloadLat = latitude;
                requestParam2.NewShipmentState = "1043";
                requestParam2.UnloadTruckCodeIdentifyError = truckCodeIdentifyError;
                requestParam2.UnloadTruckCodeIdentifyFail = truckCodeIdentifyFail;
                apiService.saveUnloadingOrder(requestParam2)
                        .subscribe(new ProgressSubscriber<>(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                            @Override
                            public void onSuccess(CommonResult commonResult) {
                                if (commonResult.error.ErrorCode == 0) {
                                    Toast.makeText(CargoDocumentsActivity.this, R.string.cargo_unload_submit_success, Toast.LENGTH_SHORT).show();
                                    RxBus.getInstance().post("updateOrderList");
                                    CargoDocumentsActivity.this.setResult(RESULT_OK);
                                    finish();
                                } else {
                                    Toast.makeText(CargoDocumentsActivity.this, commonResult.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMsg) {
                                Toast.makeText(CargoDocumentsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }, this, true));
            }

        }
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Remembering the tapped layer is what routes the next picker result, through
            // uploadPhoto and addImage, into this layer.
            currentAdapter = (CargoDocumentAdapter)adapter;
            CargoDocumentModel imageModel = (CargoDocumentModel)adapter.getData().get(position);
            switch (view.getId()){
                case R.id.tv_img_feedback:
                    // The add item opens the picker; a picture opens the full-screen viewer at the
                    // tapped position.
                    if(imageModel.isAdd) {
                        showPhotoPicker();
                    } else {
                        // Viewer URLs skip the add item; because that item only sits at the end,
                        // position still points at the same picture in urls.
                        ArrayList<String> urls = new ArrayList<>();
                        List<CargoDocumentModel> models = adapter.getData();
                        for (int i = 0; i < models.size(); i++) {
                            CargoDocumentModel model = models.get(i);
                            if(!model.isAdd) {
                                urls.add(model.webUrl);
                            }
                        }
                        Intent intent = new Intent(CargoDocumentsActivity.this, ReceiptImageViewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("urls", urls);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_icon_cancel:
                    // For the scene layer, drops the recognition code at the same index as the
                    // removed picture when the code list is that long.
                    if (currentAdapter == adapters[0] && truckCodeOcrList.size() > position) {
                        truckCodeOcrList.remove(position);}
                    // A list of four may be full. The last item is read before removal: if it was
                    // a picture the list had no add item, so one is appended. Example: four
                    // pictures, remove index 1, leaving three pictures plus a new add item.
                    if (adapter.getData().size() == 4) {
                        CargoDocumentModel model = (CargoDocumentModel) adapter.getData().get(3);
                        adapter.remove(position);
                        if (!model.isAdd) {
                            adapter.addData(new CargoDocumentModel(true));
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Shorter lists still end in their add item, so a plain removal keeps the
                        // layout.
                        adapter.remove(position);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void start(Activity me, String orderId, int newShipmentState, String truckCode) {
        // Opens the page for loading (timeNode 0) with request code 100; the caller sees RESULT_OK
        // only after a successful submit.
        Intent starter = new Intent(me, CargoDocumentsActivity.class);
        starter.putExtra("newShipmentState", newShipmentState);
        starter.putExtra("timeNode", 0);
        starter.putExtra("orderId", orderId);
        starter.putExtra("truckCode", truckCode);
        me.startActivityForResult(starter, 100);
    }

    public static void startUnload(Activity me, String orderId, int newShipmentState, String truckCode) {
        // Same as start but for unloading (timeNode 1).
        Intent starter = new Intent(me, CargoDocumentsActivity.class);
        starter.putExtra("newShipmentState", newShipmentState);
        starter.putExtra("timeNode", 1);
        starter.putExtra("orderId", orderId);
        starter.putExtra("truckCode", truckCode);
        me.startActivityForResult(starter, 100);
    }

    // Returns the list of a layer; an empty list gets an add button first.
    public List<CargoDocumentModel> getImageList(int index) {
        List<CargoDocumentModel> models;
        // Index 0 maps to list0, 1 to list1, and any other value to list2.
        if (index == 0) {
            models = storageModel.list0;
        }else if (index == 1) {
            models = storageModel.list1;
        }else {
            models = storageModel.list2;
        }
        if (models.size() == 0) {
            // Seeding the add item keeps a fresh list non-empty, which addImage relies on; the
            // list returned is storageModel's own object, not a copy.
            models.add(new CargoDocumentModel(true));
        }
        return models;
    }

    private void requestLocation() {
        // The fix arrives later through the callback; only error code 0 updates the fields, so
        // earlier values stay when a request fails.
        LocationHelper.getRequester(this).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(AMapLocation aLocation) {
                if (aLocation.getErrorCode() == 0) {
                    address = aLocation.getAddress();
                    // Concatenating with the empty string turns each double into its decimal text,
                    // e.g. 116.4 becomes "116.4".
                    longitude = aLocation.getLongitude() + "";
                    latitude = aLocation.getLatitude() + "";
                } else {
                    showToast("请打开定位或者打开定位权限");
                }
            }

            @Override
            public void onCancelled() {}
        });

    }

    private void recognizeTruckCode(String filePath) {
            // Sends the local file to license plate recognition, parses the JSON reply and appends
            // one code to truckCodeOcrList for it.
            OcrRecognizer.recognizeLicensePlate2(filePath, new OcrRecognizer.RecognitionCallback() {
                @Override
                public void onRecognized(String result) {
                    try {
                        JSONObject jsonRes = new JSONObject(result);
                        // A reply that carries error_code counts as nothing read and appends 0.
                        if (jsonRes.has("error_code")) {
                            OCRError error = new OCRError(
                                    jsonRes.optInt("error_code"),
                                    jsonRes.optString("error_msg"));
                            error.setLogId(jsonRes.optLong("log_id"));
                            truckCodeOcrList.add("0");
                        } else {
                            long logId = jsonRes.optLong("log_id");
                            int wordNum = jsonRes.optInt("words_result_num");
                            JSONObject wordResult = jsonRes.optJSONObject("words_result");
                            if (wordResult != null) {
                                String number = wordResult.optString("number");
                                if (number != null && !"".equals(number)) {
                                        // The read number is compared exactly with truckCode from
                                        // the intent: equal appends 2 and clears both flags,
                                        // different appends 1 and clears only
                                        // truckCodeIdentifyError.
                                        if (number.equals(truckCode)) {
                                            truckCodeOcrList.add("2");
                                            truckCodeIdentifyError = "0";
                                            truckCodeIdentifyFail = "0";
                                        } else {
                                            truckCodeOcrList.add("1");
                                            truckCodeIdentifyError = "0";
                                        }
                                } else {
                                    // An empty number, a missing words_result and unparseable JSON
                                    // each append 0 and leave the flags unchanged.
                                    truckCodeOcrList.add("0");
                                }
                            } else {
                                truckCodeOcrList.add("0");
                            }
                        }
                    } catch (JSONException e) {
                        truckCodeOcrList.add("0");
                    }
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife binding made in onCreate and drops the reference.
        unbinder.unbind();
        unbinder = null;
    }
}
