/*
 * Plain data holder for one promo entry, filled by Gson from the promo JSON by field name;
 * toString joins every field with commas, banner before target.
 */
package com.fenvidex;

public class Promo {


    public String title;
    public String desc;
    public String image;
    public String target;
    public String banner;
    public String colour1;
    public String colour2;
    public String colour3;
    public boolean promote;

    public String bannertarget;

    @Override
    public String toString() {
        return (title + ", " + desc + ", " + image + ", " + banner + ", " + target + ", " + colour1 + ", " + colour2 + ", " + colour3 + ", " + promote + ", " + bannertarget);
    }

}
