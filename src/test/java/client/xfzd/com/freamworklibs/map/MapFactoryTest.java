/*
 * Checks two lookups under Robolectric. MapFactory's Generate methods pick Tencent adapters only
 * for the engine name "tencent" in any letter case, and Amap adapters for every other name tried.
 * The LatLng adapters of both engines keep the coordinates they are given.
 * CodeTransFormUtil.getGaoDeFromTecent turns a Tencent district code into a city code by finding
 * an entry whose ad code begins the district code. It gives "" when no entry matches or the list
 * is null.
 */
package client.xfzd.com.freamworklibs.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import client.xfzd.com.freamworklibs.map.amap.AmapBitmapDescriptorFactoryAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapLatLngAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapLocationClientOptionAdapter;
import client.xfzd.com.freamworklibs.map.amap.AmapNaviLatLngAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentBitmapDescriptorFactoryAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentLatLngAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentLocationClientOptionAdapter;
import client.xfzd.com.freamworklibs.map.tencent.TencentNaviLatLngAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map engine the server names decides whose adapters the app gets; the city code maps between them. */
@RunWith(RobolectricTestRunner.class)
public class MapFactoryTest {

    @Test
    public void tencentInAnyCaseGivesTheTencentAdapters() {
        assertTrue(MapFactory.GenerateLatLng("TENCENT") instanceof TencentLatLngAdapter);
        assertTrue(MapFactory.GenerateLatLng("tencent") instanceof TencentLatLngAdapter);
        assertTrue(MapFactory.GenerateNaviLatLng("Tencent") instanceof TencentNaviLatLngAdapter);
        assertTrue(MapFactory.GenerateLocationClientOption("TENCENT") instanceof TencentLocationClientOptionAdapter);
        assertTrue(MapFactory.GenerateBitmapDescriptorFactory("tencent") instanceof TencentBitmapDescriptorFactoryAdapter);
    }

    @Test
    public void anyOtherEngineGivesTheAmapAdapters() {
        assertTrue(MapFactory.GenerateLatLng("AMAP") instanceof AmapLatLngAdapter);
        // The empty name and "TENCENT_" fall to Amap too, so the match is on the whole name, not a
        // prefix.
        assertTrue(MapFactory.GenerateLatLng("") instanceof AmapLatLngAdapter);
        assertTrue(MapFactory.GenerateNaviLatLng("TENCENT_") instanceof AmapNaviLatLngAdapter);
        assertTrue(MapFactory.GenerateLocationClientOption("AMAP") instanceof AmapLocationClientOptionAdapter);
        assertTrue(MapFactory.GenerateBitmapDescriptorFactory("GAODE") instanceof AmapBitmapDescriptorFactoryAdapter);
    }

    @Test
    public void theAdaptersCarryThePointTheyAreGiven() {
        for (String engine : new String[] {"AMAP", "TENCENT"}) {
            // Latitude goes first, longitude second.
            ILatLngTarget point = MapFactory.GenerateLatLng(engine).get(39.9087, 116.3975);
            assertEquals(39.9087, point.getLat(), 1e-9);
            assertEquals(116.3975, point.getLon(), 1e-9);
        }
    }

    /**
     * Note the order: the ad code comes first here, but the city code comes first in the getters.
     */
    private static ICityCode city(final String adCode, final String cityCode) {
        return new ICityCode() {
            @Override public String getCityCode() { return cityCode; }
            @Override public String getAdCode() { return adCode; }
        };
    }

    @Test
    public void aTencentDistrictCodeMapsToTheAmapCityCodeOfItsFirstPrefix() {
        List<ICityCode> codes = Arrays.asList(city("3101", "021"), city("1101", "010"), city("11", "999"));
        // "110105" begins with both "1101" and "11". "1101" wins, giving "010", but it is both
        // earlier in the list and longer, so this case alone does not tell list order from longest
        // match.
        assertEquals("010", CodeTransFormUtil.getGaoDeFromTecent("110105", codes));
        assertEquals("021", CodeTransFormUtil.getGaoDeFromTecent("310115", codes));
        // "110" begins only with "11", since "1101" is longer than it, giving "999".
        assertEquals("999", CodeTransFormUtil.getGaoDeFromTecent("110", codes));
    }

    @Test
    public void anUnknownCodeOrNoListGivesEmpty() {
        assertEquals("", CodeTransFormUtil.getGaoDeFromTecent("440300", Arrays.asList(city("1101", "010"))));
        // A null list gives "" rather than an exception.
        assertEquals("", CodeTransFormUtil.getGaoDeFromTecent("110105", null));
    }
}
