/*
 * Carries one photo specification as private fields that have getters but no setters or declared
 * constructor, so its values are filled only by reflective mapping and stay fixed afterwards.
 * Pixel width and height are ints, while the millimetre sizes, ppi and every requirement field are
 * strings, so readers such as SpecSearchAdapter use them as text without parsing. Implementing
 * Serializable lets a whole Spec be put into a Bundle or Intent extra.
 */
package com.cymezo.VisaIDPhoto.domain;

import java.io.Serializable;

/**
 * 证件照规格, mapped by Gson from the spec answers; field names are the JSON keys. Sizes in px and mm,
 * file sizes in bytes (as strings), background_color a JSON array of view.SpecColor held as a string,
 * and the SpecChecklist keys with "&" (a bare requirement) or a text (requirement with a value).
 */
public class Spec implements Serializable {
    /**
     * Fixed at 1 so that a Spec serialized before fields were added or removed still reads back;
     * changing it makes earlier serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The id is kept as a string and is not parsed anywhere in this class.
     */
    private String spec_id;
    private String name;
    /**
     * Being ints, the pixel sizes read 0 rather than null when their key is absent from the
     * answer.
     */
    private int width_px;
    private int height_px;
    /**
     * Strings, so an absent key leaves null here, and any arithmetic on the millimetre size needs
     * parsing first.
     */
    private String width_mm;
    private String height_mm;
    private String size_options;
    /**
     * ppi is text as well; a caller that computes with it has to parse it and handle null.
     */
    private String ppi;
    /**
     * The byte limits are strings too, so comparing them with a file length needs parsing, and
     * either may be null when the answer omits it.
     */
    private String file_size_min;
    private String file_size_max;
    private String photo_format;
    private String background_color;
    /**
     * Each requirement field from here on is null when its key is missing from the answer, so a
     * reader has to treat null as not set.
     */
    private String facial_pose;
    private String facial_shelter;
    private String face_center;
    private String head_length;
    private String head_occupy;
    private String facial_width;
    private String hairline_top;
    private String eye_space;
    private String eyes_center_left;
    private String eyes_space_bottom;
    private String left_right_empty;
    private String eyes_close;
    private String eyes_nature;
    private String sight_line;
    private String mouse_nature;
    private String glasses;
    private String glasses_glare;
    private String face_unbalance;
    private String face_expression;
    private String shoulder_equal;
    private String shoulder_occupy;
    private String clothes_similar;
    private String bg_shadow;
    private String face_color;
    private String face_blur;
    private String face_noise;
    private String face_over_kbt;

    public String getSpec_id() {
        return spec_id;
    }

    public String getName() {
        return name;
    }

    public int getWidth_px() {
        return width_px;
    }

    public int getHeight_px() {
        return height_px;
    }

    public String getWidth_mm() {
        return width_mm;
    }

    public String getHeight_mm() {
        return height_mm;
    }

    public String getSize_options() {
        return size_options;
    }

    public String getPpi() {
        return ppi;
    }

    public String getFile_size_min() {
        return file_size_min;
    }

    public String getFile_size_max() {
        return file_size_max;
    }

    public String getPhoto_format() {
        return photo_format;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getFacial_pose() {
        return facial_pose;
    }

    public String getFacial_shelter() {
        return facial_shelter;
    }

    public String getFace_center() {
        return face_center;
    }

    public String getHead_length() {
        return head_length;
    }

    public String getHead_occupy() {
        return head_occupy;
    }

    public String getFacial_width() {
        return facial_width;
    }

    public String getHairline_top() {
        return hairline_top;
    }

    public String getEye_space() {
        return eye_space;
    }

    public String getEyes_center_left() {
        return eyes_center_left;
    }

    public String getEyes_space_bottom() {
        return eyes_space_bottom;
    }

    public String getLeft_right_empty() {
        return left_right_empty;
    }

    public String getEyes_close() {
        return eyes_close;
    }

    public String getEyes_nature() {
        return eyes_nature;
    }

    public String getSight_line() {
        return sight_line;
    }

    public String getMouse_nature() {
        return mouse_nature;
    }

    public String getGlasses() {
        return glasses;
    }

    public String getGlasses_glare() {
        return glasses_glare;
    }

    public String getFace_unbalance() {
        return face_unbalance;
    }

    public String getFace_expression() {
        return face_expression;
    }

    public String getShoulder_equal() {
        return shoulder_equal;
    }

    public String getShoulder_occupy() {
        return shoulder_occupy;
    }

    public String getClothes_similar() {
        return clothes_similar;
    }

    public String getBg_shadow() {
        return bg_shadow;
    }

    public String getFace_color() {
        return face_color;
    }

    public String getFace_blur() {
        return face_blur;
    }

    public String getFace_noise() {
        return face_noise;
    }

    public String getFace_over_kbt() {
        return face_over_kbt;
    }
}
