/*
 * Plain holder for one promotional entry that SplashScreenActivity builds from each element of the
 * fetched "result" array; every field starts as an empty string, so a fresh item has no null
 * fields.
 */
package com.quadevik.candy2018;

public class AdItem {
    public String id = "";
    public String name = "";
    public String img = "";
    public String packageName = "";

    public String getImg() {
        return img;
    }

    public void setId(String st) {
        this.id = st;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setName(String st) {
        this.name  = st;
    }
    public void setImg(String st) {
        this.img = st;
    }
    public void setPackageName(String st) {
        this.packageName = st;
    }
}
