/*
 * Wraps a nested ResponseBean inside a BaseResponse subclass; callers reach the payload through
 * getResponse, which stays null until setResponse runs. The nested bean holds a long diamond
 * count, an int money value and five string-keyed maps, so code reading it must check the outer
 * response and each map for null.
 */
package cn.torvalor.bean;


import java.util.HashMap;

public class ResponseDataBean extends BaseResponse {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * A static nested class, so it can be created without an outer ResponseDataBean instance.
     */
    public static class ResponseBean{

        private long diamond;
        private int money;
        private HashMap<String,String> gift;
        private HashMap<String,String> roomCard;
        /**
         * Unlike the other four maps, its values are Integer. Reading a missing key gives null,
         * and unboxing that null to an int throws NullPointerException.
         */
        private HashMap<String,Integer> saluteDebris;
        private HashMap<String,String> effect;
        private HashMap<String,String> goods;

        public HashMap<String, String> getGoods() {
            return goods;
        }

        public void setGoods(HashMap<String, String> goods) {
            this.goods = goods;
        }

        public HashMap<String, String> getEffect() {
            return effect;
        }

        public void setEffect(HashMap<String, String> effect) {
            this.effect = effect;
        }

        public HashMap<String, Integer> getSaluteDebris() {
            return saluteDebris;
        }

        public void setSaluteDebris(HashMap<String, Integer> saluteDebris) {
            this.saluteDebris = saluteDebris;
        }

        public HashMap<String, String> getRoomCard() {
            return roomCard;
        }

        public void setRoomCard(HashMap<String, String> roomCard) {
            this.roomCard = roomCard;
        }

        public HashMap<String, String> getGift() {
            return gift;
        }

        public void setGift(HashMap<String, String> gift) {
            this.gift = gift;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public long getDiamond() {
            return diamond;
        }

        public void setDiamond(long diamond) {
            this.diamond = diamond;
        }
    }

}
