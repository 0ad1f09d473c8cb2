/*
 * Turns a Spec into display rows for a checklist. The constructor converts the Spec to a fastjson
 * JSONObject once, and getLabels and getValues then walk the CheckItem constants in declaration
 * order, looking each key up in that object. Both methods skip the same keys (absent or empty
 * string), so the two lists stay the same length and index i of one pairs with index i of the
 * other. A value of "&" marks an item shown as a bare label with an empty value; any other value
 * gets a colon after its label and is shown as text.
 */
package com.cymezo.VisaIDPhoto.checklist;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.cymezo.VisaIDPhoto.domain.Spec;

import java.util.ArrayList;
import java.util.List;

public class SpecChecklist {


    /**
     * Each constant ties a JSON key of the converted Spec to a display label and a weight; as
     * declared, the weights run 1 to 27 in order, so a weight is the constant's ordinal plus one.
     */
    public enum  CheckItem{
        WEIGHT_1("facial_pose","正面（人脸姿态自然）",1),
        WEIGHT_2("facial_shelter","面部无遮挡",2),
        WEIGHT_3("face_center","人脸居中",3),
        WEIGHT_4("head_length","头部长度",4),
        WEIGHT_5("head_occupy","头部占比",5),
        WEIGHT_6("facial_width","脸部宽度",6),
        WEIGHT_7("hairline_top","头顶发际线距离图像上边缘",7),
        WEIGHT_8("eye_space","双眼间距",8),
        WEIGHT_9("eyes_center_left","双眼中心点距图像左边缘",9),
        WEIGHT_10("eyes_space_bottom","双眼距图像下边缘",10),
        WEIGHT_11("left_right_empty","人像横向左右各空",11),
        WEIGHT_12("eyes_close","眼睛自然睁开",12),
        WEIGHT_13("eyes_nature","眼睛视线自然",13),
        WEIGHT_14("sight_line","双眼水平",14),
        WEIGHT_15("mouse_nature","嘴巴自然",15),
        WEIGHT_16("glasses","不佩戴墨镜或深色粗框眼镜",16),
        WEIGHT_17("glasses_glare","眼镜无反光",17),
        WEIGHT_18("face_unbalance","无阴阳脸",18),
        WEIGHT_19("face_expression","中性表情",19),
        WEIGHT_20("shoulder_equal","肩膀等高",20),
        WEIGHT_21("shoulder_occupy","肩部占比",21),
        WEIGHT_22("clothes_similar","服装突出",22),
        WEIGHT_23("bg_shadow","背景无阴影",23),
        WEIGHT_24("face_color","色彩正常",24),
        WEIGHT_25("face_blur","不模糊",25),
        WEIGHT_26("face_noise","无噪声",26),
        WEIGHT_27("face_over_kbt","过度曝光",27);

        private String key;
        private String label;
        private int weight;

        CheckItem(String key, String label,int weight) {
            this.key = key;
            this.label = label;
            this.weight = weight;
        }


        /**
         * Linear search over the constants that returns the key of the first one with that weight,
         * or null when none matches, e.g. 0 or 28 with the declared weights.
         */
        @Nullable
        public static String keyForWeight(int weight) {
            for (CheckItem checkItem : values()) {
                if (checkItem.getWeight() == weight) {
                    return checkItem.getKey();
                }
            }
            return null;
        }

        @Nullable
        public static String labelForWeight(int weight) {
            for (CheckItem checkItem : values()) {
                if (checkItem.getWeight() == weight) {
                    return checkItem.getLabel();
                }
            }
            return null;
        }

        public String getKey() {
            return key;
        }

        /**
         * Enum constants are single shared instances, so any setter changes the value for every
         * later lookup and for every SpecChecklist in the process.
         */
        public void setKey(String key) {
            this.key = key;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    private static final String []featureKeys={
            "facial_pose",
            "face_center",
            "facial_width",
            "eye_space",
            "eyes_center_left",
            "eyes_space_bottom",
            "left_right_empty",
            "eyes_close",
            "eyes_nature",
            "sight_line",
            "mouse_nature",
            "glasses",
            "glasses_glare",
            "face_unbalance",
            "face_expression",
            "shoulder_equal",
            "clothes_similar",
            "bg_shadow",
            "face_color",
            "face_blur",
            "face_noise"
    };

    private JSONObject json;

    private Spec spec;

    public SpecChecklist(Spec spec) {
        this.spec = spec;
        // Keys are read by the property names fastjson produces for Spec, so a CheckItem key must
        // match one of them to appear; an absent property reads as null and is skipped.
        json = (JSONObject) JSONObject.toJSON(spec);
    }

    public List<String> getLabels() {
        List<String> list = new ArrayList<>();
        for (CheckItem checkItem : CheckItem.values()) {
            if (
                            json.get(checkItem.getKey()) == null ||
                            "".equals(json.get(checkItem.getKey())))
                continue;

            //顺序必须注意
            if (json.get(checkItem.getKey()).equals("&")) {
                // Example: if facial_pose maps to "&" and eye_space maps to "30-36", labels get
                // the facial_pose label alone and the eye_space label plus ":", while getValues
                // gives "" and "30-36".
                list.add(checkItem.getLabel());
            }else {
                list.add(checkItem.getLabel() + ":");
            }
        }
        return list;
    }

    public List<String> getValues() {
        List<String> list = new ArrayList<>();
        for (CheckItem checkItem : CheckItem.values()) {
            if (json.get(checkItem.getKey()) == null || "".equals(json.get(checkItem.getKey())))
                continue;

            // A non-string value never equals "&", so it falls through to toString, e.g. the
            // number 33 becomes "33".
            if (json.get(checkItem.getKey()).equals("&")) {
                list.add("");
            } else {
                list.add(json.get(checkItem.getKey()).toString());
            }
        }

        return list;
    }
}
