/*
 * Public pair of a description and an image string, built empty or from both values.
 */
package cn.torvalor.bean;

public class ImageDescription {
    public String desc;
    public String img;

    public ImageDescription(){

    }

    public ImageDescription(String desc, String img ){
        this.desc = desc ;
        this.img = img ;
    }
}
