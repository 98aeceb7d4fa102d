/*
 * Holds the Gson-parsed promotion list with its version and refresh delay in milliseconds.
 * getBanner returns the first promoted entry, or null if there is none.
 */
package com.fenvidex;

import java.util.ArrayList;

public class PromoResponse {
    public int version;
    public int refreshDelay;
    public ArrayList<Promo> promos = new ArrayList<>();
    public Promo getBanner(){
        for(int i=0; i<this.promos.size(); i++){
            Promo p = this.promos.get(i);
            if(p.promote)return(p);
        }
        return(null);
    }

    @Override
    public String toString(){
        StringBuilder b = new StringBuilder();
        for(Promo promo: this.promos){
            b.append(promo).append("\n");
        }
        b.append("version: ").append(version).append("\n");
        b.append("refreshDelay: ").append(refreshDelay);
        return(b.toString());
    }
}
