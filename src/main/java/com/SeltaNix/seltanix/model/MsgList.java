/*
 * Response model whose data field is a list of message rows. Each row exposes its fields through
 * getters, and only status has a setter, so a row's read flag can be changed after the row is
 * built.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

/**
 * Server response whose data holds one page of the user's messages.
 */
public class MsgList extends BaseJson {
    /**
     * Not initialized here, so getData returns null until something fills the field.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One message. status 0 is unread.
     */
    public static class DataEntity {
        private String id;
        private String msg;
        private String times;
        private String order_num;
        private int status;

        public String getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }

        public String getTimes() {
            return times;
        }

        public String getOrder_num() {
            return order_num;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter in the model, so a row can be shown as read without fetching the list
         * again.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
