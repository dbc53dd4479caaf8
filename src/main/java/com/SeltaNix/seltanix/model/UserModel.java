/*
 * Response wrapper that adds a data object, holding a numeric uid and a username, to whatever
 * BaseJson carries; only getters are declared.
 */
package com.SeltaNix.seltanix.model;

public class UserModel extends BaseJson {


    /**
     * data : {"uid":132,"username":"123"}
     */

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public class DataEntity {
        /**
         * uid : 132
         * username : 123
         */

        private int uid;
        private String username;

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }
    }
}
