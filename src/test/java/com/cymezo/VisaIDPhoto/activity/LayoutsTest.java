/*
 * Inflates every XML file in the module's layout folder with the app theme and checks that it
 * yields a view. For the nine layouts listed in the map, it also checks that data binding returns
 * the expected binding class. Each listed layout is removed from the map when its file is seen, so
 * an entry left at the end means its file was not found.
 */
package com.cymezo.VisaIDPhoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.binding.ActivityWelcomeBinding;
import com.cymezo.VisaIDPhoto.binding.ComposingInfoBinding;
import com.cymezo.VisaIDPhoto.binding.CustomViewContactBinding;
import com.cymezo.VisaIDPhoto.binding.ExtractPicBinding;
import com.cymezo.VisaIDPhoto.binding.FragmentPreviewBinding;
import com.cymezo.VisaIDPhoto.binding.FragmentPrintPreviewBinding;
import com.cymezo.VisaIDPhoto.binding.LocalPicBinding;
import com.cymezo.VisaIDPhoto.binding.MainBinding;
import com.cymezo.VisaIDPhoto.binding.PayRuleBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflatesAndBindsToItsBindingClass() {
        // The keys are layout file names without ".xml"; the values are the binding classes
        // generated for them.
        Map<String, Class<?>> bindings = new HashMap<>();
        bindings.put("activity_welcome", ActivityWelcomeBinding.class);
        bindings.put("activity_composing_info", ComposingInfoBinding.class);
        bindings.put("custom_view_contact", CustomViewContactBinding.class);
        bindings.put("activity_extract_pic", ExtractPicBinding.class);
        bindings.put("fragment_preview", FragmentPreviewBinding.class);
        bindings.put("fragment_print_preview", FragmentPrintPreviewBinding.class);
        bindings.put("activity_local_pic", LocalPicBinding.class);
        bindings.put("activity_main", MainBinding.class);
        bindings.put("activity_payrule", PayRuleBinding.class);

        // The wrapper applies AppTheme so that theme attributes used by the layouts resolve during
        // inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative to the working directory, so the test must run from the module
        // root; if the folder is not found, list returns null and the loop throws.
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            // For example, "activity_main.xml" becomes "activity_main", the name under which the
            // layout resource is looked up.
            String name = file.replace(".xml", "");
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            // The FrameLayout only supplies layout params to the root view; false keeps the view
            // detached from it.
            View view = inflater.inflate(id, new FrameLayout(context), false);
            assertNotNull(name, view);
            // Removing the entry, rather than getting it, is what lets the final size check detect
            // listed layouts that have no file.
            Class<?> type = bindings.remove(name);
            if (type != null) {
                ViewDataBinding binding = DataBindingUtil.bind(view);
                assertEquals(name, type, binding.getClass());
            }
        }
        assertEquals(0, bindings.size());
    }
}
