package client.xfzd.com.freamworklibs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.androidquery.util.AQUtility;

public class BitmapUtil {
	private final static int TAG_SCALE_TYPE = 1090453521;
	private final static int TAG_SCALE_MATRIX = 1090453522;

	/**
	 * 得到位图的宽度和高度（只解码边界，不加载图片内容）。
	 * @param resource 图片的id.
	 * @return 图片的大小.
	 */
	public static Point getBitmapSize(int resource) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(AQUtility.getContext().getResources(), resource, options);
		
		return new Point(options.outWidth, options.outHeight);
	}
	
	/**
	 * 得到resource指定的图片数据。
	 * @param resource 图片的id.
	 * @return 图片的内容.
	 */
	public static Bitmap getBitmap(int resource) {
		return BitmapFactory.decodeResource(AQUtility.getContext().getResources(), resource);
	}

	/**
	 * 加载网络图片。
	 * 
	 * @param aquery 指向ImageView的AQuery指针。
	 * @param url 要显示的图片的网络资源定位或者物理路径。
	 * @param options 配置项。
	 * @param defer 为true时，仅在options.memCache为true且图片已缓存于内存中时才加载，否则不加载。
	 */
	@Deprecated
	public static void loadImage(AQuery aquery, String url, ImageOptions options, boolean... defer) {
		if (aquery == null || url == null || url.length() == 0 || options == null) {
			return;
		}
		
		if (options.ratio != 0 && aquery.getView() instanceof ImageView) {
			final ImageView view = aquery.getImageView();
			
			if (view.getTag(TAG_SCALE_TYPE) == null) {
				view.setTag(TAG_SCALE_TYPE, view.getScaleType());
				view.setTag(TAG_SCALE_MATRIX, new Matrix(view.getImageMatrix()));
			}
			else {
				// 仅在需要使用ratio缩放图片时，恢复首次记录的ScaleType和Matrix。
				view.setScaleType((ImageView.ScaleType) view.getTag(TAG_SCALE_TYPE));
				view.setImageMatrix((Matrix) view.getTag(TAG_SCALE_MATRIX));
			}
		}
		
		if (defer.length > 0 && defer[0] == true) {
			if (options.memCache == false || BitmapAjaxCallback.isMemoryCached(url) == false) {
				return;
			}
		}
		
		aquery.image(url, options);
	}
	
	/**
	 * 加载网络图片，并使用一个本地图片作为默认选项。
	 * @param aquery 待加载/显示ImageView组件的AQuery类型指针。
	 * @param url 网络图片的地址（可能是一个磁盘上的路径）。为null时仅加载本地图片。
	 * @param resource 图片的资源ID。为0时等效于调用loadImage(AQuery aquery, String url, ImageOptions options, boolean... defer)。
	 * @param options 加载/显示图片的Options项，建议使用getLoadImageOptions获取。
	 * @param defer 是否延迟加载。该参数不为true时，图片一定会被加载。
	 */
	@Deprecated
	public static void loadImage(AQuery aquery, String url, int resource, ImageOptions options, boolean... defer) {
		if (aquery != null && resource != 0 && aquery.getView() instanceof ImageView) {
			// 1090453505：AQuery记录图片URL所用的tag键
			aquery.image(resource).tag(1090453505, url);
		}
		
		loadImage(aquery, url, options, defer);
	}
	
	/**
	 * 根据资源id得到图片加载/显示选项。
	 * @param resource 图片的资源ID。可以为0，此时返回“空”选项。
	 * @param memory 若为true，则将该资源图片设为preset，并将fallback设为-3。
	 * @param ratio 若为true且图片宽度大于0，则按图片的高/宽比设置options.ratio。
	 * @return 图片加载/显示选项。
	 */
	@Deprecated
	public static ImageOptions getLoadImageOptions(int resource, boolean memory, boolean... ratio) {
		ImageOptions	options = new ImageOptions();
		
		if (resource == 0) {
			return options;
		}
		
		Point	size = getBitmapSize(resource);
		
		options.targetWidth = size.x;
		
		if (memory) {
			options.preset = getBitmap(resource);
			options.fallback = -3;
		}
		
		if (ratio.length > 0 && ratio[0] == true && size.x > 0) {
			options.ratio = (float) size.y / size.x;
		}
		
		options.animation = -1;
		
		return options;
	}
	
	/**
	 * 根据资源id得到图片加载/显示选项，并指定fallback。
	 * @param resource 图片的资源ID。可以为0，此时返回的选项仅设置了fallback。
	 * @param memory 若为true，则将该资源图片设为preset。
	 * @param fallback 显示图片失败时使用的图片。
	 * @param ratio 传递给getLoadImageOptions，本身不参与运算。
	 * @return 图片加载/显示选项。
	 */
	@Deprecated
	public static ImageOptions getLoadImageOptions(int resource, boolean memory, int fallback, boolean... ratio) {
		ImageOptions	options = getLoadImageOptions(resource, memory, ratio);
		
		options.fallback = fallback;
		return options;
	}
	
	/**
	 * 根据资源id得到图片加载/显示选项，并指定fallback和动画效果。
	 * @param resource 图片的资源ID。可以为0。
	 * @param memory 若为true，则将该资源图片设为preset。
	 * @param fallback 显示图片失败时使用的图片。
	 * @param animation 图片显示的动画效果。
	 * @param ratio 传递给getLoadImageOptions，本身不参与运算。
	 * @return 图片加载/显示选项。
	 */
	@Deprecated
	public static ImageOptions getLoadImageOptions(int resource, boolean memory, int fallback, int animation, boolean... ratio) {
		ImageOptions	options = getLoadImageOptions(resource, memory, fallback, ratio);

		options.animation = animation;
		return options;
	}
	
	/**
	 * 加载网络图片，并使用options.fallback指定的本地图片作为默认图片。
	 * @param aquery 待加载/显示ImageView组件的AQuery类型指针。
	 * @param url 网络图片的地址（可能是一个磁盘上的路径）。
	 * @param options 加载/显示图片的Options项，建议使用getLoadImageOptionsEx获取。
	 * @param defer 是否延迟加载。仅在该参数不为true时，图片才一定会被加载。
	 */
	public static void loadImageEx(AQuery aquery, String url, ImageOptions options, boolean... defer) {
		if (aquery == null || options == null) {
			return;
		}
		
		loadImage(aquery, url, options.fallback, options, defer);
	}
	
	/**
	 * 根据资源id得到图片加载/显示选项，不设置preset，并以该资源作为fallback。
	 * @param resource 图片的资源ID，同时作为fallback。可以为0。
	 * @param memory 作为ratio参数传递给getLoadImageOptions。
	 * @return 图片加载/显示选项。
	 */
	public static ImageOptions getLoadImageOptionsEx(int resource, boolean... memory) {
		ImageOptions	options = getLoadImageOptions(resource, false, memory);
		
		options.fallback = resource;
		return options;
	}
	
	/**
	 * 根据资源id得到图片加载/显示选项，不设置preset，以该资源作为fallback，并指定动画效果。
	 * @param resource 图片的资源ID，同时作为fallback。可以为0。
	 * @param animation 图片显示的动画效果。
	 * @param memory 作为ratio参数传递给getLoadImageOptions。
	 * @return 图片加载/显示选项。
	 */
	public static ImageOptions getLoadImageOptionsEx(int resource, int animation, boolean... memory) {
		ImageOptions	options = getLoadImageOptionsEx(resource, memory);
		
		options.animation = animation;
		return options;
	}
}
