/*
 * Plain holder pairing a time string with an int if_choose value; it is neither a response nor
 * Serializable.
 */
package com.SeltaNix.seltanix.model;

public class MyOrder {
    private String time;
    private int if_choose;

    /**
     * The no-arg constructor leaves time null and if_choose 0 until the setters run.
     */
    public MyOrder(){

    }

    public MyOrder(String time,int if_choose){
        this.time=time;
        this.if_choose=if_choose;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIf_choose() {
        return if_choose;
    }

    public void setIf_choose(int if_choose) {
        this.if_choose = if_choose;
    }
}
