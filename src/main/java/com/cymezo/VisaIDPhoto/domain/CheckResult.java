/*
 * Holds the outcome of one photo check as a flat, serializable value object: a String name plus
 * thirty-three Integer fields, including spec_id. Each field has a plain getter and setter that
 * neither validates nor converts. No method reads another field, so the fields can be filled in
 * any order. An instance keeps no invariant beyond what its caller stores.
 */
package com.cymezo.VisaIDPhoto.domain;

import java.io.Serializable;

public class CheckResult implements Serializable {
    /**
     * Java serialization compares this value when reading a stream, and a stream written with a
     * different UID fails with InvalidClassException. Change it only when previously serialized
     * instances should stop loading.
     */
    private static final long serialVersionUID = 2L;
    /**
     * The only non-Integer field; it stays null until setName is called.
     */
    private String name;
    /**
     * This and every other result field is a boxed Integer, so a field that was never set stays
     * null and differs from a stored 0. Auto-unboxing a null result, as in int v =
     * result.getPpi(), throws NullPointerException, so callers reading into an int must check for
     * null first.
     */
    private Integer photo_format;
    private Integer file_size;
    private Integer ppi;
    private Integer background_color;
    private Integer head_length;
    private Integer head_occupy;
    private Integer eye_space;
    /**
     * Stored as given, like the rest; the class does no rounding or unit conversion between
     * fields.
     */
    private Integer px_and_mm;
    private Integer hairline_top;
    private Integer eyes_center_left;
    private Integer eyes_space_bottom;
    private Integer shoulder_occupy;
    private Integer left_right_empty;
    private Integer facial_width;
    private Integer sight_line;
    private Integer facial_pose;
    private Integer facial_shelter;
    private Integer eyes_nature;
    private Integer mouse_nature;
    private Integer shoulder_equal;
    private Integer face_unbalance;
    private Integer glasses;
    private Integer glasses_glare;
    private Integer face_expression;
    private Integer face_blur;
    private Integer face_center;
    private Integer face_color;
    private Integer face_noise;
    private Integer face_over_kbt;
    private Integer bg_shadow;
    private Integer clothes_similar;
    private Integer eyes_close;
    /**
     * Declared last but accessed first below. Declaration order does not matter to Java
     * serialization, which matches fields by name and type, so fields can be reordered without
     * breaking old streams.
     */
    private Integer spec_id;

    /**
     * Returns null if setSpec_id was never called.
     */
    public Integer getSpec_id() {
        return spec_id;
    }

    /**
     * Every setter in this class accepts null, which puts the field back to unset, and stores any
     * int as is, negatives included.
     */
    public void setSpec_id(Integer spec_id) {
        this.spec_id = spec_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accessor names keep the field's underscores, so reflection-based bean tools derive the
     * property name px_and_mm from this pair. Renaming only the getter or only the setter splits
     * them into two separate properties.
     */
    public Integer getPx_and_mm() {
        return px_and_mm;
    }

    public void setPx_and_mm(Integer px_and_mm) {
        this.px_and_mm = px_and_mm;
    }

    public Integer getFile_size() {
        return file_size;
    }

    public void setFile_size(Integer file_size) {
        this.file_size = file_size;
    }

    public Integer getPpi() {
        return ppi;
    }

    public void setPpi(Integer ppi) {
        this.ppi = ppi;
    }

    /**
     * Fields and accessors are declared in different orders; each accessor touches only its own
     * field.
     */
    public Integer getPhoto_format() {
        return photo_format;
    }

    public void setPhoto_format(Integer photo_format) {
        this.photo_format = photo_format;
    }

    public Integer getBackground_color() {
        return background_color;
    }

    public void setBackground_color(Integer background_color) {
        this.background_color = background_color;
    }

    public Integer getHead_length() {
        return head_length;
    }

    public void setHead_length(Integer head_length) {
        this.head_length = head_length;
    }

    public Integer getHead_occupy() {
        return head_occupy;
    }

    public void setHead_occupy(Integer head_occupy) {
        this.head_occupy = head_occupy;
    }

    public Integer getEye_space() {
        return eye_space;
    }

    public void setEye_space(Integer eye_space) {
        this.eye_space = eye_space;
    }

    public Integer getHairline_top() {
        return hairline_top;
    }

    public void setHairline_top(Integer hairline_top) {
        this.hairline_top = hairline_top;
    }

    public Integer getEyes_center_left() {
        return eyes_center_left;
    }

    public void setEyes_center_left(Integer eyes_center_left) {
        this.eyes_center_left = eyes_center_left;
    }

    public Integer getEyes_space_bottom() {
        return eyes_space_bottom;
    }

    public void setEyes_space_bottom(Integer eyes_space_bottom) {
        this.eyes_space_bottom = eyes_space_bottom;
    }

    public Integer getShoulder_occupy() {
        return shoulder_occupy;
    }

    public void setShoulder_occupy(Integer shoulder_occupy) {
        this.shoulder_occupy = shoulder_occupy;
    }

    public Integer getLeft_right_empty() {
        return left_right_empty;
    }

    public void setLeft_right_empty(Integer left_right_empty) {
        this.left_right_empty = left_right_empty;
    }

    public Integer getFacial_width() {
        return facial_width;
    }

    public void setFacial_width(Integer facial_width) {
        this.facial_width = facial_width;
    }

    /**
     * A getter here returns the current reference and a setter replaces it, so two threads sharing
     * one instance see each other's writes with no synchronisation.
     */
    public Integer getFacial_pose() {
        return facial_pose;
    }

    public void setFacial_pose(Integer facial_pose) {
        this.facial_pose = facial_pose;
    }

    public Integer getSight_line() {
        return sight_line;
    }

    public void setSight_line(Integer sight_line) {
        this.sight_line = sight_line;
    }

    public Integer getFacial_shelter() {
        return facial_shelter;
    }

    public void setFacial_shelter(Integer facial_shelter) {
        this.facial_shelter = facial_shelter;
    }

    public Integer getEyes_nature() {
        return eyes_nature;
    }

    public void setEyes_nature(Integer eyes_nature) {
        this.eyes_nature = eyes_nature;
    }

    public Integer getMouse_nature() {
        return mouse_nature;
    }

    public void setMouse_nature(Integer mouse_nature) {
        this.mouse_nature = mouse_nature;
    }

    public Integer getShoulder_equal() {
        return shoulder_equal;
    }

    public void setShoulder_equal(Integer shoulder_equal) {
        this.shoulder_equal = shoulder_equal;
    }

    public Integer getFace_unbalance() {
        return face_unbalance;
    }

    public void setFace_unbalance(Integer face_unbalance) {
        this.face_unbalance = face_unbalance;
    }

    public Integer getGlasses() {
        return glasses;
    }

    public void setGlasses(Integer glasses) {
        this.glasses = glasses;
    }

    /**
     * The Boolean-sounding names such as glasses or eyes_close are still Integer, not Boolean, so
     * any 0/1 or other coding is up to the code that fills them.
     */
    public Integer getGlasses_glare() {
        return glasses_glare;
    }

    public void setGlasses_glare(Integer glasses_glare) {
        this.glasses_glare = glasses_glare;
    }

    public Integer getFace_expression() {
        return face_expression;
    }

    public void setFace_expression(Integer face_expression) {
        this.face_expression = face_expression;
    }

    public Integer getFace_blur() {
        return face_blur;
    }

    public void setFace_blur(Integer face_blur) {
        this.face_blur = face_blur;
    }

    public Integer getFace_center() {
        return face_center;
    }

    public void setFace_center(Integer face_center) {
        this.face_center = face_center;
    }

    public Integer getFace_color() {
        return face_color;
    }

    public void setFace_color(Integer face_color) {
        this.face_color = face_color;
    }

    public Integer getFace_noise() {
        return face_noise;
    }

    public void setFace_noise(Integer face_noise) {
        this.face_noise = face_noise;
    }

    public Integer getFace_over_kbt() {
        return face_over_kbt;
    }

    public void setFace_over_kbt(Integer face_over_kbt) {
        this.face_over_kbt = face_over_kbt;
    }

    public Integer getBg_shadow() {
        return bg_shadow;
    }

    public void setBg_shadow(Integer bg_shadow) {
        this.bg_shadow = bg_shadow;
    }

    public Integer getClothes_similar() {
        return clothes_similar;
    }

    public void setClothes_similar(Integer clothes_similar) {
        this.clothes_similar = clothes_similar;
    }

    /**
     * The last pair. A new result field needs its own field, getter and setter in the same style,
     * plus a decision on serialVersionUID if old streams must still load.
     */
    public Integer getEyes_close() {
        return eyes_close;
    }

    public void setEyes_close(Integer eyes_close) {
        this.eyes_close = eyes_close;
    }
}
