/*
 * Pages through the upload answer passed in the "result" and "spec" extras; both fragments are
 * built from the same two objects. The toolbar title follows the page in view: the initial call,
 * onPageSelected and the two public hooks all go through markShown. markShown ignores any page
 * that is not the current one, so only the page in view can change the title.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.UploadResultBean;
import com.cymezo.VisaIDPhoto.fragment.PreviewFragment;
import com.cymezo.VisaIDPhoto.fragment.PrintPreviewFragment;
import com.cymezo.VisaIDPhoto.util.ScaleTransformer;

/**
 * Two pages over the upload answer: the e-photo (page 0) and the print sheet (page 1).
 */
public class PreviewActivity extends BaseActivity {
    /**
     * Its length is the adapter's page count, so a new page needs a title here and a branch in
     * getItem.
     */
    private static final String[] PAGE_TITLES = {"电子照预览", "冲印照预览"};

    private ViewPager viewPager;
    private TextView titleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Both values are final so the anonymous adapter can use them when it creates the pages.
        final UploadResultBean.Result result = (UploadResultBean.Result) getIntent().getSerializableExtra("result");
        final Spec spec = (Spec) getIntent().getSerializableExtra("spec");

        titleText = (TextView) findViewById(R.id.preview_title);
        viewPager = (ViewPager) findViewById(R.id.preview_view_pager);
        // false keeps the pages drawn in their normal order while ScaleTransformer animates the
        // swipe.
        viewPager.setPageTransformer(false, new ScaleTransformer());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new PreviewFragment().newInstance(result, spec);
                }
                // Every position other than 0 gets the print page; with a count of 2 that is only
                // position 1.
                return new PrintPreviewFragment().newInstance(result, spec);
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markShown(position);
            }
        });
        // onPageSelected is not called for the page shown first, so the title for page 0 is set
        // here.
        markShown(0);
    }

    /**
     * Sets the page 0 title, but only while page 0 is the current item.
     */
    public void onPreviewResumed() {
        markShown(0);
    }

    /**
     * Sets the page 1 title, but only while page 1 is the current item.
     */
    public void onPrintPreviewShown() {
        markShown(1);
    }

    private void markShown(int page) {
        // The pager resumes the page beside the shown one too, so only the page in view counts.
        if (viewPager.getCurrentItem() == page) {
            titleText.setText(PAGE_TITLES[page]);
        }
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
