/*
 * Checks a remote configuration service for a newer map configuration and four sets of POI icon
 * images, and writes updated files to the config folder. A single instance reads an on/off switch,
 * a name suffix and a channel through GeoUtils. On its first call, update loads the known versions
 * and the last check time from MapConfigStore; it limits checks to once a day and does the work on
 * a new thread. Each item takes two requests: one without data asks for its status, and only if
 * the reply has updated set does a second one fetch the content. That content is checked against
 * its checksum, written and recorded as the new version. The check time is saved only when all
 * five items succeed.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class MapConfigManager
{
  /**
   * Shared by all instances; it becomes false when the switch reads "false" in any letter case,
   * after which update does nothing.
   */
  private static boolean enabled = true;
  private static MapConfigManager instance;
  /**
   * Static, and extended once by the constructor with the suffix, so suffix "abc" makes it
   * "mapcfg_abc"; the channel is appended for each request.
   */
  private static String configBaseName = "mapcfg";
  private String channel = "";
  private Context context;
  /**
   * 0 means the stored state has not been loaded yet, and update relies on this to load it only
   * once.
   */
  private long lastUpdateTime = 0L;
  /**
   * This and the next three fields hold the last stored versions of the five items; they are -1
   * until loaded from MapConfigStore and are sent with each request.
   */
  private int configVersion = -1;
  private int poiIconVersion = -1;
  private int poiIconNavVersion = -1;
  private int poiIconSatVersion = -1;
  private int poiIconDarkVersion = -1;

  /**
   * Only the first caller's context is used; later calls return the same instance whatever context
   * they pass.
   */
  public static MapConfigManager getInstance(Context context) {
    if (instance == null) {
      synchronized (MapConfigManager.class) {
        if (instance == null) {
          instance = new MapConfigManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  private MapConfigManager(Context context) {
    this.context = context.getApplicationContext();

    String enableStr = GeoUtils.readMetaData(this.context, GeoUtils.KEY_ENABLED);
    if ((!TextUtils.isEmpty(enableStr)) && "false".equalsIgnoreCase(enableStr)) {
      enabled = false;
    }
    String configName = GeoUtils.readMetaData(this.context, GeoUtils.KEY_NAME_SUFFIX);
    if (!TextUtils.isEmpty(configName)) {
      configBaseName = configBaseName + "_" + configName;
    }

    String channelName = GeoUtils.readMetaData(this.context, GeoUtils.KEY_CHANNEL);
    // A blank channel keeps the empty default, so item names end in a bare underscore, such as
    // "poi_icon_".
    if (!TextUtils.isEmpty(channelName.trim()))
      this.channel = channelName.trim();
  }

  /**
   * Returns false only when disabled; true means a check was started or skipped as too recent, not
   * that anything was updated.
   */
  public boolean update()
  {
    if (!enabled) {
      return false;
    }
    boolean force = false;
    if (this.lastUpdateTime == 0L) {
      MapConfigStore store = MapConfigStore.getInstance(this.context);
      this.lastUpdateTime = store.getLastConfigCheckTime();
      this.configVersion = store.getMapConfigVersion(this.channel);
      this.poiIconVersion = store.getPoiIcon(this.channel);
      this.poiIconNavVersion = store.getPoiIconNavi(this.channel);
      this.poiIconSatVersion = store.getPoiIconSat(this.channel);
      this.poiIconDarkVersion = store.getPoiIconDark(this.channel);
      // A stored check two hours old therefore still leads to one check on the first call in the
      // process.
      force = true;
    }

    // Checked at most once a day, except right after the stored state was loaded
    if ((System.currentTimeMillis() - this.lastUpdateTime < 86400000L) && 
      (!force)) return true;

    Thread t = new Thread()
    {
      public void run() {
        MapConfigStore store = MapConfigStore.getInstance(MapConfigManager.this.context);
        String dir = store.getConfigPath();
        // Without the folder nothing can be saved, so the whole run stops and the check time stays
        // unchanged.
        if (!IoUtils.createDirectory(dir)) {
          Logger.error("Unable to create folder:" + dir);
          return;
        }
        boolean success = true;

        // The map config name is built from configBaseName and the channel, while the icon items
        // use fixed prefixes with the channel.
        ConfInfoList listCfg = MapConfigManager.this.buildConfRequest(MapConfigManager.this.configVersion, false, MapConfigManager.configBaseName + "_" + MapConfigManager.this.channel);
        ConfData configData = MapConfigManager.this.requestConfig(listCfg);
        if (configData != null) {
          // When the status reply has updated set to 1, a second request with dataFlag 1 fetches
          // the content; any other value leaves the item as it is and still counts as success.
          if (configData.updated == 1)
          {
            listCfg = MapConfigManager.this.buildConfRequest(MapConfigManager.this.configVersion, true, MapConfigManager.configBaseName + "_" + MapConfigManager.this.channel);
            configData = MapConfigManager.this.requestConfig(listCfg);
            // The map config accepts any non-negative version, while the icon items below need a
            // version above 0.
            int version = MapConfigManager.this.saveConfigFile(configData, dir + "mapconfig.dat");
            if (version < 0) {
              success = false;
            } else {
              MapConfigManager.this.configVersion = version;
              store.setMapConfigVersion(MapConfigManager.this.configVersion, MapConfigManager.this.channel);
            }
          }

        }
        else
        {
          // No reply counts as a failure, so the check time is not saved, but the remaining items
          // are still checked.
          success = false;
        }

        listCfg = MapConfigManager.this.buildConfRequest(MapConfigManager.this.poiIconVersion, false, "poi_icon_" + MapConfigManager.this.channel);
        configData = MapConfigManager.this.requestConfig(listCfg);
        if (configData != null) {
          if (configData.updated == 1)
          {
            listCfg = MapConfigManager.this.buildConfRequest(MapConfigManager.this.poiIconVersion, true, "poi_icon_" + MapConfigManager.this.channel);
            configData = MapConfigManager.this.requestConfig(listCfg);
            int version = MapConfigManager.this.saveConfigFile(configData, dir + TextureNames.mapName("poi_icon.png"));
            if (version > 0) {
              MapConfigManager.this.poiIconVersion = version;
              store.setPoiIcon(MapConfigManager.this.poiIconVersion, MapConfigManager.this.channel);
            } else {
              success = false;
            }
          }
        } else {
          success = false;
        }

        listCfg = MapConfigManager.this.buildConfRequest(MapConfigManager.this.poiIconNavVersion, false, "poi_icon_nav_" + MapConfigManager.this.channel);
        configData = MapConfigManager.this.requestConfig(listCfg);
        if (configData != null) {
          if (configData.updated == 1)
          {
            listCfg = MapConfigManager.this.buildConfRequest(MapConfigManager.this.poiIconNavVersion, true, "poi_icon_nav_" + MapConfigManager.this.channel);
            configData = MapConfigManager.this.requestConfig(listCfg);
            int version = MapConfigManager.this.saveConfigFile(configData, dir + TextureNames.mapName("poi_icon_navi.png"));
            if (version > 0) {
              MapConfigManager.this.poiIconNavVersion = version;
              store.setPoiIconNavi(MapConfigManager.this.poiIconNavVersion, MapConfigManager.this.channel);
            } else {
              success = false;
            }
          }
        } else {
          success = false;
        }

        listCfg = MapConfigManager.this.buildConfRequest(MapConfigManager.this.poiIconSatVersion, false, "poi_icon_sat_" + MapConfigManager.this.channel);
        configData = MapConfigManager.this.requestConfig(listCfg);
        if (configData != null) {
          if (configData.updated == 1)
          {
            listCfg = MapConfigManager.this.buildConfRequest(MapConfigManager.this.poiIconSatVersion, true, "poi_icon_sat_" + MapConfigManager.this.channel);
            configData = MapConfigManager.this.requestConfig(listCfg);
            int version = MapConfigManager.this.saveConfigFile(configData, dir + TextureNames.mapName("poi_icon_sat.png"));
            if (version > 0) {
              MapConfigManager.this.poiIconSatVersion = version;
              store.setPoiIconSat(MapConfigManager.this.poiIconSatVersion, MapConfigManager.this.channel);
            } else {
              success = false;
            }
          }
        } else {
          success = false;
        }

        listCfg = MapConfigManager.this.buildConfRequest(MapConfigManager.this.poiIconDarkVersion, false, "poi_icon_dark_" + MapConfigManager.this.channel);
        configData = MapConfigManager.this.requestConfig(listCfg);
        if (configData != null) {
          if (configData.updated == 1)
          {
            listCfg = MapConfigManager.this.buildConfRequest(MapConfigManager.this.poiIconDarkVersion, true, "poi_icon_dark_" + MapConfigManager.this.channel);
            configData = MapConfigManager.this.requestConfig(listCfg);
            int version = MapConfigManager.this.saveConfigFile(configData, dir + TextureNames.mapName("poi_icon_dark.png"));
            if (version > 0) {
              MapConfigManager.this.poiIconDarkVersion = version;
              store.setPoiIconDark(MapConfigManager.this.poiIconDarkVersion, MapConfigManager.this.channel);
            } else {
              success = false;
            }
          }
        } else {
          success = false;
        }
        // Only a fully successful run moves the check time forward, both in memory and in the
        // store.
        if (success) {
          MapConfigManager.this.lastUpdateTime = System.currentTimeMillis();
          store.setLastConfigCheckTime(MapConfigManager.this.lastUpdateTime);
        }
      }
    };
    t.start();
    return true;
  }

  /**
   * Wraps one item in a single-entry list; dataFlag is 1 when needData is true and 0 otherwise.
   */
  private ConfInfoList buildConfRequest(int version, boolean needData, String name) {
    ConfInfoList conflist = new ConfInfoList();
    ConfInfo conf = new ConfInfo();
    conf.dataFlag = needData ? 1 : 0;
    conf.version = version;
    conf.name = name;
    ArrayList<ConfInfo> conflist1 = new ArrayList<ConfInfo>();
    conflist1.add(conf);
    conflist.setConfInfos(conflist1);
    return conflist;
  }

  /**
   * Encodes the list as a CMD_ConfCheck packet, posts it as UTF-8 bytes and decodes the reply's
   * inner buffer as a ConfResponse. Returns its first ConfData, or null for an empty body, an
   * empty response list or any exception, which is logged.
   */
  private ConfData requestConfig(ConfInfoList listcfg)
  {
    try {
      RequestPacket packet = PacketCodec.buildPacket(listcfg, 8, "CMD_ConfCheck");

      byte[] data = packet.toByteArray("UTF-8");

      InputStream body = MapDataFetcherHolder.getInstance().getFetcher().post("http://conf-service.example", data);
      byte[] buff = IoUtils.readAll(body);
      if (buff == null) {
        return null;
      }
      RequestPacket _packet = PacketCodec.decodePacket(buff);
      JceInputStream bs2 = new JceInputStream(_packet.getBuffer());
      bs2.setEncoding("utf-8");
      ConfResponse rsp = new ConfResponse();
      rsp.readFrom(bs2);
      if ((rsp.confDatas != null) && (rsp.confDatas.size() > 0))
        return (ConfData)rsp.confDatas.get(0);
    }
    catch (Exception e) {
      Logger.error("getConfInfoRsp get exception:" + e.getMessage());
    }return null;
  }

  /**
   * Returns -1 unless the reply carries updated content; otherwise the returned value comes from
   * the reply's version field.
   */
  private int saveConfigFile(ConfData config, String path) {
    if ((config == null) || (config.updated != 1)) return -1;

    byte[] data = config.data;

    // Zipped content is inflated before hashing, so the checksum is compared against the inflated
    // bytes.
    if (config.zipped == 1) {
      data = ByteInflater.inflate(data);
    }

    if (data != null) {
      String md5 = HashUtils.hash(data);

      // The file is written only when the hash matches the reply's checksum; a mismatch writes
      // nothing and returns -1.
      if (TextUtils.equals(config.checksum, md5)) {
        IoUtils.writeBytes(data, path, false);
        return config.version;
      }

      return -1;
    }
    Logger.error("error update config file");
    return -1;
  }
}
