/*
 * Loads images for ImageViews through three lookups in turn: an in-memory cache, then a file on
 * local storage (a path the caller gives, or a cache file named from the URL's hash), then an HTTP
 * download. addTask checks the memory cache on the calling thread and, on a miss, submits a
 * TaskWithResult to a fixed pool of three max-priority threads. That task calls getBitmap, which
 * fills the memory cache and hands downloaded bitmaps to a single-thread executor that writes them
 * as PNG files. Results are posted to the main looper and shown with a fade only if the view's tag
 * still equals the URL, so callers must set the tag first. The singleton constructor sets the
 * shared static executors, memory cache and cache directory, so getInstance must run before any
 * static helper that writes files.
 */
package com.quavivia.client.model.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.widget.ImageView;

import com.quavivia.client.view.AAClientApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetFileHelper {

	/*
	 * 说明两点：
	 * 1.ImageView的Tag一定要设置
	 * 2.由于Android线程池中，释放线程到线程池的顺序是没有办法保证的，有可能一个先启动，结果后执行返回到了主线程中。
	 * 		所以在ImageView显示时，会出现闪动情况。
	 **/
	
	private static NetFileHelper netFileHelper;
	/**
	 * In seconds; createHttpParams multiplies by 1000, so the connect and read timeouts are each
	 * 60 000 ms.
	 */
	private final static int TIMEOUT = 60;// 超时时间 1分钟
	private static final String TAG = NetFileHelper.class.getSimpleName();
	private static final String LOG_TAG = "NetFileHelper";
	/**
	 * executorService and memoryCache are copied in the constructor from the lazily built
	 * mExecutorService and mImageCache, and the instance methods use these copies.
	 */
	private static ExecutorService executorService;
	private static ImageMemoryCache memoryCache;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Appended to every cache file name by greatePath; saveBmpToSd writes those files in PNG
	 * format.
	 */
	private static final String WHOLESALE_CONV = ".png";
	// SD卡缓存的方法

	/** 最小缓存空间 **/
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
	/**
	 * Null until the constructor sets it; getImageFromSd and saveBmpToSd build File objects from
	 * it.
	 */
	private static String dirPath = null;// 文件

	/** 默认为3个线程 */
	private static final int CORE_POOL_SIZE = 3;
	private static ExecutorService mExecutorService;// 线程池对象

	private static ImageMemoryCache mImageCache;// 内存缓存

	/** 创建最高优先级的线程 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		// Numbers the threads "Thread #1", "Thread #2" and so on; it is atomic because newThread
		// can be called from different threads.
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "Thread #" + mCount.getAndIncrement());
			thread.setPriority(Thread.MAX_PRIORITY);
			return thread;
		}
	};

	/** 创建线程池 */
	private static ExecutorService getExecutor() {
		// Not synchronized itself; it is reached from the constructor, which runs inside the
		// synchronized getInstance.
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE,
					sThreadFactory);
		}
		return mExecutorService;
	}

	/** 创建图片内存缓存池 */
	private static ImageMemoryCache getImageCache() {
		if (mImageCache == null) {
			mImageCache = ImageMemoryCache.newInstance();
		}
		return mImageCache;
	}

	private NetFileHelper() {
		executorService = getExecutor();
		memoryCache = getImageCache();
		// One thread, so saves run one at a time in the order they were submitted.
		if (saveBitmapThread == null) {
			saveBitmapThread = Executors.newSingleThreadExecutor();
		}
		// 缓存路径
		dirPath = FileUtils.getFilePathToSave(
				AAClientApplication.getContext(), "picCache");
	}

	public static synchronized NetFileHelper getInstance() {
		if (netFileHelper == null) {
			netFileHelper = new NetFileHelper();
		}
		clearTask();
		return netFileHelper;
	}

	public static interface LoadedListener {
		void loadSuccess();

		void loadedFail(Exception e);
	}

	/**
	 * A memory hit is shown at once with no tag check. A miss queues a task with no processor,
	 * path or placeholder. Any exception is swallowed.
	 */
	public void addTask(String url, ImageView img) {
		try {
			Bitmap bitmap = memoryCache.getBitmap(url);
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			} else {
				loadImage(url, img, null, null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same as the two-argument form, but the task shows place, with a fade, if no bitmap can be
	 * obtained.
	 */
	public void addTask(String url, ImageView img, Bitmap place) {
		try {
			Bitmap bitmap = memoryCache.getBitmap(url);
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			} else {
				loadImage(url, img, null, null, place);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Memory lookup only: no disk or network access, and it returns null on a miss.
	 */
	public Bitmap addTaskcxl(String url) {
		Bitmap bitmap = memoryCache.getBitmap(url);
		return bitmap;
	}

	/**
	 * 添加下载任务,优先从内存或缓存中获取bitmap,path-->sd card
	 * */
	public void addTask(String url, ImageView img, String path) {
		// On a memory hit the background is set to black. On a miss, getBitmap tries path before
		// the hash-named cache file.
		try {
			Bitmap bitmap = memoryCache.getBitmap(url);
			if (bitmap != null) {
				img.setBackgroundColor(Color.BLACK);
				img.setImageBitmap(bitmap);
			} else {
				loadImage(url, img, null, path);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 添加下载任务,优先从内存或缓存中获取bitmap
	 * */
	public void addTask(String url, ImageView img, BitmapProcesser bitmapProcess) {
		// Unlike the other overloads, a memory hit is applied only when the tag matches. The
		// cached bitmap was processed before it was stored, so it is not processed again here.
		try {
			Bitmap bitmap = memoryCache.getBitmap(url);
			if (bitmap != null) {
				/*
				 * 必须验证TAG是否正确
				 * */
				if (url.equals(img.getTag())) {
					img.setImageBitmap(bitmap);
				} else {
					Logger.error(TAG, "TAG不正确");
				}
			} else {
				loadImage(url, img, bitmapProcess, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadImage(String url, ImageView img,
			BitmapProcesser bitmapProcess, String path) {
		// The returned Future is discarded; results reach the view only through the handler posts
		// in TaskWithResult.call.
		executorService
				.submit(new TaskWithResult(img, url, bitmapProcess, path));
	}

	private void loadImage(String url, ImageView img,
			BitmapProcesser bitmapProcess, String path, Bitmap place) {
		executorService.submit(new TaskWithResult(img, url, bitmapProcess,
				path, place));
	}

	private static HttpParams params;

	/**
	 * 获取连接参数
	 * @return 连接参数
	 */
	private static HttpParams createHttpParams() {
		// Built once and shared by every downloadBitmap call. The socket buffer is 10 * 4096 = 40
		// 960 bytes.
		if (params == null) {
			params = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT * 1000);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT * 1000);
			HttpConnectionParams.setSocketBufferSize(params, 10 * 4096);
		}
		
		return params;
	}

	/**
	 * 从网上下载BItMAP
	 * @param url
	 * @return
	 */
	public static Bitmap downloadBitmap(String url) {
		final DefaultHttpClient client = new DefaultHttpClient();
		// Each run of whitespace becomes a single "%20"; for example "a  b.png" becomes
		// "a%20b.png".
		String trimmedUrl = url.replaceAll("\\s{1,}", "%20");
		Logger.info(LOG_TAG, trimmedUrl);
		final HttpGet getRequest = new HttpGet(trimmedUrl);
		getRequest.setParams(createHttpParams());
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200, such as 404, ends the download with null.
			if (statusCode != HttpStatus.SC_OK) {
				Logger.error("ImageDownloader", "Error " + statusCode
						+ " while retrieving bitmap from " + trimmedUrl);
				return null;
			}
			final HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			// The wrapper makes skip requests from the decoder consume the full count unless the
			// stream ends.
			final FlushedInputStream fis = new FlushedInputStream(
					inputStream);
			if (fis != null) {
				try {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// ARGB_8888 uses 4 bytes per pixel. The purgeable and shareable flags let the
					// system reclaim pixel memory on older Android releases.
					opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
					opt.inPurgeable = true;
					opt.inInputShareable = true;
					return BitmapFactory.decodeStream(fis, null, opt);
				} finally {
					// Runs even if decoding throws, so the stream is closed and the entity is
					// consumed, which releases the connection.
					if (fis != null) {
						fis.close();
					}
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			Logger.error(LOG_TAG, "I/O error while retrieving bitmap from "
					+ trimmedUrl, e);
		} catch (IllegalStateException e) {
			// The client throws IllegalStateException for requests it cannot route, so this case
			// is logged as a URL problem rather than an I/O error.
			Logger.warning(LOG_TAG, "Incorrect URL: " + trimmedUrl);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "Error while retrieving bitmap from "
					+ trimmedUrl, e);
		}
		// Every failure path returns null, which getBitmap treats as "not found".
		return null;
	}

	/*
	 * An InputStream that skips the exact number of bytes provided, unless it
	 * reaches EOF.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// When the underlying skip returns 0, one byte is read to tell end-of-stream from
				// a stall. Example: for skip(10), where in.skip returns 4 and then 0 and read
				// returns a byte, the total becomes 4 + 1 = 5 and the loop asks for the remaining
				// 5.
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break;// we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	//
	// 下面有不少辅助函数
	//

	/**
	 * 下载网络图片到Bitmap对象 有可能得不到Bitmap 此时返回null
	 * 
	 * @param url
	 *            图片地址
	 * @return Bitmap对象
	 */
	public static Bitmap getHttpBitmap(String url) {
		// Separate from the cache path: it uses HttpURLConnection with a 6000 ms connect timeout
		// and does not touch either cache.
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置网络请求超时
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// 获取数据流
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 计算sdcard上的剩余空间(字节)
	 * 
	 */
	private static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// The block count and block size are multiplied as doubles to give bytes, and the result
		// is cast to int.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize());
		return (int) sdFreeMB;
	}

	/**
	 * 生成图片路径
	 * */
	private static File greatePath(String url, File dir) {
		// The name depends only on url.hashCode(), so URLs with equal hash codes share one file,
		// for example dir + "/-12345.png".
		File file = new File(dir + "/" + url.hashCode() + WHOLESALE_CONV);
		return file;
	}

	/**
	 * 获取bitmap
	 * 
	 * @param url
	 *            图片路径 (http/https)
	 * @param bitmapProcess
	 *            图片处理
	 * @param path
	 *            图片本地路径 (sdcard)
	 * */
	public Bitmap getBitmap(String url, BitmapProcesser bitmapProcess,
			String path) {
		// Order: caller's path, then hash-named cache file, then network; the first non-null
		// result wins.
		Bitmap result = null;
		// sd card
		if (path != null) {
			result = getImageFromSdCard(path);
		}

		if (result == null) {
			result = getImageFromSd(url);
		}

		if (result == null) {
			result = downloadBitmap(url);
			// The unprocessed bitmap is saved, so later disk hits are passed through bitmapProcess
			// again, while the memory cache holds the processed one.
			if (result != null) {
				/*
				 * 在单独的线程中保存到本地
				 * */
				saveBitmap(result, url);
				/*
				 * 图像处理
				 * */
				if (bitmapProcess != null) {
					result = bitmapProcess.process(result);
				}
				memoryCache.putBitmap(url, result);
			}
		} else {
			if (bitmapProcess != null) {
				result = bitmapProcess.process(result);
			}
			memoryCache.putBitmap(url, result);
		}

		return result;
	}

	private static ExecutorService saveBitmapThread;

	public static void saveBitmap(Bitmap result, String url) {
		// saveBitmapThread is created in the constructor, so getInstance must have run before this
		// is called.
		saveBitmapThread.submit(new SaveBitmapRunnable(result, url));
	}

	private static class SaveBitmapRunnable implements Runnable {
		private Bitmap result;
		private String url;

		public SaveBitmapRunnable(Bitmap result, String url) {
			this.result = result;
			this.url = url;
		}

		@Override
		public void run() {
			saveBmpToSd(result, url);
		}

	}

	/** 从SD卡获取图片 */
	public Bitmap getImageFromSd(String url) {
		// 文件夹
		File dir = new File(dirPath);
		// 得到图片路径
		File file = greatePath(url, dir);
		// A file that fails to decode is deleted, so the next request for that URL goes to the
		// network.
		if (file.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
					opt);
			if (bitmap != null) {
				return bitmap;
			} else {
				file.delete();
			}
		}
		return null;
	}

	/** 从指定的本地路径查找 */
	private Bitmap getImageFromSdCard(String path) {
		File file = new File(path);
		if (file.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
					opt);
			if (bitmap != null) {
				return bitmap;
			} else {
				// The caller's own file is deleted if it cannot be decoded.
				file.delete();
			}
		}
		return null;
	}

	private static void clearTask() {
	}

	/** 保存图片到sd卡 通过URL */
	private static int saveBmpToSd(Bitmap bm, String url) {
		// Returns 0 after a write, and -1 for a null bitmap, when the storage check fails, or on
		// an I/O error.
		int result = -1;
		if (bm != null) {
			// Writing proceeds if external storage is mounted or the free-space comparison passes.
			if ((sdcardEnable() || FREE_SD_SPACE_NEEDED_TO_CACHE <= freeSpaceOnSd())) {
				// 目录
				File dir = new File(dirPath);
				try {
					if (!dir.exists()) {
						// If the directory still does not exist, FileOutputStream throws
						// FileNotFoundException, which is logged below, and result stays -1.
						dir.mkdirs();
					}
					File file = greatePath(url, dir);
					OutputStream outStream = new FileOutputStream(file);
					// PNG is lossless, so the quality value of 100 has no effect.
					bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
					outStream.close();
					result = 0;
				} catch (FileNotFoundException e) {
					Logger.error(TAG, "FileNotFoundException");
				} catch (IOException e) {
					Logger.error(TAG, "IOException");
				}
			}
		}
		return result;
	}

	/** 获取sd卡路径(外部存储) */
	public static String getDirectory() {
		// Returns the external storage root, or an empty string when storage is not mounted.
		String dir = getSDPath();
		if (dir != null && dir != "") {
			if (dir.substring(0, 4).equals("/mnt")) {
				dir = dir.replace("/mnt", "/mnt");
			}
		} else
			dir = "";
		return dir;
	}

	/** 获取sd卡路径(外部存储) */
	public static String getSDPath() {
		File sdDir = null;
		// Only MEDIA_MOUNTED counts as present; read-only or removed states give "".
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		if (sdDir != null) {
			return sdDir.toString();
		} else {
			return "";
		}

	}

	/** 更新文件修改日期为当前日期 */
	public void updateFileTime(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		// Sets the modification time to now; the boolean result of setLastModified is ignored.
		file.setLastModified(newModifiedTime);
	}

	/** 下载并保存网络图片 */
	public static int downAndSaveBitmap(String url) {
		// Runs synchronously on the caller's thread and writes straight to the cache file without
		// filling the memory cache; returns 0 on success and -1 otherwise.
		int result = -1;
		Bitmap bm = downloadBitmap(url);
		if (bm != null) {
			System.out.println("下载成功  url 为： " + url);
			result = saveBmpToSd(bm, url);
		}
		return result;
	}

	/** 判断sd卡是否存在 */
	public static boolean sdcardEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 渐显过渡时长(毫秒)
	 * */
	private static final int FADE_IN_TIME = 200;

	/**
	 * 图片过度过程
	 * */
	public void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		// Transition drawable with a transparent drawable and the final bitmap
		final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(android.R.color.transparent)
				, new BitmapDrawable(imageView.getContext().getResources(),
						bitmap) });

		// Fades from the first layer to the bitmap over FADE_IN_TIME (200 ms); this must run on
		// the main thread, which is why the task posts it through handler.
		imageView.setImageDrawable(td);
		td.startTransition(FADE_IN_TIME);
	}


	/**
	 * Applied once when a bitmap comes from disk or the network; its return value replaces the
	 * bitmap in the memory cache and on the view.
	 */
	public static interface BitmapProcesser {
		/**
		 * 获取到bitmap的时候需要对图像进行处理
		 * */
		public Bitmap process(Bitmap bitmap);
	}

	/**
	 * Runs on the pool: it loads the bitmap off the main thread, then posts either the result or
	 * the placeholder to the main looper.
	 */
	private class TaskWithResult implements Callable<Object> {
		private String url;
		private ImageView view;
		private Bitmap bitmap;
		private BitmapProcesser processer;
		private String path;
		private Bitmap place;

		public TaskWithResult(ImageView view, String url,
				BitmapProcesser processer, String path) {
			this.url = url;
			this.view = view;
			this.processer = processer;
			this.path = path;
		}

		public TaskWithResult(ImageView view, String url,
				BitmapProcesser processer, String path, Bitmap place) {
			this.url = url;
			this.view = view;
			this.processer = processer;
			this.path = path;
			// place is set only by this constructor, so tasks from the four-argument form show
			// nothing on failure.
			this.place = place;
		}

		@Override
		public Object call() throws Exception {
			/*
			 * 必须验证TAG是否正确
			 * */
			if (url.equals(view.getTag())) {
				// If the view was rebound to another URL before the task started, nothing is
				// loaded, bitmap stays null, and the placeholder branch runs.
				bitmap = getBitmap(url, processer, path);
			} else {
				Logger.error(TAG, "TAG不正确");
			}

			if (bitmap == null) {
				Logger.debug(TAG, "获取的bitmap为NULL");
				/*
				 * 没有此地址的图片，就使用默认的图片
				 * */
				if (place != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(view, place);
						}
					});
				}
				return "";
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread because the view may have been rebound
					// while loading.
					if (url.equals(view.getTag())) {
						setImageBitmap(view, bitmap);
					} else {
						Logger.error(TAG, "TAG不正确");
					}
				}
			});
			return url;
		}

	}
}
