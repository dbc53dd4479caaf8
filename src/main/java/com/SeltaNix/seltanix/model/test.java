/*
 * Models one response as msgcode, msg and data, with the nested DataEntity holding each key of the
 * sample JSON in the comment below plus goods_brand. Field types follow that sample: values sent
 * in quotes, even numeric ones such as id or goods_num, are String, while goods_monthly_sales,
 * sent unquoted, is int. Every field has a plain setter and getter with no parsing or checks, so
 * any conversion is left to the caller.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

public class test {

    /**
     * msgcode : 0
     * msg : OK
     * data : {"id":"8","goods_name":"枫树水——枫树精华","goods_title":"枫树水——枫树精华","goods_water_title":"枫树水——枫树精华","goods_price_list":"20","goods_price":"10.00","goods_water_price":"10.00#20.00#30.00","goods_water_set":"50#80#100","goods_rebate":"22","goods_num":"30","goods_detail":"枫树产于长白山","goods_type":"24,25","goods_time":"39","goods_img":null,"goods_gift_id":"2,3,4","goods_tickets":null,"goods_deposit":"50","goods_status":"20","goods_monthly_sales":20,"gift_detail":[],"goods_img_list":[[],[]]}
     */

    private int msgcode;
    private String msg;
    /**
     * Stays null until setData is called or the field is filled another way, so getData can return
     * null.
     */
    private DataEntity data;

    public void setMsgcode(int msgcode) {
        this.msgcode = msgcode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getMsgcode() {
        return msgcode;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static, so instances can be built without an enclosing test object. Compared with
     * TicketEntity, the same keys have different shapes here: id and goods_num are String rather
     * than int, and goods_water_set is one string instead of a list of objects.
     */
    public static class DataEntity {
        /**
         * id : 8
         * goods_name : 枫树水——枫树精华
         * goods_title : 枫树水——枫树精华
         * goods_water_title : 枫树水——枫树精华
         * goods_price_list : 20
         * goods_price : 10.00
         * goods_water_price : 10.00#20.00#30.00
         * goods_water_set : 50#80#100
         * goods_rebate : 22
         * goods_num : 30
         * goods_detail : 枫树产于长白山
         * goods_type : 24,25
         * goods_time : 39
         * goods_img : null
         * goods_gift_id : 2,3,4
         * goods_tickets : null
         * goods_deposit : 50
         * goods_status : 20
         * goods_monthly_sales : 20
         * gift_detail : []
         * goods_img_list : [[],[]]
         */

        private String id;
        private String goods_name;
        private String goods_title;
        private String goods_water_title;
        private String goods_brand;
        private String goods_price_list;
        private String goods_price;
        /**
         * In the sample this is several values joined by '#', such as three prices; it stays one
         * string and is not split here.
         */
        private String goods_water_price;
        /**
         * Also '#'-joined text in the sample, with three parts like goods_water_price there;
         * matching the parts of the two strings is left to the caller.
         */
        private String goods_water_set;
        private String goods_rebate;
        private String goods_num;
        private String goods_detail;
        /**
         * Comma-separated in the sample, like goods_gift_id; both are kept as one unsplit string.
         */
        private String goods_type;
        private String goods_time;
        /**
         * The sample sends null for this and for goods_tickets, so callers of those getters must
         * allow a null result.
         */
        private String goods_img;
        private String goods_gift_id;
        private String goods_tickets;
        private String goods_deposit;
        private String goods_status;
        /**
         * The only int in DataEntity, because the sample gives it unquoted; if it is never set it
         * stays 0.
         */
        private int goods_monthly_sales;
        /**
         * Typed Object because the sample only shows an empty array, which gives no element type
         * to map to.
         */
        private Object gift_detail;
        /**
         * A wildcard list, since the sample holds nested empty arrays; elements need a cast before
         * use.
         */
        private List<?> goods_img_list;

        public void setId(String id) {
            this.id = id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public void setGoods_water_title(String goods_water_title) {
            this.goods_water_title = goods_water_title;
        }

        public void setGoods_brand(String goods_brand) {
            this.goods_brand = goods_brand;
        }

        public void setGoods_price_list(String goods_price_list) {
            this.goods_price_list = goods_price_list;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setGoods_water_price(String goods_water_price) {
            this.goods_water_price = goods_water_price;
        }

        public void setGoods_water_set(String goods_water_set) {
            this.goods_water_set = goods_water_set;
        }

        public void setGoods_rebate(String goods_rebate) {
            this.goods_rebate = goods_rebate;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public void setGoods_detail(String goods_detail) {
            this.goods_detail = goods_detail;
        }

        public void setGoods_type(String goods_type) {
            this.goods_type = goods_type;
        }

        public void setGoods_time(String goods_time) {
            this.goods_time = goods_time;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public void setGoods_gift_id(String goods_gift_id) {
            this.goods_gift_id = goods_gift_id;
        }

        public void setGoods_tickets(String goods_tickets) {
            this.goods_tickets = goods_tickets;
        }

        public void setGoods_deposit(String goods_deposit) {
            this.goods_deposit = goods_deposit;
        }

        public void setGoods_status(String goods_status) {
            this.goods_status = goods_status;
        }

        public void setGoods_monthly_sales(int goods_monthly_sales) {
            this.goods_monthly_sales = goods_monthly_sales;
        }

        public void setGift_detail(Object gift_detail) {
            this.gift_detail = gift_detail;
        }

        /**
         * Keeps the given list reference rather than a copy.
         */
        public void setGoods_img_list(List<?> goods_img_list) {
            this.goods_img_list = goods_img_list;
        }

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getGoods_water_title() {
            return goods_water_title;
        }

        public String getGoods_brand() {
            return goods_brand;
        }

        public String getGoods_price_list() {
            return goods_price_list;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_water_price() {
            return goods_water_price;
        }

        public String getGoods_water_set() {
            return goods_water_set;
        }

        public String getGoods_rebate() {
            return goods_rebate;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getGoods_detail() {
            return goods_detail;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public String getGoods_time() {
            return goods_time;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_gift_id() {
            return goods_gift_id;
        }

        public String getGoods_tickets() {
            return goods_tickets;
        }

        public String getGoods_deposit() {
            return goods_deposit;
        }

        public String getGoods_status() {
            return goods_status;
        }

        public int getGoods_monthly_sales() {
            return goods_monthly_sales;
        }

        public Object getGift_detail() {
            return gift_detail;
        }

        public List<?> getGoods_img_list() {
            return goods_img_list;
        }
    }
}
