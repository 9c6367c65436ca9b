/*
 * Static pass-throughs that let callers list, add or clear stored push topics through a given
 * DataHandler without touching the table code.
 */
package com.nornerel.linkzzappmanager.manager;

import com.nornerel.linkzzappmanager.datastorage.DataHandler;
import com.nornerel.linkzzappmanager.entity.Fcm;

import java.util.ArrayList;

public class FcmManager {
    public static ArrayList<Fcm> getFcms(DataHandler dataHandler) {
        return dataHandler.getFcms();
    }
    public static void addFcm(DataHandler dataHandler,Fcm fcm) {
        dataHandler.addFcm(fcm);
    }
    public static void deleteFcm(DataHandler dataHandler) {
        dataHandler.deleteFcm();
    }
}
