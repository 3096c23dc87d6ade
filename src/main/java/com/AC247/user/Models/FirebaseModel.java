package com.AC247.user.Models;

/**
 * One announcement node of the database, read by the announcements list. The database fills it
 * through the no-argument constructor and the setters, one per child of the same name.
 */
public class FirebaseModel {

    private String id;
    private String title;
    private String message;
    private String status;
    private String date;

    public FirebaseModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
