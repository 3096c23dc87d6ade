/*
 * Plain holder with no JSON annotations: setters write each field and getters read it back without
 * any check, so every field stays null until it is set. Email, mobile and status have setters but
 * no getters, so values written to them cannot be read back through this class.
 */
package com.AC247.user.Models;

/**
 * One provider row of the provider list, filled from the provider's database node. The
 * description is set with setServiceDes and read with getServiceDesc: both are the same field.
 */
public class ProviderListData {

    /**
     * The id is held as text, and no uniqueness is enforced here.
     */
    private String id;
    private String fname;
    private String lname;
    private String propic;
    private String email;
    private String mobile;
    private String status;
    /**
     * All values here, including rating and miles, are Strings; convert them before comparing or
     * sorting, since text order puts "10" before "9".
     */
    private String rating;
    private String serviceDesc;
    /**
     * The unit is whatever string the caller stores.
     */
    private String miles;
    /**
     * currentDate and currentTime are separate strings; nothing here combines or parses them.
     */
    private String currentDate;
    private String currentTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getPropic() {
        return propic;
    }

    public void setPropic(String propic) {
        this.propic = propic;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDes(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
