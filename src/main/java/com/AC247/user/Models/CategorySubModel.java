/*
 * Plain holder for one sub-category entry that carries no JSON annotations and keeps every price
 * and id as a String. It implements Serializable so Java serialization can write an instance
 * whole. The is_selected flag lets a list of these mark which entries are selected.
 */
package com.AC247.user.Models;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the JVM derives one from the class structure, so adding,
 * removing or retyping a field makes earlier serialized copies fail to read back with
 * InvalidClassException.
 */
public class CategorySubModel implements Serializable
{

    private String SubCategoryName;
    private String SubCategoryId;
    private String SubCategoryImage;
    private String SubMainCategoryId;
    /**
     * Fares, commission and per-km price are text; a caller needing 12.5 from "12.5" must parse it
     * and handle null or empty values.
     */
    private String SubCategoryBasefare;
    private String SubCategoryAdminComm;
    private String SubCategoryPricePerKm;
    private String SubCategoryVistiPrice;
    private String id;
    private String SubCategoryEnName;
    private String SubCategoryArName;

    /**
     * Starts false for every new instance and is not tied to any id; callers flip it with
     * setIsSelected.
     */
    private boolean is_selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getiIsSelected() {
        return is_selected;
    }

    public void setIsSelected(boolean is_selected) {
        this.is_selected = is_selected;
    }


    public String getSubCategoryId() {
        return SubCategoryId;
    }

    public void setSubCategoryId(String SubCategoryId) {
        this.SubCategoryId = SubCategoryId;
    }

    public String getSubCategoryName() {
        return SubCategoryName;
    }

    public void setSubCategoryName(String SubCategoryName) {
        this.SubCategoryName = SubCategoryName;
    }

    public String getSubCategoryImage() {
        return SubCategoryImage;
    }

    public void setSubCategoryImage(String SubCategoryImage) {
        this.SubCategoryImage = SubCategoryImage;
    }

    public String getSubMainCategoryId() {
        return SubMainCategoryId;
    }

    public void setSubMainCategoryId(String SubMainCategoryId) {
        this.SubMainCategoryId = SubMainCategoryId;
    }

    public String getSubCategoryBasefare() {
        return SubCategoryBasefare;
    }

    public void setSubCategoryBasefare(String SubCategoryBasefare) {
        this.SubCategoryBasefare = SubCategoryBasefare;
    }

    public String getSubCategoryAdminComm() {
        return SubCategoryAdminComm;
    }

    public void setSubCategoryAdminComm(String SubCategoryAdminComm) {
        this.SubCategoryAdminComm = SubCategoryAdminComm;
    }

    public String getSubCategoryPricePerKm() {
        return SubCategoryPricePerKm;
    }

    public void setSubCategoryPricePerKm(String SubCategoryPricePerKm) {
        this.SubCategoryPricePerKm = SubCategoryPricePerKm;
    }

    public String getSubCategoryVistiPrice() {
        return SubCategoryVistiPrice;
    }

    public void setSubCategoryVistiPrice(String SubCategoryVistiPrice) {
        this.SubCategoryVistiPrice = SubCategoryVistiPrice;
    }

    public String getSubCategoryEnName() {
        return SubCategoryEnName;
    }

    public void setSubCategoryEnName(String SubCategoryEnName) {
        this.SubCategoryEnName = SubCategoryEnName;
    }

    public String getSubCategoryArName() {
        return SubCategoryArName;
    }

    public void setSubCategoryArName(String SubCategoryArName) {
        this.SubCategoryArName = SubCategoryArName;
    }
}
