/*
 * Collects the consignee and sheet count for a print order and submits them. onCreate reads the
 * order extras, then initViews shows the print sheet image and serial number and fills the form
 * from the last saved consignee. submitOrder checks the three fields, saves them, builds an
 * OrderDetail from the chosen count, and posts it with printPhoto while a non-cancelable dialog is
 * open. A "200" answer forwards every extra plus the price text to ComposingPaymentActivity. Any
 * other answer or a network failure only shows a toast and leaves the form as it is for a retry.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.OrderDetail;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.ComposingBean;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.AppPreferences;
import com.cymezo.VisaIDPhoto.util.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Print order: shows the print sheet, takes the consignee and the price (1 sheet 15, 2 sheets 30)
 * and sends them before the payment.
 */
public class ComposingActivity extends BaseActivity {

    /**
     * spec, orderId and backNumber are not used on this screen; they are only passed on to the
     * payment screen.
     */
    private Spec spec;
    private String orderIdPrint;
    private String serialNumber;
    private String composingUrl;
    private String orderId;
    /**
     * Defaults to 0 when the intent has no "back_number" extra.
     */
    private int backNumber;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private RadioGroup priceGroup;
    private ProgressDialog progressDialog;
    private AppPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composing);
        // Must run before initViews, which displays serialNumber and composingUrl.
        readIntentExtras();
        // Created before initViews because the form is filled from it there.
        preferences = new AppPreferences(this);
        initViews();
    }

    private void readIntentExtras() {
        spec = (Spec) getIntent().getSerializableExtra("spec");
        orderIdPrint = getIntent().getStringExtra("order_id_print");
        serialNumber = getIntent().getStringExtra("serial_number");
        composingUrl = getIntent().getStringExtra("composingUrl");
        orderId = getIntent().getStringExtra("order_id");
        backNumber = getIntent().getIntExtra("back_number", 0);
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.composing_name_edit);
        phoneEdit = (EditText) findViewById(R.id.composing_phone_edit);
        addressEdit = (EditText) findViewById(R.id.composing_address_edit);
        priceGroup = (RadioGroup) findViewById(R.id.composing_price_group);
        ((TextView) findViewById(R.id.composing_serial_number)).setText(serialNumber);
        // composingUrl is a path relative to the image host and is appended to it.
        ImageLoader.getInstance().displayImage("http://images.demo-host.example/" + composingUrl,
                (ImageView) findViewById(R.id.composing_image));

        // The last consignee entered is offered again; missing keys leave the field empty.
        Map<String, String> info = preferences.getComposingInfo();
        nameEdit.setText(info.get("name"));
        phoneEdit.setText(info.get("phone"));
        addressEdit.setText(info.get("address"));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交订单...");
        progressDialog.setCancelable(false);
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

    public void submitOrder(View view) {
        // The input is trimmed, so whitespace-only input counts as empty and blocks the submit.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
            ToastUtil.showShortToast("请填写完整的收货信息");
            return;
        }
        // The input is stored before the request, so it is offered again next time even if the
        // submit fails.
        preferences.saveComposingInfo(name, phone, address);

        // print_type 1 is one sheet for 15, 2 two sheets for 30, as OrderDetail.getPrice reads it.
        int printType = priceGroup.getCheckedRadioButtonId() == R.id.composing_price_thirty ? 2 : 1;
        // Uses the same one-or-two choice as printType, so the price text always matches the sheet
        // count sent to the server.
        final String price = getString(printType == 1 ? R.string.composing_pay_fifteen : R.string.composing_pay_thirty);
        // The first argument is the count followed by 版; for example, printType 2 gives "2版".
        OrderDetail order = new OrderDetail(printType + "版", price, orderIdPrint, name, phone, address,
                printType, null, null, null);
        // The serial number is not a constructor argument, so it is set here before the object is
        // serialized.
        order.setSerial_number(serialNumber);
        // Gson writes the field names and leaves out the empty delivery fields.
        RequestBody body = RequestBody.create(MediaType.parse(AppConstants.JSON_MEDIA_TYPE), new Gson().toJson(order));

        // Shown only after validation passes; both callbacks close it through
        // dismissProgressDialog.
        progressDialog.show();
        PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);
        photoApi.printPhoto(body).enqueue(new Callback<ComposingBean>() {
            @Override
            public void onResponse(Call<ComposingBean> call, Response<ComposingBean> response) {
                dismissProgressDialog();
                ComposingBean composingBean = response.body();
                if (composingBean != null && "200".equals(composingBean.getCode())) {
                    Intent intent = new Intent(ComposingActivity.this, ComposingPaymentActivity.class);
                    intent.putExtra("spec", spec);
                    intent.putExtra("order_id_print", orderIdPrint);
                    intent.putExtra("serial_number", serialNumber);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("back_number", backNumber);
                    // price is final so this callback can read it; the payment screen receives the
                    // same text the user chose.
                    intent.putExtra("composing_price", price);
                    startActivity(intent);
                } else {
                    // Nothing is cleared on failure, so the user can submit again straight away.
                    ToastUtil.showShortToast("提交订单失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<ComposingBean> call, Throwable t) {
                dismissProgressDialog();
                ToastUtil.showShortToast("网络连接失败");
            }
        });
    }

    private void dismissProgressDialog() {
        // The callback can arrive after the user has left, so the dialog is only dismissed while
        // it is showing and the activity is not finishing.
        if (progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
