/*
 * Main menu screen: it builds swipeable pages of menu icons from MenuCache plus a one-row bottom
 * toolbar and opens whatever a tapped item names. Top-grid taps go through MenuItemClickListener
 * to handleMenuAction, which starts MainSubMenuView, the web view class named in resources, or a
 * native activity by class name. Bottom-toolbar taps store a page stack in AppConfig and relaunch
 * this activity, and onResume pops that stack and opens the same kinds of targets. Swipes reach
 * MenuGestureListener through MenuTouchListener and gestureDetector, which flips menuFlipper and
 * refreshes the page dots.
 */
package com.icbc.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import com.icbc.R;
import com.icbc.activity.common.DialogUtils;
import com.icbc.net.AppUtil;
import com.icbc.service.AppConfig;
import com.icbc.service.MenuCache;
import com.icbc.service.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 *  手机银行主菜单显示
 */
public class MainMenuView extends Activity {

	/**
	 * Created in onCreate; MenuTouchListener forwards every touch on the flipper and grids to it.
	 */
	GestureDetector gestureDetector;
	/** Gesture detection */
	private GestureDetector.OnGestureListener gestureListener = new MenuGestureListener(this);
	private View.OnTouchListener touchListener = new MenuTouchListener(this);
	/**
	 * Cleared by MenuGestureListener after a fling turns the page and set again on the next down
	 * event, so MenuItemClickListener ignores the tap that ends a swipe.
	 */
	boolean clickEnabled = true;
	
	RequestTask dataTask;
	/** 主菜单页面容器 */
	ViewFlipper menuFlipper;
	private ArrayList bottomMenuItems;
	/**
	 * Keyed by sub-menu name; a "submenu" action opens only when its param is a key here.
	 */
	private HashMap subMenuMap;
	private ArrayList topMenuItems;
	/**
	 * Holds one dot per menu page in page order, so an index here equals the flipper's child
	 * index.
	 */
	private List pointViews;
	private LinearLayout body;
	private LinearLayout pointContainer;
	private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);
	private AdapterView.OnItemClickListener bottomItemClickListener = new BottomMenuItemClickListener(this);
	private Button exitButton;
	private View.OnClickListener exitClickListener = new ExitClickListener(this);

	/**
	 * Shared by the exit button and the back key: the positive button signs off through
	 * MainMenuSignOffListener, and the negative button uses MainMenuCancelListener.
	 */
	final void confirmExit() {
		AlertDialog aDialog = DialogUtils.showInfoDialog(this, "是否退出手机银行?");
		aDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new MainMenuSignOffListener(this));
		aDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new MainMenuCancelListener(this));
		aDialog.show();
	}

	/**
	 * 根据菜单页面的配置菜单项多少动态创建菜单页面.
	 */
	private void buildMenuPages() {
		// 获取界面对象
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 根据配置的一个页签最多显示的菜单项的数量,动态的分配菜单项在GridView中的行列数,保证菜单项排列位置合理
		int numPerPage = 16;
		// Columns are the square root of the per-page count, so 16 items give a 4 by 4 grid.
		int colWNums = (int) Math.sqrt(numPerPage);

		int vSpace = 0;

		float density = AppUtil.getDensityDpi();

		if (density == 120) {
			if (colWNums == 3)
				vSpace = 15;
			if (colWNums == 4)
				vSpace = 8;

		} else if (density == 160) {
			if (colWNums == 3)
				vSpace = 35;
			if (colWNums == 4)
				vSpace = 8;

		} else {
			// Treats the grid and its surroundings as colWNums*58+166 dp. With 4 columns that is
			// 398 dp, and the leftover screen pixels divided by 4 rows, converted to dp, become
			// the row gap.
			int gridViewHeight = AppUtil.dpToPx(colWNums * 58 + 166);

			int leftHeight = AppUtil.getScreenHeight() - gridViewHeight;
			vSpace = AppUtil.pxToDp(leftHeight / colWNums);

		}

		// 创建=菜单项除以页面最多可显示项数的页面,每个页面使用GridView设定菜单项列数和行数
		GridView menuPage = null;
		// Each pass builds one page and its dot for up to numPerPage items; for example, 20 items
		// give pages for 0–15 and 16–19.
		for (int i = 0; i < topMenuItems.size(); i += numPerPage) {
			// put page point
			ImageView iv = new ImageView(MainMenuView.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
			lp.setMargins(6, 0, 6, 0);
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.point2);
			iv.setPadding(5, 5, 5, 5);
			pointContainer.addView(iv);

			pointViews.add(iv);

			LinearLayout pageLayout = (LinearLayout) inflater.inflate(R.layout.main_menu_grid_view, null);
			menuPage = (GridView) pageLayout.findViewById(R.id.MainMenuGridView);
			menuPage.setNumColumns(colWNums);
			menuPage.setVerticalSpacing(vSpace);
			menuFlipper.addView(pageLayout);

			// Clamped so the last page's subList stops at the list end.
			int toIndex = i + numPerPage;
			if (toIndex > topMenuItems.size())
				toIndex = topMenuItems.size();

			// The item maps are shown directly, and MenuItemClickListener later reads "type" and
			// "param" from the same maps.
			menuPage.setAdapter(new SimpleAdapter(this, topMenuItems.subList(i, toIndex), R.layout.main_menu_grid_item, new String[] { "icon", "name" },
					new int[] { R.id.icon, R.id.name }));
			// Grids share the flipper's touch listener so swipes that start on an icon still flip
			// pages.
			menuPage.setOnTouchListener(this.touchListener);
			menuPage.setOnItemClickListener(this.itemClickListener);
		}
		updatePageIndicator(menuFlipper.getDisplayedChild());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the initial back press (repeat count 0) opens the exit prompt; other keys and
		// repeats return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && (event.getRepeatCount() == 0)) {
			confirmExit();
			return true;
		}
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_view);

		// These lists must already be loaded in MenuCache, since buildMenuPages and the bottom
		// grid read them directly.
		topMenuItems = MenuCache.getMainMenu();
		bottomMenuItems = MenuCache.getBottomMenu();
		subMenuMap = MenuCache.getSubMenu();

		body = (LinearLayout) findViewById(R.id.body);
		// 初始化菜单页面容器ViewFlipper,添加触摸监听事件gestureDetector和touchListener
		menuFlipper = (ViewFlipper) this.findViewById(R.id.MenuViewFlipper);
		gestureDetector = new GestureDetector(this.gestureListener);
		menuFlipper.setOnTouchListener(this.touchListener);
		menuFlipper.setLongClickable(true);

		// 设置页面索引初始化
		pointViews = new ArrayList();
		pointContainer = (LinearLayout) findViewById(R.id.pointitem);

		exitButton = (Button) findViewById(R.id.exitButton);
		exitButton.setOnClickListener(this.exitClickListener);

		// Needs topMenuItems, menuFlipper, pointViews and pointContainer, all set above.
		buildMenuPages();

		// 初始化底部工具栏GridView
		GridView bottomMenuPage = (GridView) findViewById(R.id.BottomMenuGridView);
		// One column per item keeps the toolbar on a single row.
		bottomMenuPage.setNumColumns(bottomMenuItems.size());
		bottomMenuPage.setAdapter(new SimpleAdapter(this, bottomMenuItems, R.layout.bottom_menu_item, new String[] { "icon", "name" }, new int[] { R.id.icon,
				R.id.name }));

		bottomMenuPage.setOnItemClickListener(this.bottomItemClickListener);

	}

	/**
	 * 根据页面栈跳转到待打开的页面
	 */
	protected void onResume() {
		super.onResume();

		try {
			// A normal start returns here; the flag is set by BottomMenuItemClickListener or left
			// set while stacked pages remain.
			if (!AppConfig.getInstance().isMenuLoaded()) {
				return;
			}

			// Pops the next target. The flag stays set while entries remain, so the next screen,
			// such as MainSubMenuView whose onResume checks the same flag, can continue with the
			// rest.
			Stack aPageStack = AppConfig.getInstance().getPageStack();
			HashMap lastStack = ((HashMap) aPageStack.pop());
			String type = (String) lastStack.get("type");
			String param = ((String) lastStack.get("param")).trim();

			Intent intent = new Intent();

            int length = aPageStack.size();
            if(length != 0) {
            	AppConfig.getInstance().setMenuLoaded(true);
            } else {
				AppConfig.getInstance().setMenuLoaded(false);
            }
			// The branches mirror handleMenuAction: an unknown sub-menu name, a blank param or an
			// unknown type opens nothing.
			if (type.equalsIgnoreCase("submenu")) {
				if (!param.equalsIgnoreCase("") && subMenuMap.containsKey(param)) {
					intent.setClass(this, MainSubMenuView.class);
					intent.putExtra("SubMenu", param);
					intent.putExtra("FromType", "submenu");
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			} else if (type.equalsIgnoreCase("webview")) {
				if (!param.equalsIgnoreCase("")) {
					try {
						String className = getString(R.string.WebViewClass);
						intent.setClass(this, Class.forName(className));
						intent.putExtra("param", param);
						intent.putExtra("FromType", "webview");
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} catch (ClassNotFoundException e) {
					}
				}
			} else if (type.equalsIgnoreCase("native")) {
				if (!param.equalsIgnoreCase("")) {
					try {
						// The map screen opens only when AppUtil.hasGoogleMaps is true; otherwise
						// an error message from resources is shown.
						if ("com.icbc.activity.map.ICBCMapView".equals(param) && (!AppUtil.hasGoogleMaps())) {
							AlertDialog aAlertDialog = DialogUtils.showMessageDialog((Context) this, getResources().getString(R.string.GoogleAPIError));
							aAlertDialog.show();
						} else {
							Intent nativeIntent = new Intent(this, Class.forName(param));
							nativeIntent.putExtra("FromType", "native");
							startActivity(nativeIntent);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
					} catch (ClassNotFoundException e) {
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 页面发生变化，更新页面索引
	 */
	final void updatePageIndicator(int index) {
		// Dot i gets point1 when i equals the given flipper index and point2 otherwise, so exactly
		// one dot is marked for an in-range index.
		for (int i = 0; i < pointViews.size(); i++) {
			ImageView iv = (ImageView) pointViews.get(i);

			if (i == index) {
				iv.setBackgroundResource(R.drawable.point1);
			} else {
				iv.setBackgroundResource(R.drawable.point2);
			}
		}
	}

	/**
	 * Opens the target a menu item names. "submenu" starts MainSubMenuView with the name,
	 * "webview" starts the class named by R.string.WebViewClass with the param, and "native" loads
	 * the param as an activity class name. Types match ignoring case, and blank params open
	 * nothing.
	 */
	protected final void handleMenuAction(String menuType, String menuParam) {
		String type = menuType;

		String param = menuParam.trim();
		// 实现二级菜单的跳转
		if (type.equalsIgnoreCase("submenu")) {
			if (!param.equalsIgnoreCase("") && subMenuMap.containsKey(param)) {
				Intent intent = new Intent(MainMenuView.this, MainSubMenuView.class);
				intent.putExtra("SubMenu", param);
				intent.putExtra("FromType", "submenu");
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
		// 实现与web页面交互功能
		else if (type.equalsIgnoreCase("webview")) {
			if (!param.equalsIgnoreCase("")) {
				try {
					String className = getString(R.string.WebViewClass);
					Intent intent = new Intent(MainMenuView.this, Class.forName(className));
					intent.putExtra("param", param);
					intent.putExtra("FromType", "webview");
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} catch (ClassNotFoundException e) {
				}
			}
		}
		// 实现本地交互功能实现
		else if (type.equalsIgnoreCase("native")) {
			if (!param.equalsIgnoreCase("")) {
				try {
					if ("com.icbc.activity.map.ICBCMapView".equals(param) && (!AppUtil.hasGoogleMaps())) {
						AlertDialog aAlertDialog = DialogUtils.showMessageDialog((Context) this, getResources().getString(R.string.GoogleAPIError));
						aAlertDialog.show();
					} else {
						// The param must be a fully qualified activity class name; if no such
						// class exists, nothing starts.
						Intent nativeIntent = new Intent(MainMenuView.this, Class.forName(param));
						nativeIntent.putExtra("FromType", "native");
						startActivity(nativeIntent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				} catch (ClassNotFoundException e) {

				}
			}
		}
	}

}
