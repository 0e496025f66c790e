/*
 * Maps a process status code string to its Chinese display label.
 */
package com.evlalia.smarthighway.util;

public class ProcessStatus {
    
    /**
     * Codes "0" to "3" have labels and anything else yields the unknown label; status must not be
     * null, since a switch on a null String throws NullPointerException.
     */
    public static String getStatusText(String status) {
        String statusText = "未知";
        switch(status) {
            case "0": 
                statusText = "未接收";
                break;
            case "1": 
                statusText = "已接收";
                break;
            case "2": 
                statusText = "已拒绝";
                break;
            case "3": 
                statusText = "已执行";
                break;
        }
        return statusText;
    }
    
}
