/*
 * Response carrying invite data. Unlike most responses here, both it and its nested DataEntity
 * have setters, so callers can build or change the object as well as read it.
 */
package com.SeltaNix.seltanix.model;

public class Invite extends BaseJson{
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * DataEntity is not Serializable itself, even though Invite inherits Serializable from
     * BaseJson.
     */
    public static class DataEntity {
        private String invite;
        private String content;
        private String share_url;

        public void setInvite(String invite) {
            this.invite = invite;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getInvite() {
            return invite;
        }

        public String getContent() {
            return content;
        }

        public String getShare_url() {
            return share_url;
        }
    }
}
