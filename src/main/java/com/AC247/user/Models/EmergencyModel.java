/*
 * Serializable holder for one emergency contact's name, number and ids, all kept as Strings, plus
 * a selection flag that starts false.
 */
package com.AC247.user.Models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the computed one, and older
 * serialized contacts no longer deserialize.
 */
public class EmergencyModel implements Serializable   {

    private String Contact_name;
    private String Contact_num;
    private String id;
    /**
     * Set through setIsSelected and read through getiIsSelected; it is held per instance, so
     * selecting one contact never affects another with the same id.
     */
    private boolean is_selected;
    private String Contact_id;
    private String Contact_cust_id;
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


    public String getContact_id() {
        return Contact_id;
    }

    public void setContact_id(String Contact_id) {
        this.Contact_id = Contact_id;
    }


    public String getContact_name() {
        return Contact_name;
    }

    public void setContact_name(String Contact_name) {
        this.Contact_name = Contact_name;
    }

    public String getContact_num() {
        return Contact_num;
    }

    public void setContact_num(String Contact_num) {
        this.Contact_num = Contact_num;
    }

    public String getContact_cust_id() {
        return Contact_cust_id;
    }

    public void setContact_cust_id(String Contact_cust_id) {
        this.Contact_cust_id = Contact_cust_id;
    }
}
