/*
 * Runs the payment screen for a print order, paying through Alipay or WeChat and then confirming
 * the order with the server. payment() shows a blocking progress dialog and starts one of two
 * paths. On the Alipay path the SDK call runs on its own thread. On the WeChat path the SDK's
 * result comes back as a WECHAT_PAYMENT_ACTION broadcast to PaymentResultReceiver. Both success
 * paths meet in confirmOrder(), which fetches the extract code, switches the screen to its success
 * layout and opens PayResultActivity. Failures go through the handler or the network callbacks,
 * which dismiss the dialog and show a toast.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.PayBean;
import com.cymezo.VisaIDPhoto.domain.bean.WxPayBean;
import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.AppPreferences;
import com.cymezo.VisaIDPhoto.util.ChannelReader;
import com.cymezo.VisaIDPhoto.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComposingPaymentActivity extends BaseActivity
{
	private static final int CHOICE_NORMAL_ICON = R.mipmap.choicenormal_icon;
	private static final int PAY_CHOOSING_ICON = R.mipmap.pay_choosing;

	/**
	 * Serialized spec taken from the launching intent; no method shown here reads it.
	 */
	private Spec spec;
	/**
	 * Order id used for every payment and confirmation request, for the local order record and for
	 * the detail screen. It is separate from orderId.
	 */
	private String orderIdPrint;

	private TextView serialNumberView;
	private String serialNumber;

	private CheckBox alipayCheckBox;
	private CheckBox wechatCheckBox;

	private Button payButton;

	/**
	 * Starts true so it matches initViews(), which marks the Alipay box as selected.
	 */
	private boolean useAlipay = true;
	private Button seeDetailButton;

	private LinearLayout successLayout;
	private LinearLayout selectLayout;
	private TextView selectTitleView;

	/**
	 * Id passed only to the extract-code request in loadPayResult().
	 */
	private String orderId;

	private AppPreferences orderStore;

	private PaymentResultReceiver paymentReceiver;
	private ProgressDialog progressDialog;

	private String composingPrice;

	private TextView rootWordView;

	private int backNumber;

	private boolean pendingFlag;

	/**
	 * Created on the thread that builds the activity, so background threads use it to get the
	 * failure UI onto that thread. Message 0 is the only case handled.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case 0:
					dismissProgressDialog();
					ToastUtil.showToast("支付失败", Toast.LENGTH_LONG);
					break;
			}
		}
	};

	public static final String WECHAT_PAYMENT_ACTION = "wechat_payment_action";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// readIntentExtras() must run before initViews(), because initViews() puts composingPrice
		// and serialNumber into text views.
		setContentView(R.layout.activity_composing_payment);

		readIntentExtras();
		initViews();

		orderStore = new AppPreferences(this);
		// Records the order locally as soon as the screen opens, before any payment is attempted.
		orderStore.addLocalOrder(orderIdPrint);

		paymentReceiver = new PaymentResultReceiver();
		// The receiver stays registered for the whole life of the activity and is removed in
		// onDestroy().
		registerReceiver(paymentReceiver, new IntentFilter(WECHAT_PAYMENT_ACTION));
	}

	private void showProgressDialog()
	{
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	private void dismissProgressDialog()
	{
		// Skips the dismiss once the activity is finishing, so a late callback does not touch the
		// dialog of a closing window.
		if (progressDialog != null && progressDialog.isShowing())
			if (!isFinishing())
			{
				progressDialog.dismiss();
			}
	}


	private void initViews()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);

		alipayCheckBox = (CheckBox) findViewById(R.id.pay_checkbox_alipay);
		selectTitleView = (TextView) findViewById(R.id.payment_select_title);
		wechatCheckBox = (CheckBox) findViewById(R.id.pay_checkbox_wechat);
		serialNumberView = (TextView) findViewById(R.id.payment_serial_number);

		selectLayout = (LinearLayout) findViewById(R.id.payment_select_layout);
		seeDetailButton = (Button) findViewById(R.id.payment_see_detail_btn);
		payButton = (Button) findViewById(R.id.payment_pay_btn);

		successLayout = (LinearLayout) findViewById(R.id.payment_on_success_layout);
		rootWordView = (TextView) findViewById(R.id.payment_root_word);
		rootWordView.setText(composingPrice);

		serialNumberView.setText(serialNumber);

		alipayCheckBox.setBackgroundResource(R.mipmap.pay_choosing);
		wechatCheckBox.setBackgroundResource(R.mipmap.choicenormal_icon);
	}

	public void readIntentExtras()
	{
		spec = (Spec) getIntent().getSerializableExtra("spec");
		orderIdPrint = getIntent().getStringExtra("order_id_print");
		serialNumber = getIntent().getStringExtra("serial_number");
		orderId = getIntent().getStringExtra("order_id");
		backNumber = getIntent().getIntExtra("back_number", 0);
		composingPrice = getIntent().getStringExtra("composing_price");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// seeDetailButton becomes visible only in showSuccessLayout(). Before payment,
				// "up" just closes the screen. After payment it returns to MainActivity.
				if (seeDetailButton.getVisibility() == View.GONE)
					finish();
				else
				{
					startActivity(new Intent(ComposingPaymentActivity.this, MainActivity.class));
					finish();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// Same rule as the home button: back to MainActivity only after a confirmed payment.
		if (seeDetailButton.getVisibility() == View.GONE)
			finish();
		else
		{
			startActivity(new Intent(ComposingPaymentActivity.this, MainActivity.class));
			finish();
		}

		super.onBackPressed();
	}

	public void payment(View view)
	{
		// The dialog cannot be cancelled. It stays up until a callback, the handler or the
		// confirmation step dismisses it.
		showProgressDialog();
		if (useAlipay)
			payWithAlipay();
		else
			payWithWechat();
	}

	public void selectWechat(View view)
	{
		useAlipay = false;
		alipayCheckBox.setBackgroundResource(CHOICE_NORMAL_ICON);
		wechatCheckBox.setBackgroundResource(PAY_CHOOSING_ICON);
	}

	public void selectAlipay(View view)
	{
		useAlipay = true;
		alipayCheckBox.setBackgroundResource(PAY_CHOOSING_ICON);
		wechatCheckBox.setBackgroundResource(CHOICE_NORMAL_ICON);
	}


	private void payWithAlipay()
	{
		PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);

		Map<String, String> map = new HashMap<>();
		map.put("back_number", backNumber + "");
		// print_type is "1" when the price text equals the composing_pay_fifteen string resource
		// and "2" for any other price.
		map.put("print_type", composingPrice.equals(getResources().getString(R.string.composing_pay_fifteen))?"1":"2");


		Call<PayBean> call = photoApi.printAlipayQianzheng(orderIdPrint, map);
		call.enqueue(new Callback<PayBean>()
		{
			@Override
			public void onResponse(Call<PayBean> call, final Response<PayBean> response)
			{
				final PayBean payBean = response.body();
				if (payBean != null && payBean.getCode().equals("200"))
				{
					final String orderString = payBean.getOrder_string();

					// payV2 blocks until the user leaves the Alipay flow, so it must run off the
					// main thread.
					Thread payThread = new Thread(new Thread()
					{
						@Override
						public void run()
						{
							PayTask task = new PayTask(ComposingPaymentActivity.this);
							Map<String, String> result = task.payV2(orderString, true);
							String resultStatus = result.get("resultStatus");
							// "9000" is Alipay's status for a successful payment
							if (resultStatus.equals("9000"))
							{
								confirmOrder(orderIdPrint);
							}
							else
							{
								// On failure the result screen opens with status 0 and an empty
								// order id. Message 0 then dismisses the dialog on the handler's
								// thread.
								PayResultActivity.launch(ComposingPaymentActivity.this, 0, "", serialNumber, composingPrice);
								handler.sendEmptyMessage(0);
							}
						}
					});
					payThread.start();
				}
				else
				{
					dismissProgressDialog();
					ToastUtil.showToast("获取支付信息失败", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(Call<PayBean> call, Throwable t)
			{
				showPayInfoError();
				dismissProgressDialog();
			}
		});
	}

	private void payWithWechat()
	{
		ToastUtil.logDebug("WECHATPAY start");

		PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);

		ToastUtil.logDebug("orderID: " + orderIdPrint);

		// Unlike the Alipay request, this one sends only the back number and no print type.
		Call<WxPayBean> call = photoApi.getWechatpayPrint(orderIdPrint, backNumber + "");
		call.enqueue(new Callback<WxPayBean>()
		{
			@Override
			public void onResponse(Call<WxPayBean> call, Response<WxPayBean> response)
			{
				WxPayBean wxPayBean = response.body();
				if (wxPayBean == null)
				{
					dismissProgressDialog();
					ToastUtil.showToast("获取支付信息失败", Toast.LENGTH_LONG);
				}
				else
				{
					if (wxPayBean.getCode().equals("200"))
					{
						WxPayBean.PayString payString = wxPayBean.getOrder_string();

						IWXAPI iwXapi = WXAPIFactory.createWXAPI(ComposingPaymentActivity.this.getApplicationContext(), "YOUR_WECHAT_APP_ID");
						iwXapi.registerApp("YOUR_WECHAT_APP_ID");

						// The server supplies partner id, prepay id, timestamp and signature. App
						// id, nonce and package value are set here.
						PayReq request = new PayReq();
						request.appId = "YOUR_WECHAT_APP_ID";
						request.nonceStr = "4740a32785f84bb4bc959056120ab36d";
						request.packageValue = "Sign=WXPay";

						request.partnerId = payString.getPartnerid();
						request.prepayId = payString.getPrepayid();
						request.timeStamp = payString.getTimestamp();
						request.sign = payString.getSign();

						ToastUtil.logDebug("paystring: " + payString.toString());
						ToastUtil.logDebug("parted: " + request.partnerId);

						// Only sends the request. The outcome arrives later as a broadcast, and
						// the progress dialog stays showing until then.
						iwXapi.sendReq(request);
					}
					else
					{
						dismissProgressDialog();
						ToastUtil.showToast("获取支付信息失败", Toast.LENGTH_LONG);
					}
				}
			}

			@Override
			public void onFailure(Call<WxPayBean> call, Throwable t)
			{
				showPayInfoError();
				dismissProgressDialog();
			}
		});
	}

	private void showPayInfoError()
	{
		ToastUtil.showToast("获取支付信息失败", Toast.LENGTH_LONG);
	}

	private String getDeviceChannel()
	{
		// Channel value sent with the payment confirmation, logged at error level under the tag
		// "leqi".
		String deviceId = ChannelReader.getChannel(getApplicationContext());
		Log.e("leqi", deviceId);
		return deviceId;
	}

	private void confirmOrder(final String orderId)
	{
		Log.d("order_id", orderId);
		Timer timer = new Timer();
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);
				// Runs on the Timer's thread; Retrofit's enqueue delivers the callbacks below on
				// the Android main thread.
				Call<BaseBean> call = photoApi.confirmPayment(orderId, getDeviceChannel());
				Log.d("URL", "网址是：  " + call.request().url());

				call.enqueue(new Callback<BaseBean>()
				{
					@Override
					public void onResponse(Call<BaseBean> call, Response<BaseBean> response)
					{
						BaseBean baseBean = response.body();

						if (baseBean == null)
						{
							ToastUtil.showShortToast("未获取有效信息");
							dismissProgressDialog();
						}
						else
						{
							if (baseBean.getCode().equals("200"))
							{
								dismissProgressDialog();
								showSuccessLayout();

								// Stores the confirmed order id here, which is orderIdPrint for
								// both payment paths.
								orderStore.addLocalOrder(orderId);

								Log.d("PAY", "支付完成");
								// Uses the orderId field from the intent, not the orderIdPrint
								// passed into this method.
								loadPayResult(ComposingPaymentActivity.this.orderId);
							}
							else
							{
								ToastUtil.showShortToast("未获取有效信息");
								dismissProgressDialog();
							}
						}
					}

					@Override
					public void onFailure(Call<BaseBean> call, Throwable t)
					{
						ToastUtil.showShortToast("未获取有效信息");
						dismissProgressDialog();
					}
				});
			}
		};

		// confirm the order on the server after a short delay
		timer.schedule(task, 1500);

	}

	/**
	 * Flipping seeDetailButton to visible also changes how back and "up" navigate.
	 */
	private void showSuccessLayout()
	{
		payButton.setVisibility(View.GONE);
		seeDetailButton.setVisibility(View.VISIBLE);
		selectLayout.setVisibility(View.GONE);
		selectTitleView.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy()
	{
		if (paymentReceiver != null)
		{
			unregisterReceiver(paymentReceiver);
			paymentReceiver = null;
		}
		super.onDestroy();
	}

	public void seeOrderDetail(View view)
	{
		Intent intent = new Intent(this, ComposingInfoActivity.class);
		intent.putExtra("order_id_print", orderIdPrint);
		startActivity(intent);
	}

	private class PaymentResultReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A missing "code" extra defaults to 100, so it counts as a failure. Only 0 leads to
			// confirmation.
			int errCode = intent.getIntExtra("code", 100);
			if (errCode == 0)
			{
				confirmOrder(orderIdPrint);
			}
			else
			{
				handler.sendEmptyMessage(0);
			}
		}
	}

	private void loadPayResult(final String orderId)
	{
		PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);
		Call<ResponseBody> call = photoApi.getExtractCode(orderId);
		ToastUtil.logDebug("网址是" + call.request().url().toString());
		call.enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
				try
				{
					// string() consumes the body. It is read here only to log it.
					if (response.body() != null)
						ToastUtil.logDebug("" + response.body().string());
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				// Records the intent's orderId locally in addition to the print order id stored
				// earlier.
				orderStore.addLocalOrder(orderId);

				// Status 1 passes orderIdPrint to the result screen. The failure branch below
				// passes status 0 and an empty id.
				PayResultActivity.launch(ComposingPaymentActivity.this, 1, orderIdPrint, serialNumber, composingPrice);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				PayResultActivity.launch(ComposingPaymentActivity.this, 0, "", serialNumber, composingPrice);

				ToastUtil.logDebug("请求失败：" + call.request().url() + t.toString());
			}
		});
	}
}
