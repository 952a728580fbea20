/*
 * Shows one truck's details, which arrive as a serialized TruckInfoModel in the launching Intent.
 * From this screen the user can open the licence image full screen or delete the truck after a
 * confirmation dialog. onCreate reads the extras, binds the views, sets up the header and then
 * calls fillData. fillData creates the truckApi instance that deleteTruck later uses, so deletion
 * depends on fillData having run first. A successful deletion sets RESULT_OK and finishes, which
 * lets the caller detect the change.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.functions.Consumer;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.DensityUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.httpservice.Model.CommonResult;
import com.evlatra.qiyun.httpservice.Model.DeleteTruckInfoRequest;
import com.evlatra.qiyun.httpservice.Model.TruckInfoModel;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

import java.util.ArrayList;

public class CarInfoActivity extends RxBaseActivity {


    /**
     * Created in fillData and used only by deleteTruck.
     */
    QiyunHttpApi truckApi;
    /**
     * Kept as a field so the confirmation buttons and onDestroy can dismiss it. It stays null
     * until the delete dialog is first opened.
     */
    Dialog dialog;
    @BindView(R.id.tv_licence_type)
    TextView mTvLicenceType;
    @BindView(R.id.tv_licence_number)
    TextView mTvLicenceNumber;
    @BindView(R.id.tv_car_type)
    TextView mTvCarType;
    @BindView(R.id.tv_car_length)
    TextView mTvCarLength;
    @BindView(R.id.tv_car_weight)
    TextView mTvCarWeight;
    @BindView(R.id.img_car_licence)
    ImageView mImgCarLicence;
    TruckInfoModel truckInfo;
    /**
     * Filled from the "TruckID" extra, but display and deletion both work from truckInfo instead.
     */
    String truckId = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        ButterKnife.bind(this);
        // 获取truck ID
        truckId = getIntent().getStringExtra("TruckID");
        // The "model" extra is required: the log line below dereferences truckInfo at once, so a
        // missing extra throws a NullPointerException in onCreate.
        truckInfo = (TruckInfoModel) getIntent().getSerializableExtra("model");
        LogUtils.logError("lyt", "onCreate: model.TruckID:" + truckInfo.TruckID);

        initViews();
        fillData();

    }

    private void initViews() {
        initHeader();
    }


    private void initHeader() {
        TextView tvLeftIcon = (TextView) findViewById(R.id.tv_header_left);
        TextView tvCenter = (TextView) findViewById(R.id.tv_header_center);
        tvLeftIcon.setTypeface(iconTypeface);
        tvLeftIcon.setText(R.string.header_icon_back);
        tvCenter.setText(R.string.car_detail_title);
    }


    private void fillData() {
        truckApi = new QiyunHttpApi();
        Resources resource = getResources();
        // Each plate colour matches either its "card" string or its plain string resource, and the
        // label is then normalised to the plain colour text. Any other value leaves mTvLicenceType
        // with its layout defaults.
        String truckCodeType = truckInfo.TruckCodeType;// 车牌类型
        if (truckCodeType.equals(getResources().getString(R.string.car_color_type_yellow_card)) ||
                truckCodeType.equals(getResources().getString(R.string.car_color_type_yellow))) {
            mTvLicenceType.setBackgroundResource(R.drawable.yellow_card);
            mTvLicenceType.setTextColor(resource.getColor(R.color.high_black));
            mTvLicenceType.setText(R.string.car_color_type_yellow);
        }else if (truckCodeType.equals(getResources().getString(R.string.car_color_type_blue_card))
                || truckCodeType.equals(getResources().getString(R.string.car_color_type_blue))){
            mTvLicenceType.setBackgroundResource(R.drawable.blue_card);
            mTvLicenceType.setTextColor(resource.getColor(R.color.empty));
            mTvLicenceType.setText(R.string.car_color_type_blue);
        }
        mTvLicenceNumber.setText(truckInfo.TruckCode);
        mTvCarType.setText(truckInfo.CarrigeType);
        // Length and load are passed into the meter and ton format resources through
        // StringUtils.formatResString, so each value is shown with its unit.
        mTvCarLength.setText(StringUtils.formatResString(resource, R.string.meter, truckInfo.CarrigeLength));
        mTvCarWeight.setText(StringUtils.formatResString(resource, R.string.ton, truckInfo.MaxLoad));
        // The stored image path is turned into a full URL by StringUtils.getImageUrl, then loaded
        // as a bitmap and center-cropped into the licence view.
        Glide.with(CarInfoActivity.this)
                .load((StringUtils.getImageUrl(truckInfo.ImgUrl)))
                .asBitmap()
                .centerCrop()
                .into(mImgCarLicence);


    }


    /**
     * Sends the whole truckInfo in the delete request. An ErrorCode of 0 shows a success toast,
     * sets RESULT_OK and finishes. Any other code shows the server's ErrorMsg and keeps the screen
     * open. A thrown error is only printed, with no message shown to the user.
     */
    private void deleteTruck() {
        DeleteTruckInfoRequest deleteTruckInfoRequest = new DeleteTruckInfoRequest();
        deleteTruckInfoRequest.truckInfo = truckInfo;
        truckApi.deleteTruck(deleteTruckInfoRequest)
                .subscribe(
                        new Consumer<CommonResult>() {
                            @Override
                            public void accept(CommonResult  result) {
                                if (result.error.ErrorCode == 0) {
                                    Toast.makeText(CarInfoActivity.this  , R.string.bank_delete_success , Toast.LENGTH_SHORT).show();
                                    CarInfoActivity.this.setResult(RESULT_OK);
                                    CarInfoActivity.this.finish();
                                }else {
                                    Toast.makeText(CarInfoActivity.this  , result.error.ErrorMsg , Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        }
                );
    }

    @OnClick(R.id.tv_header_left)
    void finishActivity() {
        finish();
    }


    /**
     * Opens the full-screen viewer only when an image path exists. The viewer receives a
     * one-element URL list and position 0, so it starts on that single image.
     */
    @OnClick(R.id.img_car_licence)
    void Imglicence() {
        if(truckInfo != null && truckInfo.ImgUrl != null && !truckInfo.ImgUrl.equals("")){
            ArrayList<String> urls = new ArrayList<>();
            urls.add(StringUtils.getImageUrl(truckInfo.ImgUrl));
            Intent intent = new Intent(CarInfoActivity.this , ReceiptImageViewActivity.class);
            intent.putExtra("position" , 0);
            intent.putExtra("urls" , urls);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_delete)
    void clickDelete(){
        showDeleteDialog();
    }

    /**
     * Builds a new dialog on each call and reuses the dialog_logout layout, replacing its text
     * with the car-delete confirmation. The window is set to the display width, and 50dp of decor
     * padding on each side narrows the content. For example, if dp2px returns 150 on a 1080-pixel
     * display, the content is 780 pixels wide.
     */
    private void showDeleteDialog() {
        dialog = new Dialog(CarInfoActivity.this, R.style.bottomDialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.dialog_logout);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
        int padding = DensityUtils.dp2px(CarInfoActivity.this, 50.0F);
        dialogWindow.getDecorView().setPadding(padding, 0, padding, 0);

        TextView tv_dialog_text = (TextView) dialogWindow.findViewById(R.id.tv_dialog_text);
        tv_dialog_text.setText(R.string.del_confirm_car);
        TextView tv_ok = (TextView) dialogWindow.findViewById(R.id.tv_ok);
        tv_ok.setText(R.string.ok);
        TextView tv_cancel = (TextView) dialogWindow.findViewById(R.id.tv_cancel);

        // dialog was just assigned, so this check only prevents showing it twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        // Deletion starts and the dialog closes at once. The outcome is handled later by the
        // subscribers in deleteTruck.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTruck();
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog field may still be null if the user never tapped delete. It is passed to
     * dismissShowing before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        dismissShowing(dialog);
        super.onDestroy();
    }

}
