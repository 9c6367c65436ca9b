/*
 * Holds one stored push topic: its database ID, which stays zero until it is set from a row, and
 * the topic name; the class is Serializable.
 */
package com.nornerel.linkzzappmanager.entity;

import java.io.Serializable;

public class Fcm implements Serializable {
    private int ID;
    private String fcmTopic;

    public Fcm(){

    }

    public Fcm(String fcmTopic){
        this.fcmTopic = fcmTopic;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getFcmTopic() {
        return fcmTopic;
    }

    public void setFcmTopic(String fcmTopic) {
        this.fcmTopic = fcmTopic;
    }
}
