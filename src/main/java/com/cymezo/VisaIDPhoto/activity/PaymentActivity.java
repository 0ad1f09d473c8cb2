/*
 * Runs a payment screen for one photo order. It reads the order, fee and spec from the launching
 * intent. It lowers the fee by one yuan each for a WeChat Moments share and an app-market comment,
 * and checks a promotion code with the server. It then pays through Alipay, WeChat Pay or a
 * free-code request. Per-order share flags and the comment flag live in AppPreferences, so they
 * outlive the activity. Every payment path ends in confirmOrder or the free-code call, which both
 * open ExtractPicActivity on success, or in a toast with the progress dialog dismissed.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.config.AppConstants;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.GenerateExtractCodeBean;
import com.cymezo.VisaIDPhoto.domain.bean.PayBean;
import com.cymezo.VisaIDPhoto.domain.bean.PromotionBean;
import com.cymezo.VisaIDPhoto.domain.bean.WxPayBean;
import com.cymezo.VisaIDPhoto.domain.bean.base.BaseBean;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.AppPreferences;
import com.cymezo.VisaIDPhoto.util.ChannelReader;
import com.cymezo.VisaIDPhoto.util.DiscountCodeTransformation;
import com.cymezo.VisaIDPhoto.util.MarketUtil;
import com.cymezo.VisaIDPhoto.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends BaseActivity {
    private static final int choiceNormalIconId = R.mipmap.choicenormal_icon;
    private static final int payChoosingIconId = R.mipmap.pay_choosing;
    /**
     * Broadcast action this activity listens for in PaymentResultReceiver; a sender must put an
     * int "code" extra, where 0 means the WeChat payment succeeded.
     */
    public static final String WECHAT_PAYMENT_ACTION = "wechat_payment_action";
    private CheckBox wechatCheckBox;
    private String orderId;
    private String serialNumber;
    private EditText discountEditText;
    private PaymentResultReceiver paymentReceiver;
    private RelativeLayout shouldPayLayout;
    private RelativeLayout discountLayout;
    private TextView discountRootWord;
    private TextView discountSuffix;
    private TextView shouldPayRootWord;
    private TextView shouldPaySuffix;
    private TextView totalRootWord;
    private TextView totalSuffix;
    private Spec spec;
    /**
     * Check option taken from the intent with default 1; it is sent as the "check" parameter only
     * when it differs from 1.
     */
    private int isChecked;
    /**
     * Order price in yuan as a float; it is converted to cents with (int) (fee * 100) wherever a
     * price is shown or compared.
     */
    private float fee;
    private int backNumber;
    private RelativeLayout shareLayout;
    private ProgressDialog progressDialog;
    /**
     * 同步使用支付宝支付，默认使用该方法
     */
    private CheckBox alipayCheckBox;
    /**
     * Default payment route; initViews highlights the Alipay checkbox so the UI matches this
     * initial value.
     */
    private boolean useAlipay = true;
    /**
     * Click times in milliseconds, used to ignore repeat taps: 2000 ms for payment and 3000 ms for
     * sharing.
     */
    private long lastPayClickTime = 0, lastShareClickTime = 0;
    /**
     * Flags of 0 or 1 sent to the server as "is_share" and "is_comment" when requesting payment
     * information.
     */
    private int isShared = 0;
    private int isCommented = 0;
    private RelativeLayout commentLayout;
    /**
     * Holds the last code the server accepted in applyPromotionCode, and is sent with every
     * payment and free-code request.
     */
    private String promotionCode = "";
    private boolean keyboardShowing;
    /**
     * True when the amount due reaches 0 cents; payment() then requests a free extract code
     * instead of starting a paid flow.
     */
    private boolean isFullyDiscounted = false;
    /**
     * Last code submitted for checking; the editor action and the keyboard-hide listener both
     * compare against it, so the same code is not checked twice in a row.
     */
    private String lastPromotionCode = "";
    /**
     * Set to 2 when an app market was found and 1 when none was; onPause acts on 2 and onStop acts
     * on 1.
     */
    int shareStep;
    AppPreferences paymentStore;
    /**
     * Created on the main thread during construction, so its messages run on the UI thread even
     * when they are sent from the Alipay worker thread or the broadcast receiver.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is the shared failure path for Alipay and WeChat results that are not
                // successful.
                case 0:
                    dismissProgressDialog();
                    ToastUtil.showToast("支付失败", 1);
                    break;
            }

        }


    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ToastUtil.logDebug("savedInstanceState");
            // readIntentExtras runs afterwards and assigns fee again from the intent extra.
            fee = savedInstanceState.getFloat("fee");
        }
        ToastUtil.logDebug("onCreate");
        setContentView(R.layout.activity_payment);
        readIntentExtras();
        initViews();
        paymentStore = new AppPreferences(this);

        ToastUtil.logDebug("orderId_id: " + orderId);

        // Registers the order ID with local storage right away, before any payment is attempted.
        paymentStore.addLocalOrder(orderId);
        paymentReceiver = new PaymentResultReceiver();
        registerReceiver(paymentReceiver, new IntentFilter(WECHAT_PAYMENT_ACTION));
        updateFeeDisplay();
        listenKeyboardChanges();
        // The cached switch sets the initial visibility. syncControlStatus then asks the server
        // and updates the layouts only when the value has changed.
        int switchcase = paymentStore.getShareContainerSwitch();
        if (switchcase == 0) {
            shareLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        } else if (switchcase == 1) {
            shareLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
        }
        syncControlStatus(switchcase);

        // A comment already recorded in storage hides the comment row here without any deduction;
        // onStart and onResume deduct only while the row is still visible.
        if (paymentStore.getMarketComment()) {
            commentLayout.setVisibility(View.GONE);
        }

        // An earlier successful share for this order is replayed. For example, fee 3.0 becomes
        // 2.0, and fee 0.5 becomes -0.5, which is clamped to 0. Message 0 means no toast is shown.
        if (paymentStore.getBoolean2(orderId)) {
            fee = fee - 1.0f;
            isShared = 1;
            if (fee < 0) {
                fee = 0.0f;
            }
            updatePriceDisplay(0);
        }

    }

    private void showProgressDialog() {
        // Guarded so that repeated payment attempts do not show the dialog a second time.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // The isFinishing check avoids dismissing a dialog while the activity window is going
        // away.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

    }

    private void initViews() {
        // Non-cancelable, so the user cannot dismiss it while a payment request is running; only
        // dismissProgressDialog hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        alipayCheckBox = (CheckBox) findViewById(R.id.pay_checkbox_alipay);
        wechatCheckBox = (CheckBox) findViewById(R.id.pay_checkbox_wechat);
        TextView serialNumberTextView = (TextView) findViewById(R.id.payment_serial_number);
        discountEditText = (EditText) findViewById(R.id.payment_discount_edit_view);
        shareLayout = (RelativeLayout) findViewById(R.id.layout_pay_share);
        // Changes how the typed promotion code is displayed, without changing the text that is
        // sent to the server.
        discountEditText.setTransformationMethod(new DiscountCodeTransformation());
        alipayCheckBox.setBackgroundResource(payChoosingIconId);
        wechatCheckBox.setBackgroundResource(choiceNormalIconId);
        commentLayout = (RelativeLayout) findViewById(R.id.layout_pay_comment);
        discountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key on hardware keyboards, and IME_ACTION_DONE covers
                // the soft keyboard's done button.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    //处理事件
                    if (TextUtils.isEmpty(discountEditText.getText().toString())) {
                        // With empty input, false lets the system handle the action as usual;
                        // every other case consumes it.
                        return false;
                    }
                    if (!lastPromotionCode.equals(discountEditText.getText().toString())) {
                        applyPromotionCode(discountEditText.getText().toString());
                    }
                    lastPromotionCode = discountEditText.getText().toString();
                }

                return true;
            }
        });
        discountLayout = (RelativeLayout) findViewById(R.id.payment_discount_layout);
        shouldPayLayout = (RelativeLayout) findViewById(R.id.payment_should_pay_layout);
        discountRootWord = (TextView) findViewById(R.id.payment_discount_root_word);
        discountSuffix = (TextView) findViewById(R.id.payment_discount_suffix);
        shouldPayRootWord = (TextView) findViewById(R.id.payment_should_pay_root_word);
        shouldPaySuffix = (TextView) findViewById(R.id.payment_should_pay_suffix);
        totalRootWord = (TextView) findViewById(R.id.payment_root_word);
        totalSuffix = (TextView) findViewById(R.id.payment_suffix);
        serialNumberTextView.setText(serialNumber);
    }

    private void syncControlStatus(final int controlStatus) {
        // Sends a blocking request on the IO scheduler and delivers results on the main thread. A
        // value is emitted only when the server status differs from controlStatus, and it is saved
        // to storage before it is emitted. A null body or an IO or JSON error produces no
        // emission, so the visibility set in onCreate stays as it is.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                int preSwitchCode = controlStatus;
                ToastUtil.logDebug("preSwitchCode: " + preSwitchCode);
                Call<ResponseBody> call = RetrofitClient.getInstance().createService(PhotoApi.class).getMomentsControl();
                try {
                    Response<ResponseBody> response = call.execute();
                    ResponseBody body = response.body();
                    if (body == null) {
                        e.onComplete();
                        return;
                    }
                    String bodyString = body.string();
                    JSONObject object = new JSONObject(bodyString);
                    ToastUtil.logDebug("body: " + bodyString);
                    int currentSwitchCode = object.getInt("control_status");
                    if (preSwitchCode != currentSwitchCode) {
                        paymentStore.setShareContainerSwitch(currentSwitchCode);
                        e.onNext(currentSwitchCode);
                    }
                } catch (IOException | JSONException e2) {
                    e2.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer flag) throws Exception {
                        ToastUtil.logDebug("flag: " + flag);
                        if (flag == null) {
                            return;
                        }
                        // A value of 1 shows the share row; the comment row is shown only if no
                        // comment is stored. A value of 0 hides both rows. Any other value leaves
                        // them unchanged.
                        if (flag == 1) {
                            shareLayout.setVisibility(View.VISIBLE);
                            //活动开启，直接判断是否评论过了
                            if (paymentStore.getMarketComment()) {
                                commentLayout.setVisibility(View.GONE);
                            } else {
                                commentLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (flag == 0) {
                            shareLayout.setVisibility(View.GONE);
                            commentLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void hideKeyboard() {

        InputMethodManager inputManager;

        inputManager = (InputMethodManager) this

                .getSystemService(INPUT_METHOD_SERVICE);

        // Uses the discount field's window token, so it hides the keyboard for the whole window
        // whichever view has focus.
        inputManager.hideSoftInputFromWindow(discountEditText.getWindowToken(),

                InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    private void readIntentExtras() {
        // The fee defaults to 3.0 when the extra is absent. A spec is required, because
        // openExtractPicPage reads its spec ID.
        fee = getIntent().getFloatExtra("fee", 3.0f);
        ToastUtil.logDebug("fee=" + fee);
        isChecked = getIntent().getIntExtra("isChecked", 1);
        orderId = getIntent().getStringExtra("order_id");
        serialNumber = getIntent().getStringExtra("serial_number");
        spec = (Spec) getIntent().getSerializableExtra("spec");//获取规格信息
        backNumber = getIntent().getIntExtra("back_number", 0);
    }

    public void shareToFriend(View view) {
        // Taps within 3000 ms of the last accepted tap are ignored. The time is recorded before
        // the WeChat install check, so a failed check also starts the wait.
        if (System.currentTimeMillis() - lastShareClickTime > 3000) {
            this.lastShareClickTime = System.currentTimeMillis();
            if (!MarketUtil.isWeChatInstalled(this)) {
                ToastUtil.showToast("请先安装微信！", 1);
                return;
            }
            UMImage image = new UMImage(PaymentActivity.this, R.mipmap.logo);
            UMWeb web = new UMWeb("http://www.share-site.example/mobile");
            web.setThumb(image);
            web.setDescription("证件照研究院App：20秒一键拍摄合格证件照，全球证件照专业检测平台");

            new ShareAction(PaymentActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("证件照研究院")
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
                        /**
                         * @descrption 分享开始的回调
                         * @param share_media 平台类型
                         */
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            ToastUtil.logDebug("start");
                        }

                        /**
                         * @descrption 分享成功的回调
                         * @param share_media 平台类型
                         */
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtil.logDebug("onResult");
                            // The per-order flag in storage allows only one share deduction per
                            // order, even across restarts. On the first share, a fee of 3.0
                            // becomes 2.0 and a toast is shown through message 1.
                            if (paymentStore.getBoolean2(orderId)) {
                                ToastUtil.showShortToast("您本单已经参与过分享活动了");
                            } else {
                                paymentStore.setBoolean(orderId, true);
                                fee = fee - 1.0f;
                                if (fee < 0) {
                                    fee = 0.0f;
                                }
                                paymentStore.setBoolean(orderId, true);
                                isShared = 1;
                                updatePriceDisplay(1);
                            }
                        }

                        /**
                         * @descrption 分享失败的回调
                         * @param share_media 平台类型
                         * @param throwable 错误原因
                         */
                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.logDebug("onError");
                        }

                        /**
                         * @descrption 分享取消的回调
                         * @param share_media 平台类型
                         */
                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtil.logDebug("onCancel");
                            ToastUtil.showToast("取消了分享", 1);
                        }
                    }).share();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToastUtil.logDebug("onResume");
        // Runs on each return to the foreground. Once the comment flag is stored, the first of
        // onStart and onResume to see the row still visible hides it and deducts 1 yuan. The
        // hidden row stops the other one from deducting again.
        if (paymentStore.getMarketComment() && commentLayout.getVisibility() != View.GONE) {
            commentLayout.setVisibility(View.GONE);
            fee = fee - 1.0f;
            if (fee < 0) {
                fee = 0.0f;
            }
            updatePriceDisplay(2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtil.logDebug("onPause");
        // Set by the market callback in shareToMarket; leaving for the market with shareStep 2
        // records the comment.
        if (shareStep == 2) {
            isCommented = 1;
            paymentStore.setMarketComment(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ToastUtil.logDebug("onStart");
        if (paymentStore.getMarketComment() && commentLayout.getVisibility() != View.GONE) {
            commentLayout.setVisibility(View.GONE);
            fee = fee - 1.0f;
            if (fee < 0) {
                fee = 0.0f;
            }
            updatePriceDisplay(2);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtil.logDebug("onStop");
        // Covers the case where no market was found (shareStep 1): the activity is recorded as
        // commented once it is fully stopped.
        if (shareStep == 1) {
            isCommented = 1;
            paymentStore.setMarketComment(true);
        }
    }

    public void shareToMarket(View view) {
        //由onResume()执行
        if (paymentStore.getMarketComment()) {
            ToastUtil.logDebug("该订单已经评论过，请勿重复评论");
        } else {
            // The flag is stored before the market opens. When the user comes back, onStart or
            // onResume sees the flag with the row still visible and applies the deduction.
            isCommented = 1;
            paymentStore.setMarketComment(true);
            MarketUtil.openMarket(this, new MarketUtil.MarketCallback() {
                @Override
                public void onMarketFound() {
                    shareStep = 2;
                }

                @Override
                public void onMarketNotFound() {
                    shareStep = 1;
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current fee, deductions included, so that onCreate can read it back on
        // recreation.
        outState.putFloat("fee", fee);
    }

    /**
     * Computes the amount due in cents as fee minus the displayed discount, clamped at 0. With an
     * empty discount root word, "0" is put in front of the suffix text. For example, fee 3.0 gives
     * 300; a discount shown as "1." and "50" parses to 1.5, or 150 cents; the result of 150
     * displays as "1." and "50". msg picks the toast: 1 for share, 2 for comment, anything else
     * for none.
     */
    private void updatePriceDisplay(int msg) {
        shouldPayLayout.setVisibility(View.VISIBLE);
        // 价格以分为单位计算
        int finalPriceInt = (int) (fee * 100);
        float endPrice = Float.parseFloat((discountRootWord.getText().toString().equals("") ? "0" : discountRootWord.getText().toString()) + discountSuffix.getText().toString());
        ToastUtil.logDebug("endPrice: " + endPrice);
        float finalPrice = finalPriceInt - endPrice * 100 > 0 ? finalPriceInt - endPrice * 100 : 0;
        // This is the only place besides applyPromotionCode that sets the free-order flag that
        // payment() checks.
        isFullyDiscounted = finalPrice == 0;
        shouldPayRootWord.setText((int) finalPrice / 100 + ".");
        shouldPaySuffix.setText(String.format(Locale.CHINA, "%02d", (int) finalPrice % 100));
        if (msg == 1) {
            ToastUtil.showShortToast("分享成功，立减1元");
        } else if (msg == 2) {
            ToastUtil.showShortToast("评论成功，立减1元");
        }
    }

    private void updateFeeDisplay() {
        // Splits the fee into whole yuan and two cent digits. For example, 3.5 gives "3" and
        // ".50", because 350 % 100 = 50.
        totalRootWord.setText(String.valueOf((int) fee));
        totalSuffix.setText("." + String.format(Locale.CHINA, "%02d", (int) (fee * 100 % 100)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes the activity when the toolbar home button is pressed.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void selectWechat(View view) {
        // Only the flag and the checkbox backgrounds change here; the checkboxes' own checked
        // state is not used for routing.
        useAlipay = false;
        alipayCheckBox.setBackgroundResource(choiceNormalIconId);
        wechatCheckBox.setBackgroundResource(payChoosingIconId);
    }

    public void selectAlipay(View view) {
        useAlipay = true;
        alipayCheckBox.setBackgroundResource(payChoosingIconId);
        wechatCheckBox.setBackgroundResource(choiceNormalIconId);
    }

    public void payment(View view) {
        // The dialog is shown before the 2000 ms throttle check. Only a click outside that window
        // starts a request.
        showProgressDialog();
        if (System.currentTimeMillis() - lastPayClickTime > 2000) {
            lastPayClickTime = System.currentTimeMillis();
            // The free path takes priority over the chosen payment method whenever the amount due
            // has reached zero.
            if (isFullyDiscounted) {
                generateFreeCode();
            } else if (useAlipay) {
                payWithAlipay();
            } else {
                payWithWechat();
            }
        }
    }

    /**
     * Posts the order ID, promotion code and back number as a JSON body. A code of "200" opens the
     * extract page, which also dismisses the dialog. Any other code shows the server's result
     * text.
     */
    private void generateFreeCode() {
        PhotoApi rc = RetrofitClient.getInstance().createService(PhotoApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("promotion_code", promotionCode);
        map.put("back_number", backNumber + "");
        String json = JSON.toJSONString(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json);
        Call<GenerateExtractCodeBean> call = rc.payFree(body);
        call.enqueue(new Callback<GenerateExtractCodeBean>() {
            @Override
            public void onResponse(Call<GenerateExtractCodeBean> call, Response<GenerateExtractCodeBean> response) {
                GenerateExtractCodeBean extractCodeBean = response.body();
                if (extractCodeBean == null) {
                    ToastUtil.showToast("支付状态异常", 1);
                    dismissProgressDialog();
                    return;
                }

                if (extractCodeBean.getCode().equals("200")) {
                    openExtractPicPage();
                } else {
                    ToastUtil.showToast(extractCodeBean.getResult(), 1);
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<GenerateExtractCodeBean> call, Throwable t) {
                ToastUtil.showToast("连接服务器失败", 1);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Gets a signed order string from the server, then runs the Alipay SDK on a new thread,
     * because payV2 blocks until the user finishes. Only resultStatus "9000" goes on to
     * confirmOrder; every other status posts handler message 0.
     */
    private void payWithAlipay() {
        PhotoApi rc = RetrofitClient.getInstance().createService(PhotoApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("promotion_code", promotionCode);
        map.put("back_number", backNumber + "");
        map.put("is_share", isShared + "");
        map.put("is_comment", isCommented + "");
        // The check parameter is sent only for values other than the default of 1; payWithWechat
        // applies the same rule.
        if (isChecked != 1) {
            map.put("check", isChecked + "");
        }
        Call<PayBean> alipayCall = rc.payment(orderId, map);
        alipayCall.enqueue(new Callback<PayBean>() {
            @Override
            public void onResponse(Call<PayBean> call, Response<PayBean> response) {
                PayBean alipayBean = response.body();
                if (alipayBean == null) {
                    dismissProgressDialog();
                    Toast.makeText(PaymentActivity.this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (alipayBean.getCode().equals("200")) {
                    final String orderString = alipayBean.getOrder_string();
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PaymentActivity.this);
                            // The second argument asks the SDK to show its loading UI while the
                            // payment runs.
                            Map<String, String> result = alipay.payV2(orderString, true);
                            String resultStatus = result.get("resultStatus");
                            if (resultStatus.equals("9000")) {
                                confirmOrder(orderId);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    };
                    thread.start();
                } else {
                    dismissProgressDialog();
                    Toast.makeText(PaymentActivity.this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PayBean> call, Throwable t) {
                showPayInfoError();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Gets a prepay order from the server and sends a PayReq through the WeChat SDK. On success
     * the dialog stays open, because the result comes back later as a WECHAT_PAYMENT_ACTION
     * broadcast handled by PaymentResultReceiver.
     */
    private void payWithWechat() {
        PhotoApi rc = RetrofitClient.getInstance().createService(PhotoApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("promotion_code", promotionCode);
        map.put("back_number", backNumber + "");
        map.put("is_share", isShared + "");
        map.put("is_comment", isCommented + "");
        if (isChecked != 1) {
            map.put("check", isChecked + "");
        }
        Call<WxPayBean> wxPayCall = rc.getWechatPaymentV2(orderId, map);
        wxPayCall.enqueue(new Callback<WxPayBean>() {
            @Override
            public void onResponse(Call<WxPayBean> call, Response<WxPayBean> response) {
                WxPayBean wxPayBean = response.body();
                if (wxPayBean == null) {
                    dismissProgressDialog();
                    Toast.makeText(PaymentActivity.this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (wxPayBean.getCode().equals("200")) {
                    WxPayBean.PayString payString = wxPayBean.getOrder_string();
                    IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), AppConstants.WECHAT_APP_ID);
                    api.registerApp(AppConstants.WECHAT_APP_ID);

                    PayReq req = new PayReq();
                    req.appId = AppConstants.WECHAT_APP_ID;
                    req.nonceStr = payString.getNoncestr();
                    // The WeChat Pay SDK expects this fixed package value for app payments.
                    req.packageValue = "Sign=WXPay";
                    req.partnerId = payString.getPartnerid();
                    req.prepayId = payString.getPrepayid();
                    req.timeStamp = payString.getTimestamp();
                    req.sign = payString.getSign();
                    api.sendReq(req);
                } else {
                    dismissProgressDialog();
                    Toast.makeText(PaymentActivity.this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<WxPayBean> call, Throwable t) {
                showPayInfoError();
                dismissProgressDialog();
            }
        });
    }

    private void showPayInfoError() {
        Toast.makeText(this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
    }


    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives results only while this
     * activity exists. A missing "code" extra defaults to 100 and is treated as a failure.
     */
    private class PaymentResultReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra("code", 100);
            if (resultCode == 0) {
                confirmOrder(orderId);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Returns the channel name read by ChannelReader, which confirmOrder sends to the server with
     * the order ID.
     */
    private String getDeviceInfo() {
        String tag = ChannelReader.getChannel(getApplicationContext());
        return tag;
    }

    /**
     * Waits 1500 ms on a Timer thread, then asks the server to confirm the order. Both the Alipay
     * thread and the broadcast receiver call this. A code of "200" opens the extract page; a null
     * body, another code or a network failure dismisses the dialog and shows a toast.
     */
    private void confirmOrder(String orderId) {
        Log.d("order_id", orderId);

        Timer timer = new Timer();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                PhotoApi rc = RetrofitClient.getInstance().createService(PhotoApi.class);
                final Call<BaseBean> call = rc.confirmPayment(orderId, getDeviceInfo());

                Log.d("CALL", "请求地址是" + call.request().url());
                call.enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseBean> call,
                                           @NonNull Response<BaseBean> response) {
                        BaseBean baseBean = response.body();
                        if (baseBean == null) {
                            dismissProgressDialog();
                            Toast.makeText(PaymentActivity.this, "未获取有效信息", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (baseBean.getCode().equals("200")) {  // 正常
                            openExtractPicPage();
                        } else {                                // 错误
                            dismissProgressDialog();
                            Toast.makeText(PaymentActivity.this, "未获取有效信息", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        dismissProgressDialog();
                        Toast.makeText(PaymentActivity.this, "未获取有效信息", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, 1500);
    }

    /**
     * Passes the order ID, the spec ID and the source page "payment", then finishes this activity
     * so that Back does not return to a paid order.
     */
    private void openExtractPicPage() {
        dismissProgressDialog();
        Intent intent = new Intent(this, ExtractPicActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("spec_id", spec.getSpec_id());
        intent.putExtra("page", "payment");
        startActivity(intent);
        finish();
    }

    /**
     * Asks the server about the code. On "200" it hides the input and shows the discount, which
     * the server gives in cents. For example, a price of 150 shows "1." and "50"; with fee 3.0 the
     * amount due is 300 - 150 = 150. A price of 300 or more gives 0 and marks the order as free.
     * promotionCode changes only on success.
     */
    private void applyPromotionCode(String s) {
        PhotoApi rc = RetrofitClient.getInstance().createService(PhotoApi.class);
        Call<PromotionBean> call = rc.checkPromotionCode(s);
        call.enqueue(new Callback<PromotionBean>() {
            @Override
            public void onResponse(Call<PromotionBean> call, Response<PromotionBean> response) {
                PromotionBean promotionBean = response.body();
                if (promotionBean == null) {
                    Toast.makeText(PaymentActivity.this, "获取优惠码信息失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (promotionBean.getCode().equals("200")) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountEditText.setVisibility(View.GONE);
                    // updatePriceDisplay later parses these two text views, so this format has to
                    // stay as "yuan." plus two cent digits.
                    discountRootWord.setText(promotionBean.getPrice() / 100 + ".");
                    discountSuffix.setText(String.format(Locale.CHINA, "%02d", promotionBean.getPrice() % 100));
                    shouldPayLayout.setVisibility(View.VISIBLE);
                    // 价格以分为单位计算
                    int finalPriceInt = (int) (fee * 100);
                    finalPriceInt = finalPriceInt - promotionBean.getPrice() > 0 ? finalPriceInt - promotionBean.getPrice() : 0;
                    isFullyDiscounted =  finalPriceInt ==0;
                    shouldPayRootWord.setText(finalPriceInt / 100 + ".");
                    shouldPaySuffix.setText(String.format(Locale.CHINA, "%02d", finalPriceInt % 100));
                    totalRootWord.setTextColor(Color.BLACK);
                    totalSuffix.setTextColor(Color.BLACK);
                    promotionCode = s;
                } else {
                    Toast.makeText(PaymentActivity.this, promotionBean.getResult(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PromotionBean> call, Throwable t) {
                Toast.makeText(PaymentActivity.this, "获取优惠码信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check plus the reset ensure the receiver is unregistered only once.
        if (paymentReceiver != null) {
            unregisterReceiver(paymentReceiver);
            paymentReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On a finger down outside the focused EditText, the keyboard is hidden, and then the
        // event is passed on as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboardFor(v);
            }

            return super.dispatchTouchEvent(event);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    private void hideKeyboardFor(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Compares the raw touch point with the view's window bounds. The comparisons are strict, so a
     * touch exactly on an edge counts as outside. Any view that is not an EditText, or null,
     * returns false.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                // If keyboard is showing, clear focus so focus can pass to touched view
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }

        return false;
    }

    /**
     * The keyboard counts as shown when it covers more than 50 dp. At a density of 2.0, that means
     * a height difference of more than 100 pixels.
     */
    private boolean isKeyboardShown(View rootView) {
        /* Keyboard counts as shown when it hides more than 50dp */
        final int softKeyboardHeight = 50;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * Returns the height of the window's visible frame, which shrinks while the soft keyboard
     * covers part of the window.
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        View contentView=findViewById(R.id.ll_pay);
        //获取当前界面可视部分
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom-r.top;
    }

    /**
     * A global layout listener tracks the keyboard. When the keyboard goes from shown to hidden,
     * the typed code is submitted just as with the done action. For example, a screen height of
     * 1920 with a visible height of 1000 gives a difference of 920, which is more than 1920 / 4 =
     * 480, so the keyboard counts as shown.
     */
    private void listenKeyboardChanges(){
        View contentView = findViewById(R.id.ll_pay);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int visibleHeight = getVisibleHeight();
                int screenHeight = contentView.getRootView().getHeight();
                //在Android系统中键盘在弹出的时候会使当前Activity窗口的大小永远是填满除了键盘以外的区域
                // 此处意思为 如果 屏幕高度-可视高度>屏幕高度/4 即为键盘弹出状态
                boolean keyboardShown = screenHeight-visibleHeight > screenHeight/4;
                if (keyboardShown) {
                    ToastUtil.logDebug("show");
                    keyboardShowing = true;
                } else if (keyboardShowing){
                    ToastUtil.logDebug("hide");
                    keyboardShowing = false;

                    if (!TextUtils.isEmpty(discountEditText.getText().toString())) {
                        if (!lastPromotionCode.equals(discountEditText.getText().toString())) {
                            applyPromotionCode(discountEditText.getText().toString());
                        }
                        lastPromotionCode = discountEditText.getText().toString();
                    }
                }
            }
        });
    }
}
