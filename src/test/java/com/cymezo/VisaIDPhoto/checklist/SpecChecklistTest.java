/*
 * Checks that SpecChecklist, built from a Spec parsed by Gson, lists labels and values in its own
 * item order rather than the JSON's, leaving out the empty eye_space key and the name.
 */
package com.cymezo.VisaIDPhoto.checklist;

import static org.junit.Assert.assertEquals;

import com.cymezo.VisaIDPhoto.domain.Spec;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

public class SpecChecklistTest {
    @Test
    public void labelsAndValuesFollowTheItemOrderAndSkipEmptyKeys() {
        Spec spec = new Gson().fromJson("{\"face_noise\":\"&\",\"head_length\":\"32-36mm\","
                + "\"facial_pose\":\"&\",\"eye_space\":\"\",\"name\":\"美国签证\"}", Spec.class);
        SpecChecklist checklist = new SpecChecklist(spec);
        assertEquals(Arrays.asList("正面（人脸姿态自然）", "头部长度:", "无噪声"), checklist.getLabels());
        // Keys whose value is "&" get an empty value beside their label.
        assertEquals(Arrays.asList("", "32-36mm", ""), checklist.getValues());
    }
}
