/*
 * Status code and message shared by response models; isSuccess treats only code 2 as success.
 */
package com.SeltaNix.seltanix.model;

import java.io.Serializable;

public class BaseJson implements Serializable{
    private int msgcode;
    private String msg;
    public int getMsgcode() {
        return msgcode;
    }

    public String getMsg() {
        return msg;
    }
    public boolean isSuccess(){
        return msgcode == 2;
    }
}
