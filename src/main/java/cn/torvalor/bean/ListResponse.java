/*
 * Adds a public list of ChatMessage2 items, null until assigned, to BaseResponse.
 */
package cn.torvalor.bean;


import java.util.ArrayList;

public class ListResponse extends BaseResponse {


    public ArrayList<ChatMessage2> data;

}
