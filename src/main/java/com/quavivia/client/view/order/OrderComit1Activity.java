/*
 * Lets the user choose a car class in a swipeable pager and then submit a car order. onCreate
 * reads the start point from the launching Intent and loads the cached service configuration. From
 * it, the entry of type "5" supplies the car list, and the entry of type "4" supplies the booking
 * car list and the booking time bounds; the views, listeners and labels are then built from these
 * lists. Swipes, dot taps and label taps all end in MyOnPageChangeListener, which keeps rule_id,
 * rule_id_yuyue and level_id matched to the visible page. Pressing btn_choose fills orderDto. An
 * immediate order opens OrderProgressActivity; a booked order first fetches a token through
 * CallBackToken and then submits through CallBack1.
 */
package com.quavivia.client.view.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.CarListDto;
import com.quavivia.client.dto.OrderDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.dto.ServiceGlobalDto;
import com.quavivia.client.model.cache.NetFileHelper;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.DateTimePickerDialog;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.coupon.CanUseCp;
import com.quavivia.client.view.lib.AlwaysMarqueeTextView;
import com.quavivia.client.view.more.MoWebActivity;
import com.quavivia.client.view.ordermanager.OrderProgressActivity;
import com.quavivia.client.view.ordermanager.UnderwayOrderActivity;
import com.quavivia.client.view.ordermanager.UnderwayOrderActivityTmp;
import com.quavivia.client.view.user.LoginActivity;
import com.quavivia.client.view.user.UserAccountActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 呼叫车辆
 */
public class OrderComit1Activity extends BaseActivity {
	/**
	 * Start coordinates from the "lat" and "lng" extras. They are sent as from_latitude and
	 * from_longitude, and a null or empty value blocks ordering.
	 */
	private String lat;
	private String lng;
	/**
	 * Coordinates from the "take_lat" and "take_lng" extras. They are sent as take_latitude and
	 * take_longitude and are never validated before submission.
	 */
	private String locationLat;
	private String locationLon;
	/**
	 * Level-name labels, one per pager page in order. The label of the current page is drawn at
	 * size 14 and the others at 12.
	 */
	private TextView text1, text2, text3, text4, text5, text6;
	/**
	 * Rule id of the booking car list at the current page index. It replaces rule_id in the order
	 * whenever tv_gone holds a booking time.
	 */
	private String rule_id_yuyue;
	/**
	 * Coupon code returned by the coupon screen. It stays null until a coupon result arrives and
	 * becomes "" when the result clears the coupon.
	 */
	private String coupon_code;
	/**
	 * Set before findViews runs, because findViews inflates one page per car and hides the dots,
	 * separators and labels beyond this count.
	 */
	private int car_size;// 车辆等级的数量
	private Button btn_choose;
	TextView tv_zuowei, tv_wifi, tv_baoxian, tv_xingli, tv_chongdian;
	private TextView tv_time, tv_gone, tv_gone1;
	/**
	 * Car list taken from the configuration entry of type "5". Its index matches the pager
	 * position, the text1..text6 labels and the dot_1..dot_6 icons.
	 */
	private List<CarListDto> CarListDto;
	private ViewPager mViewPager;
	private ArrayList<View> mViews;
	private ImageButton btn_back;
	private LinearLayout layout;
	private TextView tv_title;
	private ImageView dot_1, dot_2, dot_3, dot_4, dot_5,dot_6;
	private ShareFavors share;
	RelativeLayout show_layout, ly_youhui;
	private RelativeLayout ly_people;
	private String rule_id;// 即时用车的规则id
	private String address;
	private TextView tv_address, tv_zhanghu_show;
	AlwaysMarqueeTextView tv_people;
	private TextView tv_amount, tv_youhui_money;
	String passenger_area;
	String level_id;// 存储车辆等级的Id
	String phone;
	ImageView  iv_wifi, iv_chongdian,iv_baoxian1;
	/**
	 * Booking car list from the entry of type "4". It is read with the same index as CarListDto,
	 * so it needs at least as many items as the pages that get selected.
	 */
	private List<CarListDto> CarListDto_yuyue;
	String people_type;// 人物类型
	private String group_id;// 集团id
	String dept_id;// 部门id
	String orderId;// 订单id
	String s;// 订单令牌
	/**
	 * Created once and reused. Each submit overwrites the fields it sets, and the order token is
	 * added only on the booking path.
	 */
	private OrderDto orderDto = new OrderDto();
	/**
	 * Index of the page whose level id equals carLevel, or -1 if none matches. It decides which
	 * dot gets the first icon and the page shown after the first-run sweep.
	 */
	int car_level_show = -1;
	private ServiceAllDto allDto;
	/**
	 * Configuration entry of type "4". Its max and min times bound every date-time picker opened
	 * here.
	 */
	ServiceGlobalDto allDto2;// 用来获取预约时间的
	/**
	 * Value sent as is_remind. It starts as "1" and is replaced by the "cc" extra from the
	 * passenger screen.
	 */
	String cc="1";// 是否有提醒
	private ImageView lin_1, lin_2, lin_3, lin_4, lin_5;
	private ProgressDialog dialog;
	ImageView img_left, img_right;// 轮播图箭头
	/**
	 * Level requested by the caller through the "carLevel" extra; -1 when the extra is absent.
	 */
	private int carLevel;// 传过来的车型等级默认为-1
	private NetFileHelper instance;// 网络图片单例

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comit1_layout);
		// Shared image loader. Each icon and picture load sets the target view's tag to the URL
		// and then passes that same URL to addTask.
		instance = NetFileHelper.getInstance();
		share = ShareFavors.getInstance();
		initDialog(this);
		lat = getIntent().getStringExtra("lat");// 获取经纬度
		lng = getIntent().getStringExtra("lng");

		locationLat=getIntent().getStringExtra("take_lat");
		locationLon=getIntent().getStringExtra("take_lng");
		// level_id starts from the requested level but is overwritten below with the first car's
		// level once the list is read.
		carLevel = getIntent().getIntExtra("carLevel", -1);
		level_id = carLevel + "";
		address = getIntent().getStringExtra("address");// 获取上个页面传过来的地址
		// Reads the service configuration cached in preferences under the key "service".
		allDto = (ServiceAllDto) share.getObjBySharedPreferences("service");// 获得全局变量中存储的数据
		try {
			// Scans every configuration entry; if several share a type, the last matching entry
			// wins.
			for (int i = 0; i < allDto.getGlobal_list().size(); i++) {
				if ("5".equals(allDto.getGlobal_list()
						.get(i).getType())) {
					CarListDto = allDto.getGlobal_list().get(i).getCar_list();
				}
				if ("4".equals(allDto.getGlobal_list()
						.get(i).getType())) {
					CarListDto_yuyue = allDto.getGlobal_list().get(i)
							.getCar_list();
					allDto2 = allDto.getGlobal_list().get(i);
				}
			}
			// If no entry of type "5" exists, CarListDto is null and the exception sends control
			// to finish(). Order matters here: car_size is set before findViews so the right
			// number of pages is inflated, and findViews runs before setListeners because
			// setListeners uses btn_back, which initTitle assigns.
			car_size = CarListDto.size();
			level_id = CarListDto.get(0).getLevel_id() + "";// 默认取第一个车型
			// 初始化组件
			findViews();
			// 监听器
			setListeners();
			// 获取数据
			getData();
		} catch (Exception e) {
			finish();
		}
		// A null address becomes "", so the location check in onClick treats it as missing.
		if (address != null) {// 如果用户点击的时候出发地是有值的
			tv_address.setText(address + "");
		} else {
			address = "";// 为空的话传的就是空字符串
		}
		// Page 0 is the default page, so its label starts enlarged.
		text1.setTextSize(14);
		rule_id = CarListDto.get(0).getRule_id();
		// Everything below runs only when a booking car list exists: account display,
		// preselection, the first-run sweep and the booking picker.
		if (CarListDto_yuyue != null) {
			rule_id_yuyue = CarListDto_yuyue.get(0).getRule_id();
			// Fills the passenger name, phone and payment fields from the stored login data.
			setData();
			// 初始停在第一页，不显示左箭头
			img_left.setVisibility(View.GONE);
			// 判断车辆类型是不是从车辆定位传过来的车辆等级设置默认选中的车
			if (CarListDto != null && CarListDto.size() != 0) {
				// Finds the page whose level id equals carLevel. Example: carLevel 3 and levels
				// [1,3,5] give j=1, which takes the middle branch, shows both arrows and sets
				// car_level_show=1. With the default -1, a page matches only if some car has level
				// id -1.
				for (int j = 0; j < CarListDto.size(); j++) {
					if (CarListDto.get(j).getLevel_id() == carLevel) {
						mViewPager.setCurrentItem(j);
						// The three branches differ only in the arrows: the first page hides the
						// left arrow, the last page hides the right arrow, and middle pages show
						// both. Each branch also copies the level and rule ids for index j.
						if (j == 0) {
							car_level_show = j;
							img_left.setVisibility(View.GONE);
							img_right.setVisibility(View.VISIBLE);
							level_id = CarListDto.get(j).getLevel_id() + "";
							rule_id = CarListDto.get(j).getRule_id();
							rule_id_yuyue = CarListDto_yuyue.get(j).getRule_id();
						} else  if (j == CarListDto.size() - 1) {
							img_left.setVisibility(View.VISIBLE);
							img_right.setVisibility(View.GONE);
							car_level_show = j;
							level_id = CarListDto.get(j).getLevel_id() + "";
							rule_id = CarListDto.get(j).getRule_id();
							rule_id_yuyue = CarListDto_yuyue.get(j).getRule_id();
						}else {
							img_left.setVisibility(View.VISIBLE);
							img_right.setVisibility(View.VISIBLE);
							level_id = CarListDto.get(j).getLevel_id() + "";
							car_level_show=j;
							rule_id = CarListDto.get(j).getRule_id();
							rule_id_yuyue = CarListDto_yuyue.get(j).getRule_id();
						}

					}
				}
			}
			// Loads the car icon into the dot of the preselected page. The default branch, which
			// covers car_level_show of -1, loads the first car's icon into dot_1.
			switch (car_level_show) {
				case 0:
					dot_1.setTag(CarListDto.get(0).getAndroid_car_icon());
					instance.addTask(CarListDto.get(0).getAndroid_car_icon(), dot_1);
					break;
				case 1:
					dot_2.setTag(CarListDto.get(1).getAndroid_car_icon());
					instance.addTask(CarListDto.get(1).getAndroid_car_icon(), dot_2);
					break;
				case 2:
					dot_3.setTag(CarListDto.get(2).getAndroid_car_icon());
					instance.addTask(CarListDto.get(2).getAndroid_car_icon(), dot_3);
					break;
				case 3:
					dot_4.setTag(CarListDto.get(3).getAndroid_car_icon());
					instance.addTask(CarListDto.get(3).getAndroid_car_icon(), dot_4);
					break;
				case 4:
					dot_5.setTag(CarListDto.get(4).getAndroid_car_icon());
					instance.addTask(CarListDto.get(4).getAndroid_car_icon(), dot_5);
					break;
				case 5:
					dot_6.setTag(CarListDto.get(5).getAndroid_car_icon());
					instance.addTask(CarListDto.get(5).getAndroid_car_icon(), dot_6);
					break;
				default:
					dot_1.setTag(CarListDto.get(0).getAndroid_car_icon());
					instance.addTask(CarListDto.get(0).getAndroid_car_icon(), dot_1);
					break;
			}

			// The "lunbo" preference marks whether the first-run sweep has been played; null or
			// empty means not yet.
			String lunbo = share.get("lunbo");// 获取轮播中是否使用过
			if ("".equals(lunbo) || lunbo == null) {// 如果用户初次使用的时候，让轮播图进行轮播，以后都不滚动
				// For n cars the sweep jumps to the last page and walks down to page 0, one page
				// per second. Example: 3 cars show page 2 at 1000 ms, page 1 at 2000 ms and page 0
				// at 3000 ms. With 6 cars the first step comes at 200 ms. Counts of 1 or above 6
				// post nothing.
				switch (car_size) {
					case 2:
						// 使用handler延迟，每隔一段时间切换一次图片
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(1);
							}
						}, 1000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(0);
							}
						}, 2000);
						break;
					case 3:
						// 使用handler延迟，每隔一段时间切换一次图片
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(2);
							}
						}, 1000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(1);
							}
						}, 2000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(0);
							}
						}, 3000);
						break;
					case 4:
						// 使用handler延迟，每隔一段时间切换一次图片
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(3);
							}
						}, 1000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(2);
							}
						}, 2000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(1);
							}
						}, 3000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(0);
							}
						}, 4000);
						break;
					case 5:
						// 使用handler延迟，每隔一段时间切换一次图片
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(4);
							}
						}, 1000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(3);
							}
						}, 2000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(2);
							}
						}, 3000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(1);
							}
						}, 4000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(0);
							}
						}, 5000);
						break;
					case 6:
						// 使用handler延迟，每隔一段时间切换一次图片
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(5);
							}
						}, 200);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(4);
							}
						}, 1000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(3);
							}
						}, 2000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(2);
							}
						}, 3000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(1);
							}
						}, 4000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mViewPager.setCurrentItem(0);
							}
						}, 5000);
						break;
				}
				// After 6000 ms, when all sweep steps have run, returns to the preselected page
				// and restores its rule ids.
				if (car_level_show != -1) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mViewPager.setCurrentItem(car_level_show);
							rule_id = CarListDto.get(car_level_show).getRule_id();
							rule_id_yuyue = CarListDto_yuyue.get(car_level_show).getRule_id();
						}
					}, 6000);
				}
				// Writes a non-empty value so the sweep plays only once.
				share.put("lunbo", "cxl");
			}
			// Default passenger area from the stored "area" preference. A non-empty area returned
			// by the passenger screen replaces it.
			passenger_area = share.get("area");
			// 判断是不是预约流程
			boolean isAppiontment = getIntent().getBooleanExtra(
					"isAppiontment", false);
			// When the caller asks for a booking, the picker opens at once, using the bounds from
			// allDto2. The text the picker leaves in tv_gone is what makes the submit build a
			// booked order.
			if (isAppiontment) {
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
						this);
				if (CarListDto_yuyue != null) {
					dateTimePicKDialog.dateTimePicKDialog(tv_gone, tv_gone1,
							tv_time, 0, allDto2.getMax_time(),
							allDto2.getMin_time());
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Logged in, the passenger label shows real_name, or the phone when real_name is null or
	 * empty, and phone is always taken from the stored "phone". Pay method "3" shows the group
	 * account and sets people_type "3". Any other method shows the cash account: a missing amount
	 * becomes "0", and a missing, empty or "0" is_bind_no shows the amount. Example: amount "0"
	 * with is_bind_no set shows is_bind_no. Logged out, only placeholder texts are set.
	 */
	public void setData() {// 设置个人信息
		if (SomeLimit.isLogin()) {
			if (!"".equals(share.get("real_name"))
					&& share.get("real_name") != null) {// 如果用户昵称真实姓名存在
				tv_people.setText(share.get("real_name"));
				phone = share.get("phone");
			} else {
				tv_people.setText(share.get("phone"));
				phone = share.get("phone");
			}
			String user_type = share.get("pay_method");// 3:集团
			if ("3".equals(user_type)) {
				tv_zhanghu_show.setText(getString(R.string.qiyezhanghu));
				group_id = share.get("pay_group_id");
				tv_amount.setText(share.get("pay_groupe_name"));
				people_type = "3";
			} else {
				String amount = ShareFavors.getInstance().get("amount");
				if (SomeLimit.isNull(amount)) {
					amount = "0";
				}
				tv_zhanghu_show.setText(getString(R.string.xianjinzhanghu));
				String is_bind_no = share.get("is_bind_no");
				if ("0".equals(is_bind_no) || "".equals(is_bind_no)
						|| is_bind_no == null) {
					tv_amount.setText(amount + getString(R.string.user_yuan));
				} else {
					// Double.parseDouble throws NumberFormatException for a non-numeric stored
					// amount.
					if (Double.parseDouble(amount) <= 0) {
						tv_amount.setText(is_bind_no);
					} else {
						tv_amount.setText(amount
								+ getString(R.string.user_yuan));
					}
				}
				people_type = "1";
				// Cash payment carries no group, so dept_id is sent as null.
				group_id = null;
			}
		} else {
			tv_people.setText(getString(R.string.people_getcar));
			tv_zhanghu_show.setText(getString(R.string.zhanghu));
		}
	}

	/**
	 * Writes the level names of the first n cars into text1..textn and hides the rest. Counts of 0
	 * or above 6 leave every label unchanged.
	 */
	private void getData() {// 获取车辆类型的各个名称
		switch (CarListDto.size()) {
			case 1:
				text1.setText(CarListDto.get(0).getLevel_name());
				text2.setVisibility(View.GONE);
				text3.setVisibility(View.GONE);
				text4.setVisibility(View.GONE);
				text5.setVisibility(View.GONE);
				text6.setVisibility(View.GONE);
				break;
			case 2:
				text1.setText(CarListDto.get(0).getLevel_name());
				text2.setText(CarListDto.get(1).getLevel_name());
				text3.setVisibility(View.GONE);
				text4.setVisibility(View.GONE);
				text5.setVisibility(View.GONE);
				text6.setVisibility(View.GONE);
				break;
			case 3:
				text1.setText(CarListDto.get(0).getLevel_name());
				text2.setText(CarListDto.get(1).getLevel_name());
				text3.setText(CarListDto.get(2).getLevel_name());
				text4.setVisibility(View.GONE);
				text5.setVisibility(View.GONE);
				text6.setVisibility(View.GONE);
				break;
			case 4:
				text1.setText(CarListDto.get(0).getLevel_name());
				text2.setText(CarListDto.get(1).getLevel_name());
				text3.setText(CarListDto.get(2).getLevel_name());
				text4.setText(CarListDto.get(3).getLevel_name());
				text5.setVisibility(View.GONE);
				text6.setVisibility(View.GONE);
				break;
			case 5:
				text1.setText(CarListDto.get(0).getLevel_name());
				text2.setText(CarListDto.get(1).getLevel_name());
				text3.setText(CarListDto.get(2).getLevel_name());
				text4.setText(CarListDto.get(3).getLevel_name());
				text5.setText(CarListDto.get(4).getLevel_name());
				text6.setVisibility(View.GONE);
				break;
			case 6:
				text1.setText(CarListDto.get(0).getLevel_name());
				text2.setText(CarListDto.get(1).getLevel_name());
				text3.setText(CarListDto.get(2).getLevel_name());
				text4.setText(CarListDto.get(3).getLevel_name());
				text5.setText(CarListDto.get(4).getLevel_name());
				text6.setText(CarListDto.get(5).getLevel_name());
				break;

			default:
				break;
		}
	}

	@Override
	protected void findViews() {
		tv_xingli = (TextView) findViewById(R.id.tv_xingli);
		tv_gone1 = (TextView) findViewById(R.id.tv_gone1);
		tv_gone = (TextView) findViewById(R.id.tv_gone);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_zuowei = (TextView) findViewById(R.id.tv_zuowei);
		tv_wifi = (TextView) findViewById(R.id.tv_wifi);
		tv_chongdian = (TextView) findViewById(R.id.tv_chongdian);
		tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
		show_layout = (RelativeLayout) findViewById(R.id.show_layout);
		img_left = (ImageView) findViewById(R.id.img_left);
		iv_chongdian = (ImageView) findViewById(R.id.iv_chongdian);
		iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
		img_right = (ImageView) findViewById(R.id.img_right);
		iv_baoxian1 = (ImageView) findViewById(R.id.iv_baoxian1);
		// The arrow backgrounds must be animation-list drawables, or the casts to
		// AnimationDrawable below fail.
		img_left.setBackgroundResource(R.drawable.left_loading);
		img_right.setBackgroundResource(R.drawable.right_loading);
		AnimationDrawable anim = (AnimationDrawable) img_left.getBackground();
		AnimationDrawable anim1 = (AnimationDrawable) img_right.getBackground();
		anim.start();
		anim1.start();
		tv_address = (TextView) findViewById(R.id.tv_address);
		// A tap on the address only logs an analytics event.
		tv_address.setOnClickListener(this);
		tv_zhanghu_show = (TextView) findViewById(R.id.tv_zhanghu_show);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_youhui_money = (TextView) findViewById(R.id.tv_youhui_money);
		tv_people = (AlwaysMarqueeTextView) findViewById(R.id.tv_people);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		ly_people = (RelativeLayout) findViewById(R.id.ly_people);
		ly_youhui = (RelativeLayout) findViewById(R.id.ly_youhui);
		mViews = new ArrayList<View>();
		// One layout_choose view per car. The pages are attached to the pager only when the
		// adapter instantiates them.
		for (int i = 0; i < car_size; i++) {
			View v = getLayoutInflater().inflate(R.layout.layout_choose, null);
			mViews.add(v);
		}
		dot_1 = (ImageView) findViewById(R.id.dot_1);
		dot_2 = (ImageView) findViewById(R.id.dot_2);
		dot_3 = (ImageView) findViewById(R.id.dot_3);
		dot_4 = (ImageView) findViewById(R.id.dot_4);
		dot_5 = (ImageView) findViewById(R.id.dot_5);
		dot_6 = (ImageView) findViewById(R.id.dot_6);
		lin_1 = (ImageView) findViewById(R.id.lin_1);
		lin_2 = (ImageView) findViewById(R.id.lin_2);
		lin_3 = (ImageView) findViewById(R.id.lin_3);
		lin_4 = (ImageView) findViewById(R.id.lin_4);
		lin_5 = (ImageView) findViewById(R.id.lin_5);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);

		// Hides the controls beyond car_size. lin_k is kept only while dot k+1 is visible; for
		// example, 3 cars keep lin_1 and lin_2. A single car also hides both arrows.
		switch (car_size) {
			case 1:
				img_left.setVisibility(View.GONE);
				img_right.setVisibility(View.GONE);
				lin_1.setVisibility(View.GONE);
				lin_2.setVisibility(View.GONE);
				lin_3.setVisibility(View.GONE);
				lin_4.setVisibility(View.GONE);
				lin_5.setVisibility(View.GONE);
				dot_2.setVisibility(View.GONE);
				dot_3.setVisibility(View.GONE);
				dot_4.setVisibility(View.GONE);
				dot_6.setVisibility(View.GONE);
				dot_5.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				text3.setVisibility(View.GONE);
				text4.setVisibility(View.GONE);
				text5.setVisibility(View.GONE);
				text6.setVisibility(View.GONE);
				break;
			case 2:
				lin_2.setVisibility(View.GONE);
				dot_3.setVisibility(View.GONE);
				lin_3.setVisibility(View.GONE);
				text3.setVisibility(View.GONE);
				dot_4.setVisibility(View.GONE);
				lin_4.setVisibility(View.GONE);
				dot_6.setVisibility(View.GONE);
				lin_5.setVisibility(View.GONE);
				text4.setVisibility(View.GONE);
				dot_5.setVisibility(View.GONE);
				text5.setVisibility(View.GONE);
				text6.setVisibility(View.GONE);
				break;
			case 3:
				lin_3.setVisibility(View.GONE);
				dot_4.setVisibility(View.GONE);
				text4.setVisibility(View.GONE);
				lin_4.setVisibility(View.GONE);
				dot_5.setVisibility(View.GONE);
				dot_6.setVisibility(View.GONE);
				lin_5.setVisibility(View.GONE);
				text5.setVisibility(View.GONE);
				text6.setVisibility(View.GONE);
				break;
			case 4:
				lin_4.setVisibility(View.GONE);
				dot_5.setVisibility(View.GONE);
				dot_6.setVisibility(View.GONE);
				lin_5.setVisibility(View.GONE);
				text5.setVisibility(View.GONE);
				text6.setVisibility(View.GONE);
				break;
			case 5:
				dot_6.setVisibility(View.GONE);
				lin_5.setVisibility(View.GONE);
				text6.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		// Assigns btn_back, which setListeners needs right after.
		initTitle();
	}

	@Override
	protected void setListeners() {
		btn_back.setOnClickListener(this);
		show_layout.setOnClickListener(this);
		ly_people.setOnClickListener(this);
		ly_youhui.setOnClickListener(this);
		btn_choose = (Button) findViewById(R.id.btn_choose);
		btn_choose.setOnClickListener(this);
		findViewById(R.id.ly_zhanghu).setOnClickListener(this);
		findViewById(R.id.ly_time).setOnClickListener(this);
		// The adapter pages over mViews; the listener below keeps the selection state in step.
		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		dot_1.setOnClickListener(this);
		dot_2.setOnClickListener(this);
		dot_3.setOnClickListener(this);
		dot_4.setOnClickListener(this);
		dot_5.setOnClickListener(this);
		dot_6.setOnClickListener(this);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		text4.setOnClickListener(this);
		text5.setOnClickListener(this);
		text6.setOnClickListener(this);
	}

	// 监听页面的改变，圆点的改变还有字体的变化。
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0:
					text1.setTextSize(14);
					text2.setTextSize(12);
					text3.setTextSize(12);
					text4.setTextSize(12);
					text5.setTextSize(12);
					text6.setTextSize(12);
					dot_1.setTag(CarListDto.get(0).getAndroid_car_icon());
					instance.addTask(CarListDto.get(0).getAndroid_car_icon(), dot_1);
					dot_2.setImageResource(R.drawable.dot2);
					dot_3.setImageResource(R.drawable.dot2);
					dot_4.setImageResource(R.drawable.dot2);
					dot_5.setImageResource(R.drawable.dot2);
					dot_6.setImageResource(R.drawable.dot3);
					rule_id = CarListDto.get(0).getRule_id();
					rule_id_yuyue = CarListDto_yuyue.get(0).getRule_id();
					level_id = CarListDto.get(0).getLevel_id() + "";
					img_left.setVisibility(View.GONE);
					img_right.setVisibility(View.VISIBLE);
					break;
				case 1:
					text1.setTextSize(12);
					text2.setTextSize(14);
					text3.setTextSize(12);
					text4.setTextSize(12);
					text5.setTextSize(12);
					text6.setTextSize(12);
					dot_2.setTag(CarListDto.get(1).getAndroid_car_icon());
					instance.addTask(CarListDto.get(1).getAndroid_car_icon(), dot_2);
					dot_1.setImageResource(R.drawable.dot1);
					dot_3.setImageResource(R.drawable.dot2);
					dot_4.setImageResource(R.drawable.dot2);
					dot_5.setImageResource(R.drawable.dot2);
					dot_6.setImageResource(R.drawable.dot3);
					rule_id = CarListDto.get(1).getRule_id();
					rule_id_yuyue = CarListDto_yuyue.get(1).getRule_id();
					level_id = CarListDto.get(1).getLevel_id() + "";
					if (CarListDto.size()>2){
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.VISIBLE);
					}else{
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.GONE);
					}

					break;
				case 2:
					text1.setTextSize(12);
					text2.setTextSize(12);
					text3.setTextSize(14);
					text4.setTextSize(12);
					text5.setTextSize(12);
					text6.setTextSize(12);
					dot_3.setTag(CarListDto.get(2).getAndroid_car_icon());
					instance.addTask(CarListDto.get(2).getAndroid_car_icon(), dot_3);
					dot_2.setImageResource(R.drawable.dot2);
					dot_1.setImageResource(R.drawable.dot1);
					dot_4.setImageResource(R.drawable.dot2);
					dot_5.setImageResource(R.drawable.dot2);
					dot_6.setImageResource(R.drawable.dot3);
					rule_id = CarListDto.get(2).getRule_id();
					rule_id_yuyue = CarListDto_yuyue.get(2).getRule_id();
					level_id = CarListDto.get(2).getLevel_id() + "";
					if (CarListDto.size()>3){
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.VISIBLE);
					}else{
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.GONE);
					}
					break;
				case 3:
					text1.setTextSize(12);
					text2.setTextSize(12);
					text3.setTextSize(12);
					text4.setTextSize(14);
					text5.setTextSize(12);
					text6.setTextSize(12);
					dot_4.setTag(CarListDto.get(3).getAndroid_car_icon());
					instance.addTask(CarListDto.get(3).getAndroid_car_icon(), dot_4);
					dot_1.setImageResource(R.drawable.dot1);
					dot_2.setImageResource(R.drawable.dot2);
					dot_3.setImageResource(R.drawable.dot2);
					dot_5.setImageResource(R.drawable.dot2);
					dot_6.setImageResource(R.drawable.dot3);
					rule_id = CarListDto.get(3).getRule_id();
					rule_id_yuyue = CarListDto_yuyue.get(3).getRule_id();
					level_id = CarListDto.get(3).getLevel_id() + "";
					if (CarListDto.size()>4){
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.VISIBLE);
					}else{
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.GONE);
					}
					break;
				case 4:
					text1.setTextSize(12);
					text2.setTextSize(12);
					text3.setTextSize(12);
					text4.setTextSize(12);
					text5.setTextSize(14);
					text6.setTextSize(12);
					dot_5.setTag(CarListDto.get(4).getAndroid_car_icon());
					instance.addTask(CarListDto.get(4).getAndroid_car_icon(), dot_5);
					dot_1.setImageResource(R.drawable.dot1);
					dot_2.setImageResource(R.drawable.dot2);
					dot_3.setImageResource(R.drawable.dot2);
					dot_4.setImageResource(R.drawable.dot2);
					dot_6.setImageResource(R.drawable.dot3);
					rule_id = CarListDto.get(4).getRule_id();
					rule_id_yuyue = CarListDto_yuyue.get(4).getRule_id();
					level_id = CarListDto.get(4).getLevel_id() + "";
					if (CarListDto.size()>5){
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.VISIBLE);
					}else{
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.GONE);
					}

					break;
				case 5:
					text1.setTextSize(12);
					text2.setTextSize(12);
					text3.setTextSize(12);
					text4.setTextSize(12);
					text5.setTextSize(12);
					text6.setTextSize(14);
					dot_6.setTag(CarListDto.get(5).getAndroid_car_icon());
					instance.addTask(CarListDto.get(5).getAndroid_car_icon(), dot_6);
					dot_1.setImageResource(R.drawable.dot1);
					dot_2.setImageResource(R.drawable.dot2);
					dot_3.setImageResource(R.drawable.dot2);
					dot_4.setImageResource(R.drawable.dot2);
					dot_5.setImageResource(R.drawable.dot2);
					rule_id = CarListDto.get(5).getRule_id();
					rule_id_yuyue = CarListDto_yuyue.get(5).getRule_id();
					level_id = CarListDto.get(5).getLevel_id() + "";
					if (CarListDto.size()>6){
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.VISIBLE);
					}else{
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Time of the last accepted tap on the time row. Taps within 2000 ms of it are ignored, so the
	 * picker cannot be stacked.
	 */
	long lastClick;

	@Override
	public void onClick(View v) {
		// Passes the click to BaseActivity first, then handles the views of this screen.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.imageBtn_left:
				finish();
				break;
			case R.id.tv_address:// 出发地
				MobclickAgent.onEvent(OrderComit1Activity.this, "2102");
				break;
			// Label and dot taps only move the pager; onPageSelected then updates the ids, text
			// sizes and icons.
			case R.id.text1:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.text2:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.text3:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.text4:
				mViewPager.setCurrentItem(3);
				break;
			case R.id.text5:
				mViewPager.setCurrentItem(4);
				break;
			case R.id.text6:
				mViewPager.setCurrentItem(5);
				break;
			case R.id.dot_1:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.dot_2:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.dot_3:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.dot_4:
				mViewPager.setCurrentItem(3);
				break;
			case R.id.dot_5:
				mViewPager.setCurrentItem(4);
				break;
			case R.id.dot_6:
				mViewPager.setCurrentItem(5);
				break;
			case R.id.ly_time:
				// Like the account, passenger, coupon and submit actions, this needs a login.
				// Otherwise it opens LoginActivity with request code 1000, and any return from it
				// refreshes the display through setData.
				if (SomeLimit.isLogin()) {
					if (System.currentTimeMillis() - lastClick > 2000) {
						lastClick = System.currentTimeMillis();
						DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
								this);
						if (CarListDto_yuyue != null) {
							dateTimePicKDialog.dateTimePicKDialog(tv_gone,
									tv_gone1, tv_time, 0,
									allDto2.getMax_time(), allDto2.getMin_time());
						}
					}
				} else {
					Intent intent1 = new Intent();
					intent1.setClass(this, LoginActivity.class);
					startActivityForResult(intent1, 1000);
				}
				break;
			case R.id.ly_zhanghu:
				MobclickAgent.onEvent(OrderComit1Activity.this, "2103");
				if (SomeLimit.isLogin()) {
					// Request code 106 pairs with result code 1763 in onActivityResult.
					Intent in_qiye = new Intent(this, UserAccountActivity.class);
					startActivityForResult(in_qiye, 106);
					this.overridePendingTransition(R.anim.top_out_view, 0);
				}else{
					Intent intent1 = new Intent();
					intent1.setClass(this, LoginActivity.class);
					startActivityForResult(intent1, 1000);
				}
				break;
			case R.id.ly_people:
				MobclickAgent.onEvent(OrderComit1Activity.this, "2104");
				// 选择乘车人
				if (SomeLimit.isLogin()) {
					// Request code 104 pairs with result code 1761 in onActivityResult.
					Intent in_contact = new Intent(this,
							ContactOnceActivity.class);
					startActivityForResult(in_contact, 104);
				}else{
					Intent intent1 = new Intent();
					intent1.setClass(this, LoginActivity.class);
					startActivityForResult(intent1, 1000);
				}
				break;
			case R.id.ly_youhui:
				MobclickAgent.onEvent(OrderComit1Activity.this, "2105");
				if (SomeLimit.isLogin()) {
					// 选择优惠券
					Intent in_coupon = new Intent(this, CanUseCp.class);
					// Passes the current page's immediate rule id, so the offered coupons follow
					// the selected car.
					in_coupon.putExtra("rule_id", rule_id + "");
					startActivityForResult(in_coupon, 105);
				} else {
					Intent intent1 = new Intent();
					intent1.setClass(this, LoginActivity.class);
					startActivityForResult(intent1, 1000);
				}
				break;
			case R.id.btn_choose:// 呼叫车辆
				MobclickAgent.onEvent(OrderComit1Activity.this, "2106");
				// Disabled at once to block a double submit. Each failed check below turns it back
				// on. The immediate path finishes the screen, and on the booking path only the
				// callbacks' failure handlers re-enable it.
				btn_choose.setClickable(false);
				if (SomeLimit.isLogin()) {
					// Checks run in order: location, rule id, phone present, then phone length.
					// Example: a 5-character phone passes the first three checks and stops at the
					// 6 to 20 length check.
					if (address == null || "".equals(address) || lat == null
							|| "".equals(lat) || lng == null || "".equals(lng)) {
						Toast.makeText(this, getString(R.string.loc_error),
								Toast.LENGTH_LONG).show();
						btn_choose.setClickable(true);
					}else if (rule_id == null || "".equals(rule_id)) {
						Toast.makeText(this, getString(R.string.nolist_restart),
								Toast.LENGTH_LONG).show();
						btn_choose.setClickable(true);
					}else if (phone == null || "".equals(phone)) {
						Toast.makeText(this,
								getString(R.string.edit_people_phone),
								Toast.LENGTH_LONG).show();
						btn_choose.setClickable(true);
					}else if (phone.length() < 6 || phone.length() > 20) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.edit_phone_num_right),
								Toast.LENGTH_SHORT).show();
						btn_choose.setClickable(true);
					}else {
						// An empty tv_gone means an immediate order with rule_id. Any text in it
						// is sent as book_time, together with the booking rule id.
						if ("".equals(tv_gone.getText().toString())) {// 即时订单
							orderDto.setRule_id(rule_id);
						} else {
							orderDto.setRule_id(rule_id_yuyue);// 预约的rule_id
							orderDto.setBook_time(tv_gone.getText().toString());
						}
						// May be null when no coupon result has arrived.
						orderDto.setCoupon_code(coupon_code);
						orderDto.setFrom_address(address);
						orderDto.setFrom_latitude(lat + "");
						orderDto.setFrom_longitude(lng + "");
						orderDto.setPassenger_name(tv_people.getText()
								.toString().trim());
						orderDto.setPassenger_phone(phone);
						// Concatenating a null String with "" yields the text "null".
						orderDto.setTake_latitude(locationLat + "");// 经纬度
						orderDto.setTake_longitude(locationLon+ "");
						orderDto.setIs_invoice("");
						orderDto.setIs_remind(cc);
						orderDto.setPassenger_area(passenger_area);
						orderDto.setFrom_poi_name(address);
						// dept_id takes group_id: the group id for group payment and null for
						// cash.
						orderDto.setDept_id(group_id);
						orderDto.setPay_method(people_type);
						orderDto.setToken(share.get("user_token"));
						// Immediate orders go straight to the progress screen with the filled DTO
						// and level_id. Booked orders show the blocking dialog and first request a
						// token.
						if ("".equals(tv_gone.getText().toString())) {// 即时订单直接进入下单页，预约订单先获取令牌
							Intent intent1 = new Intent(this,
									OrderProgressActivity.class);
							intent1.putExtra("orderDto", orderDto);
							intent1.putExtra("level_id", level_id);
							startActivity(intent1);
							finish();
						} else {
							dialogShow();
							TaskInfo.getOrderTokenTask(share.get("user_token"),
									new CallBackToken());// 获得令牌

						}
					}
				}else{
					btn_choose.setClickable(true);
					Intent intent1 = new Intent();
					intent1.setClass(this, LoginActivity.class);
					startActivityForResult(intent1, 1000);
				}
				break;
			case R.id.show_layout:// 弹出层事件
				// Tapping the overlay hides it.
				show_layout.setVisibility(View.GONE);
				break;
		}
	}

	// 标题初始化
	private void initTitle() {
		// The title views live inside the included layout with id tit.
		layout = (LinearLayout) findViewById(R.id.tit);
		btn_back = (ImageButton) layout.findViewById(R.id.imageBtn_left);
		tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.sure_order));
	}

	// 选择完返回活动后的事件处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch acts only when the request code and its expected result code both match. A
		// matched result is assumed to carry a non-null Intent.
		super.onActivityResult(requestCode, resultCode, data);
		// 选择乘车人
		if (1761 == resultCode
				&& 104 == requestCode) {
			tv_people.setText(data.getStringExtra("name"));
			phone = data.getStringExtra("phone");
			String area = data.getStringExtra("area");
			if (area != null && !"".equals(area)) {
				passenger_area = area;
			}
			// getStringExtra returns null when "cc" is absent, and that value is then sent as
			// is_remind.
			cc = data.getStringExtra("cc");
		}
		// 选择优惠券
		else if (1762 == resultCode
				&& 105 == requestCode) {
			// An empty amount or id resets the coupon label and clears the code. Null values do
			// not equal "" and fall to the else branch.
			if ("".equals(data.getStringExtra("de_amount")) || "".equals(data.getStringExtra("id"))) {
				tv_youhui_money.setText(getString(R.string.youhui));
				coupon_code = "";
			} else {
				tv_youhui_money.setText(data.getStringExtra("de_amount"));
				coupon_code = data.getStringExtra("id");
			}
		} else if (1763 == resultCode
				&& 106 == requestCode) {
			// A "qiye_name" of "1" selects the cash account, whose label is built from the stored
			// amount and is_bind_no; any other value is shown as the group name, and "qiye_id"
			// becomes group_id.
			if ("1".equals(data.getStringExtra("qiye_name"))) {// 如果返回的是1那就是现金账户,显示登录用户的余额
				String amount = ShareFavors.getInstance().get("amount");
				if (SomeLimit.isNull(amount)) {
					amount = "0";
				}
				tv_zhanghu_show.setText(getString(R.string.xianjinzhanghu));
				String is_bind_no = share.get("is_bind_no");
				if ("0".equals(is_bind_no) || "".equals(is_bind_no)
						|| is_bind_no == null) {
					tv_amount.setText(amount + getString(R.string.user_yuan));
				} else {
					if (Double.parseDouble(amount) <= 0) {
						tv_amount.setText(amount
								+ getString(R.string.user_yuan));
					} else {
						tv_amount.setText(is_bind_no);
					}
				}
				group_id = null;
				people_type = "1";
			} else {
				tv_zhanghu_show.setText(getString(R.string.qiyezhanghu));
				group_id = data.getStringExtra("qiye_id");
				tv_amount.setText(data.getStringExtra("qiye_name"));// 设置企业名称
				people_type = "3";
			}
		}
		// Returning from login refreshes the passenger and account display whatever the result
		// code.
		if (1000 == requestCode) {
			setData();
		}
	}

	/**
	 * Callback for the token request on the booking path. A success chains straight into order
	 * submission.
	 */
	class CallBackToken implements TaskCallBack {
		@Override
		public void onSuccess(JSONObject result) {
			try {
				// result.get throws JSONException when "order_token" is absent; the catch only
				// prints the trace.
				s = (String) result.get("order_token");
				orderDto.setOrder_token(s);
				if (orderDto.getOrder_token() != null) {// 不为空的话去呼车
					TaskInfo.startOrderTask(orderDto, new CallBack1());
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public void TaskExcept(String e, int errorCode) {
			Toast.makeText(OrderComit1Activity.this, e, Toast.LENGTH_SHORT).show();
			btn_choose.setClickable(true);
			// Besides the toast, error codes 3008 and 3002 log the user out and open the login
			// screen.
			if (errorCode == 3008
					|| errorCode == 3002) {
				Toast.makeText(OrderComit1Activity.this, e, Toast.LENGTH_LONG).show();
				SomeLimit.logout(OrderComit1Activity.this);
				Intent intent1 = new Intent();
				intent1.setClass(OrderComit1Activity.this, LoginActivity.class);
				startActivity(intent1);
			}
			dialogDimss();
		}

		@Override
		public void NetExcept() {
			Toast.makeText(OrderComit1Activity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			btn_choose.setClickable(true);
			dialogDimss();
		}
	}

	/**
	 * Callback for order submission. A success opens the in-progress order screen and closes this
	 * one.
	 */
	class CallBack1 implements TaskCallBack {
		@Override
		public void onSuccess(JSONObject result) {
			try {
				orderId = result.getString("order_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Toast.makeText(OrderComit1Activity.this, "订单成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			// Broadcast with this action after each successful order.
			intent.setAction("com.quavivia.client.model.service.push");
			sendBroadcast(intent);
			share = ShareFavors.getInstance();
			ServiceAllDto allDtoT = (ServiceAllDto) share
					.getObjBySharedPreferences("service");
			// Reads lbs_driver from a fresh read of the cached configuration. A value of "2"
			// selects UnderwayOrderActivity; anything else selects UnderwayOrderActivityTmp.
			String lbs_driver = allDtoT.getLbs_driver();
			Intent in;
			if ("2".equals(lbs_driver)) {
				in = new Intent(OrderComit1Activity.this,
						UnderwayOrderActivity.class);
			} else {
				in = new Intent(OrderComit1Activity.this,
						UnderwayOrderActivityTmp.class);
			}
			in.putExtra("order_id", orderId); // 将订单ID存到下一个页面中
			startActivity(in);
			dialogDimss();
			finish();
		}

		@Override
		public void TaskExcept(String e, int errorCode) {
			btn_choose.setClickable(true);
			// Error code 5021 shows a titled alert dialog instead of a toast.
			if (errorCode == 5021) {
				new AlertDialog.Builder(OrderComit1Activity.this)
						.setTitle("附近没有车辆")
						.setPositiveButton("确定", null).show();
			}else{
				Toast.makeText(OrderComit1Activity.this, e, Toast.LENGTH_SHORT).show();
			}
			dialogDimss();
		}

		@Override
		public void NetExcept() {
			Toast.makeText(OrderComit1Activity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			btn_choose.setClickable(true);
			dialogDimss();
		}
	}

	// 返回键按退出事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the overlay visible, back only hides it and returns false without calling super.
		// Otherwise it finishes the screen and then passes the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (show_layout.isShown()) {
				show_layout.setVisibility(View.GONE);
				return false;
			} else {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	// 车型轮播页
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Equals car_size, because findViews inflated exactly one view per car.
			return mViews.size();
		}

		/**
		 * Removes the same prebuilt view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		/**
		 * Attaches the prebuilt page for position and binds car data to it each time it is
		 * instantiated. The click listeners set here replace any set earlier on the same views.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {// 设置每个页面显示内容
			((ViewPager) container).addView(mViews.get(position));
			// 根据R.layout.layout_choose绑定资源文件R.id.tv_carname
			TextView tv_carname = (TextView) mViews.get(position).findViewById(
					R.id.tv_carname);
			// 根据R.layout.layout_choose绑定资源文件R.id.tv_cardesc
			TextView tv_cardesc = (TextView) mViews.get(position).findViewById(
					R.id.tv_cardesc);
			TextView tv_baseprice = (TextView) mViews.get(position)
					.findViewById(R.id.tv_baseprice);
			TextView tv_carprice = (TextView) mViews.get(position)
					.findViewById(R.id.tv_carprice);
			// 根据R.layout.layout_choose绑定资源文件R.id.img_catshow，
			ImageView img_catshow = (ImageView) mViews.get(position)
					.findViewById(R.id.img_catshow);
			final ImageView zuowei = (ImageView) mViews.get(position)
					.findViewById(R.id.zuowei);
			ImageView iv_jijia = (ImageView) mViews.get(position)
					.findViewById(R.id.iv_jijia);
			final ImageView dianyuan = (ImageView) mViews.get(position)
					.findViewById(R.id.dianyuan);
			final ImageView xingli = (ImageView) mViews.get(position)
					.findViewById(R.id.xingli);
			final LinearLayout layout_showcarimage = (LinearLayout) mViews.get(position)
					.findViewById(R.id.layout_showcarimage);
			// Tapping the feature strip fills the shared overlay from this page's car and then
			// shows it. For wifi, insurance and socket, "1" selects the available text, icon and
			// black color; any other value selects the unavailable styling.
			layout_showcarimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(OrderComit1Activity.this, "2107");
					if ("1".equals(CarListDto.get(position).getIs_wifi())) {// iswifi
						tv_wifi.setText(getString(R.string.is_wifi));
						iv_wifi.setImageResource(R.drawable.wifi);
						tv_wifi.setTextColor(getResources().getColor(
								R.color.black));
					} else {
						tv_wifi.setText(getString(R.string.no_wifi));
						iv_wifi.setImageResource(R.drawable.wifihui);
						tv_wifi.setTextColor(getResources().getColor(
								R.color.black000));
					}
					if ("1".equals(CarListDto.get(position).getIs_insurance())) {
						tv_baoxian.setText(getString(R.string.is_baoxian));
						iv_baoxian1.setImageResource(R.drawable.baoxian);
						tv_baoxian.setTextColor(getResources().getColor(
								R.color.black));
					} else {
						tv_baoxian.setText(getString(R.string.no_baoxian));
						iv_baoxian1.setImageResource(R.drawable.baoxianhui);
						tv_baoxian.setTextColor(getResources().getColor(
								R.color.black000));
					}
					if ("1".equals(CarListDto.get(position).getIs_socket())) {
						tv_chongdian.setTextColor(getResources().getColor(
								R.color.black));
						tv_chongdian
								.setText(getString(R.string.is_chongdian));
						iv_chongdian.setImageResource(R.drawable.buchongdiani);
					} else {
						tv_chongdian.setTextColor(getResources().getColor(
								R.color.black000));
						iv_chongdian.setImageResource(R.drawable.chongdianhui);
						tv_chongdian.setText(getString(R.string.no_chongdian));
					}
					tv_zuowei.setText(getString(R.string.is_chengzuo)
							+ CarListDto.get(position).getSeat_num()
							+ getString(R.string.ren));
					tv_xingli.setText(getString(R.string.is_fangzhi)
							+ CarListDto.get(position).getLuggage_count()
							+ getString(R.string.gexingli));
					show_layout.setVisibility(View.VISIBLE);
				}
			});
			iv_jijia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent it = new Intent(OrderComit1Activity.this,
							MoWebActivity.class);
					it.putExtra("webtag", 4);
					OrderComit1Activity.this.startActivity(it);
				}
			});
			// A seat icon exists only for seat counts "3" to "6"; any other value hides it. The
			// luggage icon below works the same way for counts "2" to "4".
			if ("6".equals(CarListDto.get(position).getSeat_num())) {
				zuowei.setVisibility(View.VISIBLE);
				zuowei.setBackgroundResource(R.drawable.zuowei6);
			} else if ("4".equals(CarListDto.get(position).getSeat_num())) {
				zuowei.setVisibility(View.VISIBLE);
				zuowei.setBackgroundResource(R.drawable.zuowei4);
			} else if ("5".equals(CarListDto.get(position).getSeat_num())) {
				zuowei.setVisibility(View.VISIBLE);
				zuowei.setBackgroundResource(R.drawable.zuowei5);
			} else if ("3".equals(CarListDto.get(position).getSeat_num())) {
				zuowei.setVisibility(View.VISIBLE);
				zuowei.setBackgroundResource(R.drawable.zuowei3);
			} else {
				zuowei.setVisibility(View.GONE);
			}
			if ("1".equals(CarListDto.get(position).getIs_socket())) {
				dianyuan.setVisibility(View.VISIBLE);
			} else {
				dianyuan.setVisibility(View.GONE);
			}
			if ("2".equals(CarListDto.get(position).getLuggage_count())) {
				xingli.setVisibility(View.VISIBLE);
				xingli.setBackgroundResource(R.drawable.xingli2);
			} else if ("3".equals(CarListDto.get(position).getLuggage_count())) {
				xingli.setVisibility(View.VISIBLE);
				xingli.setBackgroundResource(R.drawable.xingli3);
			} else if ("4".equals(CarListDto.get(position).getLuggage_count())) {
				xingli.setVisibility(View.VISIBLE);
				xingli.setBackgroundResource(R.drawable.xingli4);
			} else {
				xingli.setVisibility(View.GONE);
			}
			// isShown is false unless the view and all its ancestors are visible and attached, so
			// the strip is hidden when none of the three icons reports itself shown.
			if (!dianyuan.isShown() && !xingli.isShown() && !zuowei.isShown()) {
				layout_showcarimage.setVisibility(View.GONE);
			}
			tv_carname.setText(CarListDto.get(position).getBrand());
			tv_cardesc.setText(CarListDto.get(position).getCar_descr());
			// Price line made of the per-kilometre fee and the per-time fee, each followed by its
			// unit string.
			tv_carprice.setText(CarListDto.get(position)
					.getExtra_fee_per_km()
					+ getString(R.string.yuanmeigongli)
					+ CarListDto.get(position).getExtra_fee_per_time()
					+ getString(R.string.yuanmeifenzhong));
			tv_baseprice.setText(CarListDto.get(position).getBase_price());
			img_catshow.setTag(CarListDto.get(position).getAndroid_car_pic());
			// 加载车辆图片
			instance.addTask(CarListDto.get(position).getAndroid_car_pic(),
					img_catshow);
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity matches a page to its key.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, and restoreState ignores its input, so pager state is not
			// restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * Blocking progress dialog shared by both booking callbacks. It cannot be cancelled, and its
	 * key listener consumes every key except search, including back.
	 */
	public void initDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog1, int keyCode,
								 KeyEvent event) {
				if (KeyEvent.KEYCODE_SEARCH == keyCode) {
					return false;
				}
				return true;
			}
		});
	}

	public void dialogShow() {
		// Guarded so repeated submits do not call show on a dialog already showing.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dialogDimss() {
		// Safe to call from every callback path, whether or not the dialog is showing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
