/*
 * Lets a driver attach receipt photos to an order, confirm arrival, or both, depending on the
 * integer "type" extra. Type 0 uploads photos only, type 1 uploads photos and then reports arrival
 * with a location fix, and type 2 reports arrival with a location fix and no photos. Camera or
 * gallery photos are encoded to Base64 and held in a four-column grid whose last tile adds more,
 * up to eight photos. For credit or net orders the driver's bank accounts are loaded and one is
 * selected, and its ID goes into the arrival report. Arrival paths take a one-shot AMap fix, call
 * the HTTP API, post RxBus events and finish on success.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.ocr.sdk.utils.DeviceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.FileUtils;
import com.evlatra.qiyun.Utils.GpsUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.NetOrderLocator;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.adapter.FeedbackAdapter;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.rxbus.RxBus;
import com.evlatra.qiyun.httpservice.Model.BankAccountModel;
import com.evlatra.qiyun.httpservice.Model.BankCardListResult;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.FeedbackModel;
import com.evlatra.qiyun.httpservice.Model.LocationInfo;
import com.evlatra.qiyun.httpservice.Model.PutOrderArrivalForAppRequest;
import com.evlatra.qiyun.httpservice.Model.UploadImgModel;
import com.evlatra.qiyun.httpservice.Model.UploadReceiptRequest;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;
import com.evlatra.qiyun.widget.ActionSheetDialog;
import com.evlatra.qiyun.widget.CustomTextView;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in fields shared by the view, network and location callbacks: the photo list,
 * the bank list with its selection, and the last location fix. The intent extras must be read in
 * onCreate before any of these are used.
 */
public class UploadPhotoActivity extends RxBaseActivity {

    @BindView(R.id.tv_header_left)
    TextView mHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView mHeaderCenter;

    @BindView(R.id.layout_upload)
    LinearLayout mLayoutUpLoad;
    @BindView(R.id.rv_upload)
    RecyclerView mRvUpload;
    @BindView(R.id.tv_bankcard_more)
    TextView mTvBankCardMore;
    @BindView(R.id.tv_add_bankcard)
    TextView mTvAddBankCard;
    @BindView(R.id.btn_upload)
    CustomTextView mBtnUpload;
    @BindView(R.id.layout_arrive_bankcard)
    LinearLayout mLayoutBankCardAll;
    @BindView(R.id.layout_bankcard)
    LinearLayout mLayoutBankCard;
    @BindView(R.id.layout_header)
    RelativeLayout mRlHeader;

    /**
     * Photos in display order, followed by the single add tile (isAdd true) while fewer than eight
     * photos are held. The add tile, when present, is always last, so a photo's index here matches
     * its order in the viewer and in the upload.
     */
    List<FeedbackModel> feedbackList = new ArrayList<>();
    private FeedbackAdapter feedbackAdapter;
    /**
     * Mode from the "type" extra: 0 is photo upload only, 1 is photos plus a located arrival, 2 is
     * a located arrival without photos. It decides the header, the button's enabling rule and the
     * submit path.
     */
    private int arriveType = 0;
    private QiyunHttpApi apiService;
    private String relationId;

    private boolean isCredit;
    private boolean isNetOrder;

    /**
     * Set only by a successful location callback. A value of exactly 0 in either coordinate is
     * treated as no fix and blocks the arrival report.
     */
    double latitude = 0;
    double longitude = 0;

    Dialog arriveDialog;
    Dialog invalidBankDialog;
    Dialog locationForbidDialog;
    LayoutInflater inflater;
    List<BankAccountModel> bankAccounts = new ArrayList<>();
    /**
     * When false and more than one account exists, only the first row is shown, along with the
     * "more" control. checkMore flips it so every row is shown.
     */
    Boolean bankListCollapsed = false;
    /**
     * Index into bankAccounts of the checked account. It is reset to 0 on each reload and read
     * whenever the confirm dialog or the arrival request needs an account.
     */
    int selectedBankIndex = 0;
    ActionSheetDialog actionSheet;
    AMapLocationClient locationClient;
    AMapLocationClientOption locationOption;
    ProgressDialog locatingDialog;

    /**
     * Extras are read before initViews and initFeedbackList because both branch on arriveType,
     * isCredit and isNetOrder. initFeedbackList also creates apiService, which every later network
     * call relies on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        ButterKnife.bind(this);
        relationId = getIntent().getStringExtra("RelationID");
        arriveType = getIntent().getIntExtra("type", 0);
        isCredit = getIntent().getBooleanExtra("isCredit", false);
        isNetOrder = getIntent().getBooleanExtra("isNetOrder", false);
        initViews();
        initFeedbackList();
    }

    /**
     * A type outside 0 to 2 matches no case and leaves the header text and bank section as the
     * layout defines them. Type 0 always hides the bank section, while types 1 and 2 show it only
     * for credit or net orders.
     */
    private void initViews() {
        switch (arriveType) {
            case 0:
                mHeaderCenter.setText(R.string.order_button_action_upload);
                mLayoutBankCardAll.setVisibility(View.GONE);
                mBtnUpload.setText(R.string.confirm_arrive);
                break;
            case 1:
            case 2:
                mHeaderCenter.setText(R.string.order_button_action_arrive);
                mLayoutBankCardAll.setVisibility((isCredit || isNetOrder) ? View.VISIBLE : View.GONE);
                mBtnUpload.setText(R.string.confirm_arrive);
                break;
        }

        initHeader();

        // Four columns, so the eight-photo cap fills two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRvUpload.setLayoutManager(gridLayoutManager);
        mTvBankCardMore.setTypeface(iconTypeface);
        // Type 2 needs no photos, so the whole photo grid is hidden.
        if (arriveType == 2) {
            mLayoutUpLoad.setVisibility(View.GONE);
        }
    }

    private void initHeader() {
        mHeaderLeft.setTypeface(iconTypeface);
        mHeaderLeft.setText(R.string.header_icon_back);
        setWhiteStatusBar();
        mRlHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));
        mHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
    }

    /**
     * Rebuilds every account row from bankAccounts on each call, so it must be called after any
     * change to the list, the checked flags or bankListCollapsed. With an empty list only the
     * "add" link is shown.
     */
    private void refreshBankCards() {
        inflater = LayoutInflater.from(this);
        mLayoutBankCard.removeAllViews();
        if (bankAccounts.size() == 0) {
            mTvBankCardMore.setVisibility(View.GONE);
            mTvAddBankCard.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < bankAccounts.size(); i++) {
                View bankCardInfo = inflater.inflate(R.layout.item_arrive_bank, mLayoutBankCard, false);
                ImageView imgBank = (ImageView) bankCardInfo.findViewById(R.id.img_bank);
                TextView tvBankName = (TextView) bankCardInfo.findViewById(R.id.tv_bank_name);
                ImageView imgCheck = (ImageView) bankCardInfo.findViewById(R.id.img_bank_check);
                View divider = bankCardInfo.findViewById(R.id.view_bank);
                // The first row hides its divider. The check image set here is overwritten just
                // below from isChecked, so the mark follows the model rather than the row
                // position.
                if (i == 0) {
                    divider.setVisibility(View.GONE);
                    imgCheck.setImageResource(R.mipmap.checked);
                } else {
                    imgCheck.setImageResource(R.drawable.black_circle);
                }
                imgBank.setImageResource(FileUtils.getBankIcon(this, bankAccounts.get(i).BankID));
                if (!StringUtils.isEmpty(bankAccounts.get(i).BankAccountNum)) {
                    // Shows the last four digits of the account number, whatever its length.
                    tvBankName.setText(StringUtils.getFormattedString(getResources(),R.string.arrive_bank_num,
                            bankAccounts.get(i).BankName, lastFourDigits(bankAccounts.get(i).BankAccountNum)));
                }
                mLayoutBankCard.addView(bankCardInfo);
                if(bankAccounts.get(i).isChecked){
                    imgCheck.setImageResource(R.mipmap.checked);
                }else{
                    imgCheck.setImageResource(R.drawable.black_circle);
                }
                // The index is copied into a final local so each click listener captures its own
                // row, not the loop variable.
                final int position = i;
                bankCardInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After the loop only the clicked account has isChecked true, and
                        // selectedBankIndex points at it. For example, tapping row 2 of 3 clears
                        // rows 0 and 1, checks row 2 and sets the index to 2. The rows are then
                        // rebuilt to move the check mark.
                        for(int j=0;j<bankAccounts.size();j++){
                            bankAccounts.get(j).isChecked = false;
                            bankAccounts.get(position).isChecked = true;
                            selectedBankIndex = position;
                            updateUploadButton();
                        }
                        refreshBankCards();
                    }
                });
            }

            // Example with three accounts and the flag false: row 0 stays visible, rows 1 and 2
            // are GONE, and "more" is shown. With the flag true all three rows show and the "add"
            // link replaces "more". The row kept visible is always row 0, whichever account is
            // checked.
            if (!bankListCollapsed) {
                for (int i = 0; i < bankAccounts.size(); i++) {
                    if (bankAccounts.size() > 1 && i == 0) {
                        mLayoutBankCard.getChildAt(i).setVisibility(View.VISIBLE);
                    } else if (bankAccounts.size() > 1 && i > 0) {
                        mLayoutBankCard.getChildAt(i).setVisibility(View.GONE);
                    }
                }
                mTvBankCardMore.setVisibility(View.VISIBLE);
                mTvAddBankCard.setVisibility(View.GONE);
            } else {
                mTvBankCardMore.setVisibility(View.GONE);
                mTvAddBankCard.setVisibility(View.VISIBLE);
            }

            // A single account never needs "more", so the "add" link is shown whatever the flag
            // says.
            if (bankAccounts.size() == 1) {
                mTvBankCardMore.setVisibility(View.GONE);
                mTvAddBankCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps at most the last four characters, because the start index is clamped at 0. "12345678"
     * gives "5678", "12" gives "12" and "" gives "". A null argument throws, so callers must pass
     * a non-null number.
     */
    private String lastFourDigits(String accountNum) {
        return accountNum.substring(Math.max(0, accountNum.length() - 4));
    }

    /**
     * On ErrorCode 0, replaces bankAccounts with the server's list and pre-checks its first entry,
     * so a fresh load always selects index 0. An empty reply installs an empty list. In both cases
     * the rows and the button are refreshed. A non-zero ErrorCode or a transport failure only
     * shows a toast and leaves the previous list in place.
     */
    private void loadBankCards() {
        apiService.getBankCardList(20, 1)
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<BankCardListResult>() {
                    @Override
                    public void onSuccess(BankCardListResult content) {
                        if (content.error.ErrorCode == 0) {
                            if(content.bankAccount.size()>0){
                                content.bankAccount.get(0).isChecked = true;
                                bankAccounts = content.bankAccount;
                                selectedBankIndex = 0;
                            }else{
                                bankAccounts = new ArrayList<BankAccountModel>();
                                selectedBankIndex = 0;
                            }
                            refreshBankCards();
                            updateUploadButton();
                        } else {
                            Toast.makeText(UploadPhotoActivity.this, content.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(UploadPhotoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, false));
    }

    /**
     * Toggles between showing only the first account and showing all of them, then redraws the
     * rows.
     */
    @OnClick
    void checkMore() {
        bankListCollapsed = !bankListCollapsed;
        refreshBankCards();
    }

    /**
     * Starts disabled and enables only when the current type's rule holds. A size over 1 means at
     * least one photo besides the add tile; with eight photos there is no add tile, but the size
     * is still over 1. Type 0 needs a photo. Credit orders of type 1 need a photo and a checked
     * account, and other type-1 orders are always enabled. Type 2 needs a checked account. Any
     * other type stays disabled.
     */
    private void updateUploadButton() {
        mBtnUpload.setEnabled(false);
        switch (arriveType){
            case 0:
                if(feedbackAdapter.getData().size()>1){
                    mBtnUpload.setEnabled(true);
                }else {
                    mBtnUpload.setEnabled(false);
                }
                break;
            case 1:
                if(isCredit){
                    // The loop only ever enables the button, so one checked account is enough.
                    if(feedbackAdapter.getData().size()>1&&bankAccounts.size()>0){
                        for(BankAccountModel model:bankAccounts){
                            if(model.isChecked) {
                                mBtnUpload.setEnabled(true);
                            }
                        }
                    }else {
                        mBtnUpload.setEnabled(false);
                    }
                }else{
                    mBtnUpload.setEnabled(true);
                }
                break;
            case 2:
                if(bankAccounts.size()>0) {
                    for(BankAccountModel model:bankAccounts){
                        if(model.isChecked) {
                            mBtnUpload.setEnabled(true);
                        }
                    }
                }else {
                    mBtnUpload.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Request code 200 is shared with the BankDetailActivity launch from the invalid-card dialog.
     */
    @OnClick
    void addBankCard() {
        Intent intent = new Intent(this, BankAddActivity.class);
        startActivityForResult(intent, 200);
    }

    /**
     * Seeds the grid with the lone add tile, wires the tile clicks, loads accounts for credit or
     * net orders, and subscribes to "refreshBankList" so a reload can be triggered from elsewhere.
     * apiService is created here, so this must run before any network call.
     */
    private void initFeedbackList() {
        apiService = new QiyunHttpApi();
        FeedbackModel feedbackModel1 = new FeedbackModel();
        feedbackModel1.isAdd = true;
        feedbackList.add(feedbackModel1);

        feedbackAdapter = new FeedbackAdapter(this, feedbackList);

        mRvUpload.setAdapter(feedbackAdapter);

        feedbackAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                FeedbackModel feedbackModel = (FeedbackModel) baseQuickAdapter.getData().get(position);
                switch (view.getId()) {
                    // Removing a photo must leave the add tile present and last. With eight items
                    // and the add tile last (seven photos), a plain remove is enough. With eight
                    // photos and no add tile, a new add tile is appended after the removal, giving
                    // seven photos plus the add tile. Below eight items the add tile is already
                    // there.
                    case R.id.tv_icon_cancel:
                        if (baseQuickAdapter.getData().size() == 8) {
                            if (((FeedbackModel) baseQuickAdapter.getData().get(7)).isAdd) {
                                baseQuickAdapter.remove(position);
                            } else {
                                baseQuickAdapter.remove(position);
                                FeedbackModel feedbackModel2 = new FeedbackModel();
                                feedbackModel2.isAdd = true;
                                baseQuickAdapter.addData(feedbackModel2);
                                baseQuickAdapter.notifyDataSetChanged();
                            }
                        } else {
                            baseQuickAdapter.remove(position);
                        }
                        updateUploadButton();
                        break;
                    // The add tile opens the photo chooser, and a photo tile opens the viewer.
                    case R.id.tv_img_feedback:
                        if (feedbackModel.isAdd) {
                            showPhotoChoice();
                        } else {
                            // Collects the photo URIs in list order. Because the add tile is
                            // always last, the tapped adapter position equals that photo's index
                            // in fileUris, so the viewer can open directly at "position".
                            ArrayList<String> fileUris = new ArrayList<>();
                            List<FeedbackModel> models = baseQuickAdapter.getData();
                            for (int i = 0; i < models.size(); i++) {
                                FeedbackModel model = models.get(i);
                                if (!model.isAdd) {
                                    fileUris.add(model.fileUri.toString());
                                }
                            }
                            Intent intent = new Intent(UploadPhotoActivity.this, ReceiptImageViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("uris", fileUris);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        // Orders that are neither credit nor net never load accounts, so bankAccounts stays empty
        // for them.
        if (isCredit || isNetOrder) {
            loadBankCards();
        }

        subscribeEvent(new ResultCallback() {
            @Override
            public void onResult(String s) {
                if ("refreshBankList".equals(s)) {
                    loadBankCards();
                }
            }
        });
    }

    /**
     * The sheet is built on first use and reused on later taps. Both choices go through their own
     * permission checks before launching.
     */
    private void showPhotoChoice() {
        if (actionSheet == null) {
            actionSheet = new ActionSheetDialog(this).initDialog()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .addItem(getResources().getString(R.string.take_photo), ActionSheetDialog.SheetTextColor.Blue,
                            new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    takePhoto();
                                }
                            })
                    .addItem(getResources().getString(R.string.select_photo), ActionSheetDialog.SheetTextColor.Blue,
                            new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    pickPhoto();
                                }
                            });
        }
        actionSheet.show();

    }

    /**
     * Receives the Base64 image and a URI for viewing. With eight items (seven photos plus the add
     * tile), the add tile is replaced by the photo, reaching the cap with no add tile. Otherwise
     * the photo is inserted just before the add tile, so [p0, add] becomes [p0, p1, add]. The
     * upload button is re-evaluated afterwards.
     */
    private void addFeedbackPhoto(String image, Uri fileUri) {
        if (feedbackAdapter.getData().size() == 8) {
            FeedbackModel feedbackModel = new FeedbackModel();
            feedbackModel.isAdd = false;
            feedbackModel.Feedbackphoto = image;
            feedbackModel.fileUri = fileUri;
            feedbackAdapter.getData().set(feedbackAdapter.getData().size() - 1, feedbackModel);
            feedbackAdapter.notifyDataSetChanged();
        } else {
            FeedbackModel feedbackModel = new FeedbackModel();
            feedbackModel.isAdd = false;
            feedbackModel.Feedbackphoto = image;
            feedbackModel.fileUri = fileUri;
            feedbackAdapter.getData().add(feedbackAdapter.getData().size() - 1, feedbackModel);
            feedbackAdapter.notifyDataSetChanged();
        }
        updateUploadButton();
    }

    /**
     * Asks the camera app to write its picture to receipt.jpg at the external storage root, shared
     * through the FileProvider authority. onActivityResult reads that same file back under request
     * 100. When hasPermission does not report the camera and storage permissions as held, they are
     * requested and the capture starts only once granted; a denial does nothing.
     */
    private void takePhoto() {
        String permission[] = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionsUtil.hasPermission(this, permission)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    this,
                    "com.evlatra.qiyun.fileprovider", new File(Environment.getExternalStorageDirectory().getPath(),
                            "receipt.jpg")));

            // Every capture reuses the same file name, so a new shot overwrites the previous one's
            // file.
            startActivityForResult(intent, 100);
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] grantedPermission) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                            UploadPhotoActivity.this,
                            "com.evlatra.qiyun.fileprovider", new File(Environment.getExternalStorageDirectory().getPath(),
                                    "receipt.jpg")));

                    startActivityForResult(intent, 100);
                }

                @Override
                public void permissionDenied(@NonNull String[] deniedPermission) {

                }
            }, permission);
        }
    }

    /**
     * Gallery pick under request 101. Only read access is checked, but both read and write are
     * requested when it is missing. A denial does nothing.
     */
    private void pickPhoto() {
        String permission[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionsUtil.hasPermission(this, permission)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 101);
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] grantedPermission) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 101);
                }

                @Override
                public void permissionDenied(@NonNull String[] deniedPermission) {

                }
            }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Dispatches on request code: 100 for the camera, 101 for the gallery and 200 for the bank
     * screens. A camera result other than RESULT_OK adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Rebuilds the same FileProvider URI that takePhoto handed to the camera, so the
                // new shot is read back from receipt.jpg.
                final Uri imgUri = FileProvider.getUriForFile(
                        this,
                        "com.evlatra.qiyun.fileprovider", new File(Environment.getExternalStorageDirectory().getPath(),
                                "receipt.jpg"));
                // The cache file is named by the current time in milliseconds, so successive
                // captures get distinct URIs. The photo list stores tempUri, not the shared
                // receipt.jpg, for the viewer.
                String tempName = "" + System.currentTimeMillis();
                final Uri tempUri = Uri.fromFile(new File(
                        getCacheDir(),
                        tempName));
                // The decode is capped at the device's maximum bitmap size in both dimensions and
                // runs in the background. The bitmap is recycled as soon as its Base64 text
                // exists, since only the string is sent.
                int imageSize = BitmapLoadUtils.calculateMaxBitmapSize(this);
                BitmapLoadUtils.decodeBitmapInBackground(this, imgUri, tempUri, imageSize, imageSize, new BitmapLoadCallback() {
                    @Override
                    public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo info, @NonNull String destPath, @Nullable String specifiedContentType) {
                        String imageBase64 = FileUtils.bitmapToBase64(bitmap);
                        bitmap.recycle();
                        addFeedbackPhoto(imageBase64, tempUri);
                    }

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A decode failure only shows the exception message, and no tile is added.
                        Toast.makeText(UploadPhotoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (requestCode == 101) {
            // A cancelled pick may return no Intent, so a null data is skipped before the URI is
            // read.
            if (data == null) {
                return;
            }
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Uri uri = data.getData();
                    String photoPath = FileUtils.getPhotoPath(this, uri);
                    // The gallery image is decoded at full size. A path that cannot be decoded
                    // yields null, and the photo is skipped without a message.
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null) {
                        break;
                    }
                    String imageBase64 = FileUtils.bitmapToBase64(bitmap);
                    bitmap.recycle();
                    // The list keeps a file URI derived from the picked content URI, which is what
                    // the viewer later receives.
                    Uri fileUri = FileUtils.getFileUri(UploadPhotoActivity.this, uri);
                    addFeedbackPhoto(imageBase64, fileUri);
                    break;
            }
        }
        // Request 200 comes from BankDetailActivity, and the list is reloaded only when it
        // returned RESULT_OK. BankAddActivity (also 200) reloads it through "refreshBankList".
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                loadBankCards();
            }
        }
    }

    /**
     * Reports RESULT_CANCELED with an empty Intent to the caller.
     */
    @OnClick
    void finishActivity() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Type 0 submits immediately. Types 1 and 2 ask for confirmation first, and their network work
     * starts only from the dialog's OK button.
     */
    @OnClick
    void upload() {
        if (arriveType == 0) {
            submitReceipt();
        } else {
            showArriveDialog();
        }
    }

    /**
     * The dialog is created once and reused, and a tap while it is showing is ignored. Its content
     * view is set again on every call, so the views and listeners below are fresh each time. The
     * window spans the display width with 50 dp of padding on each side.
     */
    private void showArriveDialog() {
        if (arriveDialog == null) {
            arriveDialog = new Dialog(this, R.style.bottomDialog);
        }
        if (arriveDialog.isShowing()) {
            return;
        }
        Window window = arriveDialog.getWindow();

        window.setContentView(R.layout.dialog_for_arrive);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        int padding = DensityUtils.dp2px(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_text);
        arriveDialog.show();
        tvConfirm.setText(R.string.ok);
        // The bank line appears only for credit or net orders, and only when selectedBankIndex
        // lies inside the list, which also rules out an empty list. Otherwise the generic title is
        // used. The formatted string is parsed as HTML.
        if ((isCredit || isNetOrder) && selectedBankIndex < bankAccounts.size()) {
            // Shows the selected account's bank name and the last four digits of its number.
            tvTitle.setText(Html.fromHtml(StringUtils.getFormattedString(getResources(),R.string.arrive_dialog_title,
                    bankAccounts.get(selectedBankIndex).BankName, lastFourDigits(bankAccounts.get(selectedBankIndex).BankAccountNum))));
        } else {
            tvTitle.setText(R.string.arrive_dialog_title2);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arriveDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                arriveDialog.dismiss();
                submitReceipt();
            }
        });
    }

    /**
     * Builds the receipt request for types 0 and 1. Type 0 uploads it directly; types 1 and 2
     * first take a one-shot location fix and then hand off to uploadWithLocation or submitArrival.
     * For type 2 the request stays empty and is never sent.
     */
    private void submitReceipt() {
        final UploadReceiptRequest uploadReceiptRequest = new UploadReceiptRequest();
        if (arriveType == 0 || arriveType == 1) {
            uploadReceiptRequest.RelationID = relationId;
            List<UploadImgModel> fileList = new ArrayList<>();
            // With only the add tile left there is nothing to send, so a toast is shown and the
            // method returns before any upload or location request.
            if (feedbackList == null || feedbackList.size()==1) {
                Toast.makeText(this, R.string.receipt_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            for (int i = 0; i < feedbackList.size(); i++) {
                if (!feedbackList.get(i).isAdd) {
                    UploadImgModel model = new UploadImgModel();
                    // File names use the list index, and the add tile is last, so three photos
                    // become receipt0.png, receipt1.png and receipt2.png. The content is the
                    // Base64 string built when each photo was added.
                    model.FileName = "receipt" + i + ".png";
                    model.FileBase64 = feedbackList.get(i).Feedbackphoto;
                    fileList.add(model);
                }
            }
            uploadReceiptRequest.Files = fileList;
        }

        if (arriveType == 0) {
            apiService.uploadReceipt(uploadReceiptRequest)
                    .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                        @Override
                        public void onSuccess(CommonResult content) {
                            if (content.error.ErrorCode == 0) {
                                Toast.makeText(UploadPhotoActivity.this, R.string.upload_receipt_success,
                                        Toast.LENGTH_SHORT).show();
                                // On success both RxBus events are posted before finish(). Any
                                // error only shows a toast and leaves the photos in place for
                                // another attempt.
                                RxBus.getInstance().post("finishTransDetail");
                                RxBus.getInstance().post("updateOrderList");
                                finish();
                            } else {
                                Toast.makeText(UploadPhotoActivity.this, content.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Toast.makeText(UploadPhotoActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }, this, true));
        } else if (arriveType == 1 || arriveType == 2) {
            // The progress dialog, location client and option are created on first use and reused
            // on later attempts.
            if (locatingDialog == null) {
                locatingDialog = new ProgressDialog(this);
                locatingDialog.setMessage(getResources().getString(R.string.order_action_location_checking));
            }
            if (locatingDialog != null && !locatingDialog.isShowing()) {
                locatingDialog.show();
            }
            if (locationClient == null) {
                locationClient = new AMapLocationClient(this);
            }
            if (locationOption == null) {
                locationOption = new AMapLocationClientOption();
                // The mode name comes from the system property "qiyun.location.mode", with a
                // default constant name when the property is unset. Enum.valueOf throws
                // IllegalArgumentException if the name matches no AMapLocationMode constant. The
                // option asks for a single, most recent fix, allows the cached location and
                // disallows mock locations.
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.valueOf(System.getProperty("qiyun.location.mode", "Hight_Accuracy")));
                locationOption.setOnceLocationLatest(true);
                locationOption.setOnceLocation(true);
                locationOption.setLocationCacheEnable(true);
                locationOption.setMockEnable(false);
            }
            // A new listener is set on each attempt and unregisters itself at the end of its
            // callback, so one press handles one fix. It captures this call's request, so the
            // photos sent are those held when submission began.
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // The progress dialog is dismissed first, whatever the outcome.
                    locatingDialog.dismiss();
                    if (aMapLocation.getErrorCode() == 0) {
                        //解析定位结果
                        latitude = aMapLocation.getLatitude();
                        longitude = aMapLocation.getLongitude();
                        LogUtils.logError("locationtest", "onLocationChanged: lat:" + aMapLocation.getLatitude() + " lon:" + aMapLocation.getLongitude() + "error:" + aMapLocation.getErrorCode() + " errorMsg:" + aMapLocation.getErrorInfo());
                        // The location service is started on any successful fix, before the server
                        // call.
                        GpsUtils.startLocationService();
                        if (arriveType == 2) {
                            submitArrival(relationId);
                        } else if (arriveType == 1) {
                            uploadWithLocation(uploadReceiptRequest, relationId);
                        }
                    } else if (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13) {
                        LogUtils.logError("locationtest", "in error:" + aMapLocation.getErrorCode() + " errorMsg:" + aMapLocation.getErrorInfo());
                        AlertDialog.Builder builder = new AlertDialog.Builder(UploadPhotoActivity.this);
                        builder.setMessage(R.string.order_action_warning_no_location)
                                .setPositiveButton(R.string.order_action_warning_no_location_setting, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if(!GpsUtils.isGpsEnabled(UploadPhotoActivity.this)){
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                        }else {
                                            Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            mIntent.setData(Uri.parse("package:" + getPackageName()));
                                            startActivity(mIntent);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        builder.create().show();
                    } else {
                        LogUtils.logError("locationtest", "in error:" + aMapLocation.getErrorCode() + " errorMsg:" + aMapLocation.getErrorInfo());
                    }
                    locationClient.unRegisterLocationListener(this);
                }
            });
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Chains the receipt upload and the arrival report under one progress subscriber. A non-zero
     * upload result passes straight through. After a successful upload, a zero latitude or
     * longitude is rewritten as error code 1 with the location_zero message, so the upload has
     * succeeded but no arrival is reported. Otherwise the arrival request, carrying the selected
     * account for credit or net orders, replaces the upload result downstream.
     */
    private void uploadWithLocation(final UploadReceiptRequest uploadReceiptRequest, final String relationID) {
        apiService.uploadReceipt(uploadReceiptRequest)
                .flatMap(new Function<CommonResult, Observable<CommonResult>>() {
                    @Override
                    public Observable<CommonResult> apply(CommonResult commonResult) {
                        switch (commonResult.error.ErrorCode) {
                            case 0:
                                LocationInfo locationInfo = new LocationInfo();
                                locationInfo.AppID = DeviceUtil.getDeviceId(UploadPhotoActivity.this);
                                locationInfo.Lat = latitude;
                                locationInfo.Lng = longitude;
                                locationInfo.LocationSourceType = "0";
                                if(latitude==0||longitude==0){
                                    commonResult.error.ErrorCode = 1;
                                    commonResult.error.ErrorMsg = getResources().getString(R.string.location_zero);
                                    return Observable.just(commonResult);
                                }
                                PutOrderArrivalForAppRequest request = new PutOrderArrivalForAppRequest();
                                request.OrderID = relationID;
                                request.LocationInfo = locationInfo;
                                if(isCredit ||isNetOrder){
                                    request.BankAccountID = bankAccounts.get(selectedBankIndex).BankAccountID;
                                }

                                return apiService.reportOrderArrival(request);
                            default:
                                return Observable.just(commonResult);
                        }
                    }
                })
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult content) {
                        // Code 1046 opens the invalid-card dialog for the currently selected
                        // account. arriveDialog is dismissed on every outcome, including transport
                        // failure.
                        if (content.error.ErrorCode == 0) {
                            Toast.makeText(UploadPhotoActivity.this, R.string.upload_arrive_receipt_success,
                                    Toast.LENGTH_SHORT).show();
                            RxBus.getInstance().post("finishTransDetail");
                            RxBus.getInstance().post("updateOrderList");
                            finish();
                        } else if (content.error.ErrorCode == 1046) {//银行卡不存在
                            BankAccountModel bankAccount = bankAccounts.get(selectedBankIndex);
                            showInvalidBankDialog(bankAccount);
                        } else {
                            Toast.makeText(UploadPhotoActivity.this, content.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                        arriveDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(UploadPhotoActivity.this, msg, Toast.LENGTH_SHORT).show();
                        arriveDialog.dismiss();
                    }
                }, this, true));
        // Called right after subscribing rather than from onSuccess, so the net-order locator is
        // stopped whatever the server replies.
        sendNetOrderParams();
    }

    /**
     * Reports arrival with no photo upload and requires a non-zero latitude and longitude. The
     * zero check returns before the network call, so sendNetOrderParams is skipped as well.
     */
    private void submitArrival(String relationID) {
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.AppID = DeviceUtil.getDeviceId(this);
        locationInfo.Lat = latitude;
        locationInfo.Lng = longitude;
        locationInfo.LocationSourceType = "0";
        if(latitude==0||longitude==0){
            // These toasts use the application context, which does not depend on this activity
            // staying alive.
            Toast.makeText(QiyunApplication.getInstance(), R.string.location_zero,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        PutOrderArrivalForAppRequest request = new PutOrderArrivalForAppRequest();
        request.OrderID = relationID;
        request.LocationInfo = locationInfo;
        // As for type 1, only credit and net orders send the selected account's ID; for others
        // the bank list is never loaded.
        if (isCredit || isNetOrder) {
            request.BankAccountID = bankAccounts.get(selectedBankIndex).BankAccountID;
        }
        apiService.reportOrderArrival(request)
                .subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<CommonResult>() {
                    @Override
                    public void onSuccess(CommonResult content) {
                        // Only success dismisses arriveDialog and finishes the screen. Code 1014
                        // shows the order-state toast, 5040 the location-forbid dialog and 1046
                        // the invalid-card dialog. Any other code shows the server's message, and
                        // the screen stays open on every error.
                        if (content.error.ErrorCode == 0) {
                            arriveDialog.dismiss();
                            Toast.makeText(UploadPhotoActivity.this, R.string.arrive_success,
                                    Toast.LENGTH_SHORT).show();
                            RxBus.getInstance().post("finishTransDetail");
                            RxBus.getInstance().post("updateOrderList");
                            finish();
                        } else if (content.error.ErrorCode == 1014) {//订单已被取消或状态已修改
                            Toast.makeText(QiyunApplication.getInstance(), R.string.order_state_change,
                                    Toast.LENGTH_SHORT).show();
                        } else if (content.error.ErrorCode == 5040) {
                            showLocationForbidDialog();
                        } else if (content.error.ErrorCode == 1046) {//银行卡不存在
                            BankAccountModel bankAccount = bankAccounts.get(selectedBankIndex);
                            showInvalidBankDialog(bankAccount);
                        } else {
                            Toast.makeText(QiyunApplication.getInstance(), content.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(QiyunApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }
                }, this, true));
        sendNetOrderParams();
    }

    /**
     * Acts only for net orders, and only when the caller passed a "netOrderParams" extra. It stops
     * NetOrderLocator with the truck code, driver name and network platform type, plus the order
     * converted to a single ShippingNoteInfo.
     */
    private void sendNetOrderParams() {
        if (isNetOrder) {
            NetOrderLocator.NetOrderParams netOrderParams = (NetOrderLocator.NetOrderParams) getIntent().getSerializableExtra("netOrderParams");
            if (netOrderParams != null) {
                NetOrderLocator.stop(UploadPhotoActivity.this, netOrderParams.getTrucKCode(), netOrderParams.getDriverName(),
                        new ShippingNoteInfo[]{netOrderParams.change2ShippingNoteInfo()}, netOrderParams.getNetworkPlantformType());
            }
        }
    }

    /**
     * Reuses the dialog_logout layout with its two-button row hidden and a single button shown,
     * which only closes the dialog. It is created once and skipped while already showing.
     */
    private void showLocationForbidDialog() {
        if (locationForbidDialog == null) {
            locationForbidDialog = new Dialog(this, R.style.bottomDialog);
        }
        if (locationForbidDialog.isShowing()) {
            return;
        }
        Window window = locationForbidDialog.getWindow();

        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        int padding = DensityUtils.dp2px(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        LinearLayout layoutJudge = (LinearLayout) window.findViewById(R.id.layout_dialog_judge);
        layoutJudge.setVisibility(View.GONE);
        TextView tvOk = (TextView) window.findViewById(R.id.cash_out_dialog_cancel);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_text);
        tvOk.setText(R.string.dialog_location_forbid_button);
        tvTitle.setText(R.string.dialog_location_forbid_content);
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationForbidDialog.dismiss();
            }
        });
        locationForbidDialog.show();
    }

    /**
     * Same layout with the two-button row shown. Confirm opens BankDetailActivity for the rejected
     * account under request 200, whose RESULT_OK reloads the list in onActivityResult; Cancel only
     * closes the dialog. A call while the dialog is showing is ignored, so the buttons keep the
     * account from the call that opened it.
     */
    private void showInvalidBankDialog(final  BankAccountModel bankAccount){
        if (invalidBankDialog == null) {
            invalidBankDialog = new Dialog(this, R.style.bottomDialog);
        }
        if (invalidBankDialog.isShowing()) {
            return;
        }
        Window window = invalidBankDialog.getWindow();

        window.setContentView(R.layout.dialog_logout);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        int padding = DensityUtils.dp2px(this, 50);
        window.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_text);
        tvCancel.setText(R.string.cancel);
        tvTitle.setText(R.string.arrive_invalid_bank_card);
        tvTitle.setTextColor(Color.parseColor("#000000"));
        tvConfirm.setText(R.string.ok);
        tvConfirm.setTextColor(Color.parseColor("#3c80f7"));
        LinearLayout layoutJudge = (LinearLayout) window.findViewById(R.id.layout_dialog_judge);
        layoutJudge.setVisibility(View.VISIBLE);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UploadPhotoActivity.this, BankDetailActivity.class);
                intent.putExtra("model",bankAccount);
                startActivityForResult(intent,200);

                invalidBankDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invalidBankDialog.dismiss();
            }
        });
        invalidBankDialog.show();
    }

    /**
     * Any of the four dialogs may still be null if it was never created; dismissShowing runs
     * before super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        dismissShowing(arriveDialog, invalidBankDialog, locationForbidDialog, locatingDialog);
        super.onDestroy();
    }
}
