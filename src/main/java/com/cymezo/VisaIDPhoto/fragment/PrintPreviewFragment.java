/*
 * Shows a horizontally scrolling, zooming carousel of uploaded photo results, with the print image
 * for the centered photo shown beneath it. onCreate reads the serialized result and spec from the
 * arguments. onCreateView then sets the status views from result.getCheck(), builds the list and
 * binds a PreviewActions handler for the layout's buttons. Page changes reported by
 * PagingScrollListener update currentPosition, which the handler methods pass on as "back_number"
 * and use to pick URLs. Tapping an off-center photo scrolls it toward the center and sets
 * pendingPreview, so the full-screen preview opens at the next page selection instead.
 */
package com.cymezo.VisaIDPhoto.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.CameraActivity;
import com.cymezo.VisaIDPhoto.activity.ComposingActivity;
import com.cymezo.VisaIDPhoto.activity.DetectionInfoActivity;
import com.cymezo.VisaIDPhoto.activity.PayRuleActivity;
import com.cymezo.VisaIDPhoto.activity.PaymentActivity;
import com.cymezo.VisaIDPhoto.activity.PreviewActivity;
import com.cymezo.VisaIDPhoto.activity.PreviewPictureActivity;
import com.cymezo.VisaIDPhoto.binding.FragmentPrintPreviewBinding;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.UploadResultBean;
import com.cymezo.VisaIDPhoto.recyclerview.PagingScrollListener;
import com.cymezo.VisaIDPhoto.recyclerview.PreviewAdapter;
import com.cymezo.VisaIDPhoto.recyclerview.ScrollZoomLayoutManager;
import com.cymezo.VisaIDPhoto.util.ScreenUtil;
import com.cymezo.VisaIDPhoto.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PrintPreviewFragment extends Fragment {

    /**
     * Set in onCreateView. Every view access goes through it, so no helper may run before
     * inflation.
     */
    private FragmentPrintPreviewBinding binding;
    private Spec spec;
    /**
     * Read from the arguments in onCreate. updateStatusViews and setupList use it without a null
     * check, so the fragment needs a "result" argument.
     */
    private UploadResultBean.Result result;
    private PreviewAdapter adapter;
    /**
     * Index of the centered photo, already reduced modulo urls.size(), so it indexes url and
     * url_print directly. It stays 0 until the first page selection.
     */
    private int currentPosition;
    private List<String> urls = new ArrayList<>();
    private List<String> printUrls = new ArrayList<>();
    /**
     * Set when an off-center photo is tapped. The next onPageSelected opens that page's preview,
     * and openPreview clears the flag again.
     */
    private boolean pendingPreview;
    /**
     * Limits the global layout listener to a single resize of viewStub, even though
     * setLayoutParams triggers further layout passes.
     */
    boolean firstLayout = true;
    private DisplayMetrics metrics;

    /**
     * Stores result and spec under the keys "result" and "spec", which readArguments reads back
     * with the same keys.
     */
    public PrintPreviewFragment newInstance(UploadResultBean.Result result, Spec spec){
        PrintPreviewFragment fragment = new PrintPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result",result);
        bundle.putSerializable("spec",spec);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads result through updateStatusViews and
        // setupList.
        readArguments();
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_print_preview, container, false);
        // The status views and the list both read result. The listener is only registered here and
        // acts after the first layout pass.
        updateStatusViews();
        setupList();
        observeLayout();
        binding.setHandler(new PreviewActions());
        return binding.getRoot();
    }

    private void observeLayout(){
        binding.viewStub.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(firstLayout) {
                    firstLayout = false;
                    int top = binding.viewStub.getTop();
                    int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    // Resizes only when the stub's top lies above the display height. The gap is
                    // passed through dpToPx to become the new height; for example, top 1500 with
                    // height 1920 passes 420.
                    if(top < height) {
                        int pixels = new ScreenUtil(getContext()).dpToPx(height - top);
                        ViewGroup.LayoutParams layoutParams = binding.viewStub.getLayoutParams();
                        layoutParams.height = pixels;
                        binding.viewStub.setLayoutParams(layoutParams);
                    }
                    ToastUtil.logDebug("top:" + top + " height: " + height);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PreviewActivity)getActivity()).onPrintPreviewShown();
    }

    private void setupList(){
        // urls and printUrls are used as parallel lists: entry i of printUrls is the print image
        // for photo i.
        urls = result.getUrl();
        List<Integer> size = result.getSize();
        printUrls = result.getUrl_print();
        ScreenUtil screenUtil = new ScreenUtil(getActivity());
        // With more than one URL the adapter reports Integer.MAX_VALUE items, so every list
        // position below is reduced modulo urls.size() before indexing.
        adapter = new PreviewAdapter(getActivity(),urls,size);
        binding.printPreviewList.setAdapter(adapter);
        // Adds 46dp of extra space to each item interval. The true argument selects reverse
        // layout, so higher positions sit at higher scrollOffset values.
        final ScrollZoomLayoutManager layoutManager = new ScrollZoomLayoutManager(getActivity(),screenUtil.dpToPx(46.0F),true);
        binding.printPreviewList.setLayoutManager(layoutManager);
        binding.printPreviewList.addOnScrollListener(new PagingScrollListener(new PagingScrollListener.OnPageChangedListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 3 URLs, page 7 maps to index 1.
                int index = position % urls.size();
                ToastUtil.logDebug("scrollPosition: " + position  + "\n" + index);
                currentPosition = index;
                showPrintImage("http://images.demo-host.example/" + printUrls.get(index));
                if(pendingPreview)
                    openPreview(index);
            }
        }));
        adapter.setOnPhotoClickListener(new PreviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final String url,final int position, final int index) {
                Log.d("onclick","---"+position+"---"+ layoutManager.getCenterPosition());
                binding.printPreviewList.smoothScrollToPosition(position);
                // A tap on the centered card opens the preview at once, and the scroll above does
                // nothing for that position. Any other tap moves one interval and defers the
                // preview to onPageSelected.
                if(position == layoutManager.getCenterPosition()){
                    openPreview(index);
                }else{
                    pendingPreview = true;
                }
            }
        });
        // Before the first layout, scrollOffset and itemInterval are both 0. Math.round of the
        // resulting NaN gives 0, so the first photo's print image is shown.
        int position = layoutManager.getCenterPosition() % urls.size();
        ToastUtil.logDebug("position: " + position);
        showPrintImage("http://images.demo-host.example/" + printUrls.get(position));
    }

    private void openPreview(int index){
        // result.getSize() must actually be an ArrayList for this cast.
        // overridePendingTransition(0,0) right after the start suppresses the activity transition
        // animation.
        PreviewPictureActivity.start(getActivity(),urls.get(index),(ArrayList<Integer>) result.getSize());
        pendingPreview = false;
        getActivity().overridePendingTransition(0,0);
    }
    private void showPrintImage(String url){
        ImageLoader.getInstance().displayImage(url,binding.eightFaceImage);
    }
    private void readArguments(){
        if(getArguments() != null){
            result = (UploadResultBean.Result) getArguments().getSerializable("result");
            spec = (Spec) getArguments().getSerializable("spec");
        }
    }

    private void updateStatusViews(){
        Log.d("URL","未划线http://images.demo-host.example/"+result.getUrl_print());
        // A check value of 0 shows the action button and the failed layout and hides the print
        // image and its tip. Any other value shows the print image, the tip and the qualified
        // layout. Views not named in a branch keep their layout defaults.
        if(result.getCheck() == 0){
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.eightFaceImage.setVisibility(View.GONE);
            binding.eightTip.setVisibility(View.GONE);
            binding.failedLayout.setVisibility(View.VISIBLE);
        }else{
            binding.eightFaceImage.setVisibility(View.VISIBLE);
            binding.eightTip.setVisibility(View.VISIBLE);
            binding.qualifiedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to the layout through binding.setHandler. Each method starts an activity and reads
     * currentPosition at click time, so it uses the photo centered at that moment.
     */
    public class PreviewActions {
        public void openCamera(){
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("spec",spec);
            startActivity(intent);
        }

        /**
         * Sends the same extras as openCheckedPayment except "isChecked", which only that method
         * adds.
         */
        public void openPayment(){
            Intent intent = new Intent(getActivity(),PaymentActivity.class);
            intent.putExtra("fee",result.getFee());
            intent.putExtra("order_id",result.getOrder_id());
            intent.putExtra("serial_number",result.getSerial_number());
            intent.putExtra("back_number", currentPosition);
            intent.putExtra("spec",spec);
            startActivity(intent);
        }

        public void openComposing(){
            Intent intent = new Intent(getActivity(),ComposingActivity.class);
            intent.putExtra("order_id_print",result.getOrder_id_print());
            intent.putExtra("serial_number",result.getSerial_number());
            // Relies on url_print being at least as long as url, because currentPosition is
            // wrapped by urls.size().
            intent.putExtra("composingUrl",result.getUrl_print().get(currentPosition));
            intent.putExtra("order_id",result.getOrder_id());
            intent.putExtra("back_number", currentPosition);
            intent.putExtra("spec",spec);
            startActivity(intent);
        }

        public void openPayRule(){
            Intent intent = new Intent(getActivity(),PayRuleActivity.class);
            startActivity(intent);
        }

        public void loadMore(){
            Intent intent = new Intent(getActivity(), DetectionInfoActivity.class);
            intent.putExtra("result", result.getCheck_result());
            intent.putExtra("spec",spec);
            // Passes the centered photo's full image URL, with the host prefix, as a Uri.
            intent.putExtra("uri", Uri.parse("http://images.demo-host.example/" + result.getUrl().get(currentPosition)));
            startActivity(intent);
        }

        public void openCheckedPayment(){
            Intent intent = new Intent(getActivity(),PaymentActivity.class);
            intent.putExtra("fee",result.getFee());
            intent.putExtra("order_id",result.getOrder_id());
            intent.putExtra("serial_number",result.getSerial_number());
            intent.putExtra("spec",spec);
            intent.putExtra("isChecked",result.getCheck());
            intent.putExtra("back_number", currentPosition);
            startActivity(intent);
        }
    }
}
