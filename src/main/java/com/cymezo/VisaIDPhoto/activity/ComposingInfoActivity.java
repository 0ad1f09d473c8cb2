/*
 * Shows one print order loaded by its order_id_print. loadOrderDetail fetches the order with
 * getPrintInfo and gives a "200" answer to the data binding, which fills the layout; any other
 * answer only shows a toast. The toolbar home button and the back key both go through
 * navigateBack. It finishes this screen and, unless fromWhere is 1, first starts MainActivity in a
 * fresh task.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.binding.ComposingInfoBinding;
import com.cymezo.VisaIDPhoto.domain.OrderDetail;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Details of a print order: consignee, price and delivery state.
 */
public class ComposingInfoActivity extends BaseActivity {

    private ComposingInfoBinding binding;
    /**
     * 1 when opened from LocalPicActivity, which back returns to; otherwise back goes home.
     */
    private int fromWhere;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_composing_info);
        // A missing extra gives 0, which takes the path back to the home screen.
        fromWhere = getIntent().getIntExtra("fromWhere", 0);
        loadOrderDetail(getIntent().getStringExtra("order_id_print"));
    }

    private void loadOrderDetail(String orderIdPrint) {
        PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);
        photoApi.getPrintInfo(orderIdPrint).enqueue(new Callback<OrderDetail>() {
            @Override
            public void onResponse(Call<OrderDetail> call, Response<OrderDetail> response) {
                OrderDetail orderDetail = response.body();
                if (orderDetail != null && "200".equals(orderDetail.getCode())) {
                    // The binding receives the order only on success; until then the layout shows
                    // the binding's empty state.
                    binding.setOrderDetail(orderDetail);
                } else {
                    ToastUtil.showShortToast(getString(R.string.toast_message_fail));
                }
            }

            @Override
            public void onFailure(Call<OrderDetail> call, Throwable t) {
                ToastUtil.showShortToast("网络连接失败");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                // Returning true consumes the event, so the superclass does not also handle home.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    private void navigateBack() {
        if (fromWhere != 1) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, including the
            // order and payment screens, so MainActivity becomes the only one left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Runs on both paths; with fromWhere 1 the previous activity in the stack shows again.
        finish();
    }
}
