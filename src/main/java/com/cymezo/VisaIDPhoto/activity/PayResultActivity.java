/*
 * Shows a payment outcome built only from the extras that launch sets. The status decides the
 * heading text and its color, and whether the detail button is shown. seeOrderDetail opens
 * ComposingInfoActivity for the stored order id and finishes this screen.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;

/**
 * Outcome of a print order payment: status 1 is paid, 0 failed. Only a paid order leads on to its
 * details.
 */
public class PayResultActivity extends BaseActivity {

    private String orderIdPrint;

    /**
     * Use this to start the screen so that all four extras are present; price is the amount
     * without the unit, for example "15" is shown as "15元".
     */
    public static void launch(Context context, int status, String orderIdPrint, String serialNumber, String price) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("order_id_print", orderIdPrint);
        intent.putExtra("serial_number", serialNumber);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // A missing status defaults to 0, and any value other than 1 is shown as a failure.
        boolean success = getIntent().getIntExtra("status", 0) == 1;
        orderIdPrint = getIntent().getStringExtra("order_id_print");

        TextView statusText = (TextView) findViewById(R.id.pay_result_status);
        statusText.setText(success ? "支付成功" : "支付失败");
        statusText.setTextColor(getResources().getColor(success ? R.color.pay_result_success : R.color.text_red));
        ((TextView) findViewById(R.id.pay_result_serial_number)).setText(getIntent().getStringExtra("serial_number"));
        ((TextView) findViewById(R.id.pay_result_price)).setText(getIntent().getStringExtra("price") + "元");
        // Hidden with GONE, so a failed payment cannot reach seeOrderDetail.
        findViewById(R.id.pay_result_detail_button).setVisibility(success ? View.VISIBLE : View.GONE);
    }

    public void seeOrderDetail(View view) {
        Intent intent = new Intent(this, ComposingInfoActivity.class);
        // No fromWhere extra is sent, so back from the details screen starts MainActivity as a
        // fresh task.
        intent.putExtra("order_id_print", orderIdPrint);
        startActivity(intent);
        // Finished so this screen is not left in the stack under the details screen.
        finish();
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
}
