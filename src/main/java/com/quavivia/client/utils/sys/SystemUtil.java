/*
 * Static helpers that report the current process name and export the launcher icon to a file.
 * getProcessName polls the running processes until it finds the current pid. exportLauncherIcon
 * keeps a PNG copy of the icon under the files directory and reuses it on later calls.
 */
package com.quavivia.client.utils.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavivia.client.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SystemUtil {
	
	/**
	 * 获取当前进程名称
	 */
	public static final String getProcessName(Context context) {
        String processName = null;
        
        // ActivityManager
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        
        // Retries every 100 ms until the current pid appears with a non-empty name, so it never
        // returns null but can block the calling thread for as long as that takes. An interrupt is
        // logged and the loop continues.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    
                    break;
                }
            }
     
            // go home
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        
            // take a rest and again
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
            	ex.printStackTrace();
            }
        }
    }
	
	/** 导出启动图标并返回其路径 */
	public static String exportLauncherIcon(Context context){
		File file = new File(context.getFilesDir() + "/launcher", "launcher.png");
		// An existing file is returned as it is, without checking its content.
		if (file.exists()) {
			return file.getAbsolutePath();
		} else {
			// 1 - 从res中导出ICON
			Bitmap original = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.ic_launcher);
			
			//　2 - 保存到文件系统之中
			if (original != null) {
				File parent = new File(file.getParent());
				if (!parent.exists()) parent.mkdirs();
				
				FileOutputStream fos = null;
				
				try {
					fos = new FileOutputStream(file);
					// Writes PNG at quality 100. A failed compress returns an empty string, while
					// an exception deletes the partial file and falls through to the final
					// empty-string return.
					if (original != null && original.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
						fos.flush();
						return file.getAbsolutePath();
					} else {
						return "";
					}
				} catch (FileNotFoundException ex) {
					file.delete();
					ex.printStackTrace();
				} catch (IOException ex) {
					file.delete();
					ex.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		
		return "";
	}

}
