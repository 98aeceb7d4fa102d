package com.fenvidex;

import java.util.ArrayList;

public class PromoResponse {
    public int version;
    public int refreshDelay;
    public ArrayList<BannerPromo> promos = new ArrayList<>();
    /**
     * Returns the first promo flagged as a banner, or null when none is.
     */
    public BannerPromo getBanner(){
        for(int i=0; i<this.promos.size(); i++){
            BannerPromo p = this.promos.get(i);
            if(p.isBanner)return(p);
        }
        return(null);
    }

    @Override
    public String toString(){
        // One promo per line, then the version and refreshDelay.
        StringBuilder b = new StringBuilder();
        for(BannerPromo promo: this.promos){
            b.append(promo).append("\n");
        }
        b.append("version: ").append(version).append("\n");
        b.append("refreshDelay: ").append(refreshDelay);
        return(b.toString());
    }
}
