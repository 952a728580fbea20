/*
 * Shows the signed-in user's own QR code with a name, an avatar and a certification badge. The
 * screen is first filled from values cached in preferences (realname_key, user_avatar, user_state,
 * my_qr). It then asks the server for fresh data and, on success, redraws those views, stores
 * user_state and a new my_qr JSON, and regenerates the QR bitmap. The payload is a Gson-serialised
 * QrModel, the class that QRScanActivity parses. The bitmap is sized to mImgQr, whose measured
 * size is read in a runnable posted after layout.
 */
package com.evlatra.qiyun.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.BitmapUtils;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.PreferenceUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.glide.CircleCropTransform;
import com.evlatra.qiyun.glide.RoundedCornersTransformation;
import com.evlatra.qiyun.httpservice.Model.MyQrResult;
import com.evlatra.qiyun.httpservice.Model.QrModel;
import com.evlatra.qiyun.httpservice.ProgressSubscriber;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

public class QrMyActivity extends RxBaseActivity implements View.OnClickListener
{
    /**
     * Both stay 0 until the runnable posted in loadUserInfo reads the measured size of mImgQr.
     */
    private int qrWidth;
    private int qrHeight;

    @BindView(R.id.img_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.tv_img_secure)
    ImageView mTvImgSecure;
    @BindView(R.id.img_qr)
    ImageView mImgQr;
    @BindView(R.id.img_avatar_qr)
    ImageView mImgAvatarQr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        ButterKnife.bind(this);
        initUi();
        // The header must be set up before loadData; the cached values are shown before the
        // network fetch replaces them.
        loadData();
    }

    private void initUi()
    {
        initHeader();
    }

    private void initHeader()
    {
        // The header views are found with findViewById rather than bound, and the back arrow's
        // clicks are routed to onClick.
        StatusBarUtils.setColor(QrMyActivity.this, R.color.color_my_qr);
        TextView tvLeft = (TextView) findViewById(R.id.tv_header_left);
        TextView tvCenter = (TextView) findViewById(R.id.tv_header_center);
        tvLeft.setTypeface(iconTypeface);
        tvLeft.setOnClickListener(this);
        tvLeft.setText(R.string.header_icon_back);

        tvCenter.setText(R.string.my_qr_title);
        View view = findViewById(R.id.layout_header);
        view.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.color_my_qr));
    }

    private void loadData()
    {
        loadUserInfo();
        fetchMyQr();
    }

    private void loadUserInfo()
    {
        // With nothing cached the name starts empty until the fetch succeeds.
        mTvUsername.setText(PreferenceUtils.getString(this, "realname_key", ""));
        // mImgAvatar shows a circle-cropped avatar, with the default image as placeholder and on
        // error.
        Glide.with(QrMyActivity.this).load(StringUtils.toImageUrl(PreferenceUtils.getString(QiyunApplication.getInstance(), "user_avatar", ""))).asBitmap().centerCrop()
                .error(R.mipmap.img_avatar_default_qr).placeholder(R.mipmap.img_avatar_default_qr)
                .transform(new CircleCropTransform(QrMyActivity.this)).into(mImgAvatar);
        // State 2 means certified. Any other value, including the default 0 when nothing is
        // cached, shows the uncertified badge.
        if (2 == PreferenceUtils.getInt(QiyunApplication.getInstance(),
                "user_state", 0))
        {
            mTvImgSecure.setImageResource(R.mipmap.icon_user_certified);
        }
        else
        {
            mTvImgSecure.setImageResource(R.mipmap.icon_user_no_certified);
        }

        // The small avatar on the QR code uses rounded corners with radius argument 10 when drawn
        // from the cached URL.
        Glide.with(QrMyActivity.this).load(StringUtils.toImageUrl(PreferenceUtils.getString(QiyunApplication.getInstance(),
                "user_avatar", "")))
                .transform(new CenterCrop(QrMyActivity.this), new RoundedCornersTransformation(QrMyActivity.this, 10))
                .error(R.mipmap.avatar_default_driver_circle).placeholder(R.mipmap.avatar_default_driver_circle)
                .into(mImgAvatarQr);

        final String myQr = PreferenceUtils.getString(this, "my_qr", "");
        // the view size is only known after layout
        mImgQr.post(new Runnable() {
            @Override
            public void run() {
                qrWidth = mImgQr.getWidth();
                qrHeight = mImgQr.getHeight();
                // With no cached payload the QR view stays blank until fetchMyQr succeeds.
                if (!StringUtils.isEmpty(myQr)) {
                    mImgQr.setImageBitmap(BitmapUtils.createQrBitmap(myQr, qrWidth, qrHeight));
                }
            }
        });
    }

    private void fetchMyQr() {
        QiyunHttpApi qiyunHttpApi = new QiyunHttpApi();
        qiyunHttpApi.getMyQr().subscribe(new ProgressSubscriber(new ProgressSubscriber.ProgressResultListener<MyQrResult>() {
            @Override
            public void onSuccess(MyQrResult result) {
                if (result.error.ErrorCode == 0) {
                    mTvUsername.setText(result.ORGName);
                    Glide.with(QrMyActivity.this).load(StringUtils.toImageUrl(result.HeadImgUrl)).asBitmap().centerCrop()
                            .error(R.mipmap.img_avatar_default_qr).placeholder(R.mipmap.img_avatar_default_qr)
                            .transform(new CircleCropTransform(QrMyActivity.this)).into(mImgAvatar);

                    // On refresh the avatar on the QR code is circle-cropped instead of rounded.
                    Glide.with(QrMyActivity.this).load(StringUtils.toImageUrl(result.HeadImgUrl))
                            .transform(new CenterCrop(QrMyActivity.this), new CircleCropTransform(QrMyActivity.this))
                            .error(R.mipmap.avatar_default_driver_circle)
                            .placeholder(R.mipmap.avatar_default_driver_circle)
                            .into(mImgAvatarQr);
                    if (result.userState == 2) {
                        mTvImgSecure.setImageResource(R.mipmap.icon_user_certified);
                    } else {
                        mTvImgSecure.setImageResource(R.mipmap.icon_user_no_certified);
                    }
                    // Caching the state lets the next visit show the right badge before the fetch
                    // completes.
                    PreferenceUtils.putInt(QiyunApplication.getInstance(), "user_state", result.userState);

                    QrModel qrModel = new QrModel();
                    qrModel.orgid = result.ORGID;
                    qrModel.QRCodeID = result.QRCodeID;
                    // The concatenation gives the string form QRScanActivity compares against; for
                    // example, a numeric 10 becomes "10". OrderID is left unset in the user's own
                    // code.
                    qrModel.QRCodeType = "" + result.QRCodeType;

                    Gson gson = new Gson();
                    final String qrModelStr = gson.toJson(qrModel);
                    // Stored so the next visit can draw the code at once from the cache.
                    PreferenceUtils.putString(QrMyActivity.this, "my_qr", qrModelStr);
                    // qrWidth and qrHeight come from the layout callback posted in loadUserInfo,
                    // which runs before this one.
                    mImgQr.post(new Runnable() {
                        @Override
                        public void run() {
                            mImgQr.setImageBitmap(BitmapUtils.createQrBitmap(qrModelStr, qrWidth, qrHeight));
                        }
                    });
                }
                else {
                    // On a server error the message is shown and the cached views stay as they
                    // are.
                    Toast.makeText(QrMyActivity.this, result.error.ErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Toast.makeText(QrMyActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, this, false));
    }

    @Override
    public void onClick(View v)
    {
        // Only the back arrow registers this listener.
        if(v.getId() == R.id.tv_header_left)
        {
            finish();
        }
    }
}
