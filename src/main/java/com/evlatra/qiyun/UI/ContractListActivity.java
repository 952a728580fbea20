/*
 * Shows a vertical list of contracts and opens the transport contract confirmation screen when a
 * row is tapped. onCreate sets the layout, builds the list with its adapter and click listener,
 * and then fills it.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.adapter.ContractListAdapter;
import com.evlatra.qiyun.httpservice.Model.CommonResult;

public class ContractListActivity extends RxBaseActivity {
    private RecyclerView recyclerView;
    private ContractListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        // The adapter has to exist before loadContracts adds data to it.
        intialRecyclerView();
        loadContracts();
    }

    private void intialRecyclerView() {
        setWhiteStatusBar();
        recyclerView = findViewById(R.id.rv_contract);
        adapter = new ContractListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    private void loadContracts() {
        // Adds one freshly constructed CommonResult as the list's only row; nothing is fetched
        // here.
        CommonResult results = new CommonResult();

        adapter.addData(results);
    }

    /**
     * As a field initializer this runs when the activity is constructed, before onCreate, so the
     * listener already exists when intialRecyclerView attaches it.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(ContractListActivity.this, TransportContractConfirmActivity.class);
            // Every row opens the same screen with status 0; the tapped position and item are not
            // passed on.
            intent.putExtra("status", 0);
            startActivity(intent);
        }
    };
}
