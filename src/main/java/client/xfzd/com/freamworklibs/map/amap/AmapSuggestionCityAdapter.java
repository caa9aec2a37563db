/*
 * Exposes an AMap SuggestionCity through ISuggestionCityTarget. Every get and set goes straight to
 * the wrapped object, so the setters change that shared SuggestionCity itself.
 */
package client.xfzd.com.freamworklibs.map.amap;

import client.xfzd.com.freamworklibs.map.ISuggestionCityTarget;

import com.amap.api.services.core.SuggestionCity;

public class AmapSuggestionCityAdapter implements ISuggestionCityTarget {

    private SuggestionCity mSuggestionCity;

    /**
     * The city must be non-null, since every method calls it.
     */
    public AmapSuggestionCityAdapter(SuggestionCity mSuggestionCity) {
        this.mSuggestionCity = mSuggestionCity;
    }

    @Override
    public String getCityName() {
        return mSuggestionCity.getCityName();
    }

    @Override
    public void setCityName(String city) {
        mSuggestionCity.setCityName(city);
    }

    @Override
    public void setCityCode(String cityCode) {
        mSuggestionCity.setCityCode(cityCode);
    }

    @Override
    public String getCityCode() {
        return mSuggestionCity.getCityCode();
    }

}
