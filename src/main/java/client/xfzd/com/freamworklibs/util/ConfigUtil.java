package client.xfzd.com.freamworklibs.util;

import android.content.Context;

import com.androidquery.util.AQUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Settings that ship with the app as the plain properties file assets/config.properties (UTF-8).
 * It is read once, from the context BaseApplication hands to AQUtility, on the first getInstance.
 */
public class ConfigUtil {
	private static final String CONFIG_FILE = "config.properties";
	private static ConfigUtil instance;

	private final Properties properties = new Properties();

	private ConfigUtil(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static synchronized ConfigUtil getInstance() {
		if (instance == null) {
			instance = new ConfigUtil(AQUtility.getContext());
		}
		return instance;
	}

	/**
	 * null for a name the file does not hold.
	 */
	public String getProperty(String name) {
		return properties.getProperty(name);
	}
}
