/*
 * Shows the result of a photo check: a carousel of returned photo URLs, a pass or fail tip, and
 * actions that lead to a retake, payment, the check details or the rules. onCreate reads the
 * result and spec from the arguments before onCreateView uses them to build the list and set the
 * status views. The scroll listener and the item click listener share position, the URL index of
 * the centred page, and pendingOpen, a flag that defers opening a tapped photo until scrolling
 * settles. The data-binding actions read the same position when sending the chosen photo onward.
 */
package com.cymezo.VisaIDPhoto.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.CameraActivity;
import com.cymezo.VisaIDPhoto.activity.DetectionInfoActivity;
import com.cymezo.VisaIDPhoto.activity.PayRuleActivity;
import com.cymezo.VisaIDPhoto.activity.PaymentActivity;
import com.cymezo.VisaIDPhoto.activity.PreviewActivity;
import com.cymezo.VisaIDPhoto.activity.PreviewPictureActivity;
import com.cymezo.VisaIDPhoto.binding.FragmentPreviewBinding;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.UploadResultBean;
import com.cymezo.VisaIDPhoto.recyclerview.PagingScrollListener;
import com.cymezo.VisaIDPhoto.recyclerview.PreviewAdapter;
import com.cymezo.VisaIDPhoto.recyclerview.ScrollZoomLayoutManager;
import com.cymezo.VisaIDPhoto.util.ScreenUtil;
import com.cymezo.VisaIDPhoto.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PreviewFragment extends Fragment {
    private List<String> urls = new ArrayList<>();
    private PreviewAdapter adapter;
    /**
     * Set when a tapped item was not centred; the next onPageSelected then opens the preview, and
     * openPreview clears it.
     */
    private boolean pendingOpen;
    private FragmentPreviewBinding binding;
    private UploadResultBean.Result result;

    private Spec spec;
    /**
     * Index into urls of the centred page, 0 before any scroll; sent as back_number and used by
     * loadMore.
     */
    private int position;



    /**
     * Builds a separate fragment carrying result and spec as Serializable arguments; the instance
     * it is called on is left unchanged.
     */
    public PreviewFragment newInstance(UploadResultBean.Result result,Spec spec){
        PreviewFragment fragment=new PreviewFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("result",result);
        bundle.putSerializable("spec",spec);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getPosition(){
        return position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_preview, container, false);
        binding.setHandler(new PreviewActions());

        initViews();
        updateCheckStatus();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PreviewActivity) getActivity()).onPreviewResumed();
    }


    private void initViews() {
        urls = result.getUrl();
        ScreenUtil screenUtil = new ScreenUtil(getActivity());
        adapter = new PreviewAdapter(getActivity(), urls, result.getSize());
        binding.previewList.setAdapter(adapter);
        final ScrollZoomLayoutManager layoutManager = new ScrollZoomLayoutManager(getActivity(), screenUtil.dpToPx(46.0F), true);
        binding.previewList.setLayoutManager(layoutManager);
        binding.previewList.addOnScrollListener(new PagingScrollListener(new PagingScrollListener.OnPageChangedListener() {
            @Override
            public void onPageSelected(int scrollPosition) {
                // Folds the layout position into the url range, e.g. position 7 with 3 urls gives
                // index 1; an empty url list would throw ArithmeticException.
                int currentPosition = scrollPosition % urls.size();
                ToastUtil.logDebug("scrollPosition: " + scrollPosition + "\n" + currentPosition);
                position = currentPosition;
                if (pendingOpen) {
                    openPreview(currentPosition);
                }
            }
        }));

        // index is the adapter position compared with the centred position, while positionIndex is
        // the url index handed to openPreview.
        adapter.setOnPhotoClickListener(new PreviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String uri, int index, int positionIndex) {
                Log.d("onclick", "---" + index + "---" + layoutManager.getCenterPosition());
                // Scrolls to the tapped item. The preview opens at once only when that item is
                // already centred; otherwise pendingOpen delays it to onPageSelected.
                binding.previewList.smoothScrollToPosition(index);
                if (index == layoutManager.getCenterPosition()) {
                    openPreview(positionIndex);
                } else {
                    pendingOpen = true;
                }
            }
        });
        ToastUtil.logDebug("position: " + layoutManager.getCenterPosition() % urls.size());

    }

    private void openPreview(int position) {
        // The size list is cast to a raw ArrayList, so getSize must return an ArrayList at
        // runtime; the zero transition after starting suppresses the switch animation.
        PreviewPictureActivity.start(getActivity(), urls.get(position), (ArrayList) result.getSize());
        pendingOpen = false;
        getActivity().overridePendingTransition(0, 0);
    }

    private void readArguments() {
        // Without arguments, result stays null and initViews fails on it.
        if (getArguments() != null) {
            result= (UploadResultBean.Result) getArguments().getSerializable("result");
            spec= (Spec) getArguments().getSerializable("spec");

        }
    }

    private void updateCheckStatus() {
        String url = "http://cdn.sample-host.example/" + result.getUrl();
        // A check of 0 means the photo failed: the fail tip and the extra hint views are shown and
        // the button offers a retake; any other value shows the pass tip and offers saving,
        // leaving those extra views as the layout sets them.
        if (result.getCheck() == 0) {
            binding.tipTextView.setText(getString(R.string.id_photo_check_fail));
            binding.tipTextView.setTextColor(getResources().getColor(R.color.text_red));
            binding.previewImage.setVisibility(View.VISIBLE);
            binding.tipView.setVisibility(View.VISIBLE);
            binding.ignoreTipView.setVisibility(View.VISIBLE);
            binding.previewContainer.setVisibility(View.VISIBLE);
            binding.button.setText("重新拍照");
        } else {
            binding.tipTextView.setText(getString(R.string.id_photo_check_pass));
            binding.tipTextView.setTextColor(getResources().getColor(R.color.text_black));
            binding.previewImage.setVisibility(View.VISIBLE);
            binding.button.setText("保存电子照");
        }
    }

    @SuppressWarnings("WeakerAccess")
    public class PreviewActions {


        public void onPrimaryAction() {
            // Tests the same check flag as updateCheckStatus, so the button's text and its action
            // always agree.
            if (result.getCheck() == 0) {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("spec", spec);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("fee", result.getFee());
                intent.putExtra("order_id", result.getOrder_id());
                intent.putExtra("serial_number", result.getSerial_number());
                intent.putExtra("back_number", position);
                intent.putExtra("spec", spec);
                startActivity(intent);
            }
        }

        public void onRuleClick(){
            Intent rule=new Intent(getActivity(),PayRuleActivity.class);
            startActivity(rule);
        }

        public void loadMore() {
            Intent intent = new Intent(getActivity(), DetectionInfoActivity.class);
            intent.putExtra("result", result.getCheck_result());
            intent.putExtra("spec",spec);
            // position must be a valid index into getUrl(); as the centred page, it sends the
            // details screen the photo currently in view.
            intent.putExtra("uri", Uri.parse("http://cdn.sample-host.example/" + result.getUrl().get(position)));
            startActivity(intent);
        }

        public void onPayClick() {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("fee", result.getFee());
            intent.putExtra("order_id", result.getOrder_id());
            intent.putExtra("serial_number", result.getSerial_number());
            intent.putExtra("spec",spec);
            // Unlike the payment branch of onPrimaryAction, this also passes the check flag as
            // isChecked.
            intent.putExtra("isChecked",result.getCheck());
            intent.putExtra("back_number", position);
            startActivity(intent);

        }

    }
}
