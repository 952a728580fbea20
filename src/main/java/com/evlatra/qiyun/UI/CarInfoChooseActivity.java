/*
 * Serves as one list screen for two choices, selected by the Intent int extra "type": 0 picks a
 * car type and 1 picks a car length. The title, the request that fills the list and the result key
 * all switch on type. Tapping an item returns its ItemValue to the caller with RESULT_OK and
 * closes the screen. Any other type value leaves the title unset, makes no request and keeps the
 * list empty.
 */
package com.evlatra.qiyun.UI;

import io.reactivex.functions.Consumer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.adapter.CarChooseAdapter;
import com.evlatra.qiyun.httpservice.Model.ListItemModel;
import com.evlatra.qiyun.httpservice.QiyunHttpApi;

import java.util.ArrayList;
import java.util.List;

public class CarInfoChooseActivity extends RxBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_list)
    RecyclerView      mRvList;
    CarChooseAdapter  adapter;
    /**
     * Read from the Intent in onCreate before initViews and loadData, since both of them branch on
     * it.
     */
    int               type   = 0;        // 0,车型选择    1 车长选择
    QiyunHttpApi      truckApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info_choose);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        initViews();
        loadData();
    }

    private void initViews() {
        initHeader();
        // The adapter starts with an empty list so the RecyclerView can be attached before the
        // request returns. Item clicks are routed to this activity's onItemClick.
        adapter = new CarChooseAdapter(this, new ArrayList<ListItemModel>(), iconTypeface);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initHeader() {
        TextView tvLeftIcon = (TextView) findViewById(R.id.tv_header_left);
        TextView tvCenter = (TextView) findViewById(R.id.tv_header_center);
        tvLeftIcon.setTypeface(iconTypeface);
        tvLeftIcon.setText(R.string.header_icon_back);
        if (type == 0) {
            tvCenter.setText(R.string.car_info_choose_cartype_title);
        } else if (type == 1) {
            tvCenter.setText(R.string.car_info_choose_carlength_title);
        }

    }

    /**
     * The list stays empty until a result arrives; a failed request leaves it empty.
     */
    @SuppressLint("CheckResult")
    private void loadData() {
        truckApi = new QiyunHttpApi();
        if (type == 0) {         // 车型
            // Type 0 loads from getListItems. Each successful result replaces the adapter's whole
            // data set.
            truckApi.getListItems().subscribe(new Consumer<List<ListItemModel>>() {
                @Override
                public void accept(List<ListItemModel> listItemModels) throws Exception {
                    adapter.setNewData(listItemModels);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        } else if (type == 1) {   // 车长
            // Type 1 loads its entries from getOptionItems instead.
            truckApi.getOptionItems().subscribe(new Consumer<List<ListItemModel>>() {
                @Override
                public void accept(List<ListItemModel> listItemModels) throws Exception {
                    adapter.setNewData(listItemModels);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }
    }


    @OnClick(R.id.tv_header_left)
    void clickLeft() {
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        // Reads the tapped entry from the adapter's current data and returns its ItemValue, not
        // any display text.
        String content = ((ListItemModel) baseAdapter.getData().get(position)).ItemValue;
        Intent intent = new Intent();
        // The list is filled only for type 0 or 1, so a click can only happen in one of these two
        // branches. The caller reads "carType" or "carLength" to match.
        if (type == 0) {         // 车型
            intent.putExtra("carType", content);
        } else if (type == 1) {   // 车长
            intent.putExtra("carLength", content);
        }
        setResult(RESULT_OK , intent);
        finish();
    }

}
