/*
 * Lists the orders whose ids are stored in app preferences and lets the user open or delete them.
 * On creation it posts those ids with the app's version code to the server, appends the returned
 * order records to the list shown by the adapter, and writes the returned ids back to preferences.
 * The user can check all orders, then delete the checked ones after confirming; they leave the
 * list only when the server answers "200". Tapping an order opens the extraction page or the
 * composing page, chosen by its is_print flag.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.adapter.LocalPicAdapter;
import com.cymezo.VisaIDPhoto.binding.LocalPicBinding;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.bean.LocalOrderBean;
import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.AppPreferences;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalPicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LocalPicBinding binding;
    private LocalPicAdapter orderAdapter;
    /**
     * The adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<LocalOrderBean.OrderList> orderList = new ArrayList<>();
    private List<String> orderIds;
    private ProgressDialog progressDialog;
    private AppPreferences orderStorage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_local_pic);
        // Storage must be read before loadOrders sends orderIds; the adapter is set up afterwards
        // but before the callback, which runs later on the main thread.
        initStorage();
        initProgressDialog();
        loadOrders();
        setupOrderList();
    }

    private void initStorage() {
        orderStorage = new AppPreferences(this);
        orderIds = orderStorage.getLocalOrderList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupOrderList() {
        orderAdapter = new LocalPicAdapter(this, orderList);
        binding.orderListView.setAdapter(orderAdapter);
        binding.orderListView.setOnItemClickListener(this);
        binding.orderListView.setEmptyView(binding.emptyTextView);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.dialog_title_local));
        // Not cancelable, so the user cannot touch the list while a request is running.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.dialog_content_loading));
    }

    //common issue:先设置对话框的内容，然后再过段时间去获取结果，在这之前要保证进度对话框是显示上去的
    private void showProgress() {
        if (progressDialog == null) {
            initProgressDialog();
        }
        // A dialog already showing is dismissed and shown again, so it is visible with its current
        // message.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadOrders() {
        showProgress();
        PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);
        JSONArray orderArray = new JSONArray();
        // With no stored ids the server still gets an empty order_list array.
        for (String order : orderIds) {
            orderArray.put(order);
        }
        PackageManager manager = getPackageManager();
        int versionCode = 1;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("version_number", versionCode + "");
            params.put("order_list", orderArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        photoApi.checkPicBody(RequestBody.create(MediaType.parse(AppConstants.JSON_MEDIA_TYPE),
                params.toString())).enqueue(new Callback<LocalOrderBean>() {
            @Override
            public void onResponse(Call<LocalOrderBean> call, Response<LocalOrderBean> response) {
                hideProgress();
                LocalOrderBean body = response.body();
                if (body == null) {
                    Toast.makeText(LocalPicActivity.this, getString(R.string.toast_message_fail), Toast.
                            LENGTH_SHORT).show();
                } else {
                    // Records are appended, not replacing the list; this runs once per onCreate.
                    orderList.addAll(body.getOrder_list());
                    orderAdapter.notifyDataSetChanged();
                    storeOrderIds(orderList);
                }
            }

            @Override
            public void onFailure(Call<LocalOrderBean> call, Throwable t) {
                hideProgress();
                Toast.makeText(LocalPicActivity.this, getString(R.string.toast_message_fail), Toast.
                        LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inserting each id at index 0 reverses the order, e.g. server records A, B, C are stored as
     * C, B, A. The old stored list is cleared first, so only ids the server returned remain.
     */
    private void storeOrderIds(List<LocalOrderBean.OrderList> orderList) {
        List<String> orders = new ArrayList<>();
        for (LocalOrderBean.OrderList order : orderList) {
            orders.add(0, order.getOrder_id());
        }
        orderStorage.clearLocalOrderList();
        orderStorage.setLocalOrderList(orders);
    }

    public void chooseAll(View view) {
        for(LocalOrderBean.OrderList order : orderList){
            // Every order takes the select-all box's current state, checked or unchecked.
            order.setChecked(binding.selectAllCheckBox.isChecked());
        }
        orderAdapter.notifyDataSetChanged();
    }

    public void deleteSelected(View view) {
        List<String> checkedOrders = orderAdapter.getCheckedOrderIds();
        // With nothing checked only a toast appears and no dialog or request follows.
        if(checkedOrders.size()==0){
            Toast.makeText(this,"未选择有效内容",Toast.LENGTH_LONG).show();
        }else{
            confirmDelete(checkedOrders);
        }
    }

    private void confirmDelete(final List<String> orders) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_title_local))
                .setMessage(getString(R.string.dialog_content_delete))
                .setNegativeButton(getString(R.string.dialog_btn_negative), null)
                .setPositiveButton(getString(R.string.dialog_btn_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is sent only on the positive button; the negative button
                        // just closes the dialog.
                        deleteOrders(orders);
                    }
                })
                .show();
    }

    private void deleteOrders(final List<String> orders) {
        progressDialog.setMessage(getString(R.string.dialog_content_loading));
        showProgress();
        PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);
        Map<String, List<String>> params = new HashMap<>();
        params.put("order_list", orders);
        // Serialized as an object with one key, order_list, holding the checked ids.
        String jsonBody = JSON.toJSONString(params);
        photoApi.deletePics(RequestBody.create(MediaType.parse(AppConstants.JSON_MEDIA_TYPE), jsonBody))
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        hideProgress();
                        if (response.body() == null) {
                            Toast.makeText(LocalPicActivity.this, getString(R.string.toast_message_fail),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Any code other than "200" leaves the list as it is, with no message
                            // shown.
                            if (response.body().getCode().equals("200")) {
                                removeDeletedOrders(orders);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        hideProgress();
                    }
                });
    }

    private void removeDeletedOrders(List<String> deletedOrders) {
        // Matches are collected first and removed together, so the list is not changed while it is
        // being iterated.
        List<LocalOrderBean.OrderList> toBeRemoved = new ArrayList<>();
        for (int i = 0; i < orderList.size(); i++) {
            if (deletedOrders.contains(orderList.get(i).getOrder_id())) {
                toBeRemoved.add(orderList.get(i));
            }
        }
        // Only the displayed list changes; the ids stored in preferences are not touched here.
        orderList.removeAll(toBeRemoved);
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only is_print values 0 and 1 open a page; any other value does nothing.
        if(orderList.get(position).getIs_print()==0) {
            // 打开提取界面
            openExtractPage(position);
        }else if(orderList.get(position).getIs_print()==1){
            // 打开合成图界面
            openComposingPage(position);
        }
    }

    private void openExtractPage(int position) {
        Intent intent = new Intent(this,ExtractPicActivity.class);
        intent.putExtra("order_id",orderList.get(position).getOrder_id());
        intent.putExtra("spec_id",orderList.get(position).getSpec_id());
        // "local" makes ExtractPicActivity simply finish and return here on back.
        intent.putExtra("page","local");
        startActivity(intent);
    }

    private void openComposingPage(int position) {
        Intent intent = new Intent(this, ComposingInfoActivity.class);
        intent.putExtra("order_id_print", orderList.get(position).getOrder_id());
        intent.putExtra("fromWhere",1);
        startActivity(intent);
    }
}
