/*
 * A ScrollView that lists products one below another in its first column and fetches them a page
 * at a time. Lifting a finger starts a static Handler that polls the scroll offset every 5 ms.
 * When the offset stops changing, the next page is requested if the bottom is reached and no
 * request is running, and images near the screen are reloaded while the rest get a placeholder.
 * getDataBack appends each page to products and builds one LoadImageTask per product, which
 * inflates a row, fills its text through setPriceText according to the product type, and records
 * the icon's top and bottom offsets for checkVisibility.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixritia.mmi.mbox_lbx.R;
import cn.ixritia.mmi.mbox_lbx.app.MBoxApplication;
import cn.ixritia.mmi.mbox_lbx.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_lbx.model.ProductModel;
import cn.ixritia.mmi.mbox_lbx.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_lbx.task.ProductInfoTask;
import cn.ixritia.mmi.mbox_lbx.task.ProductSortTask_Style_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 瀑布流排版自定义ScrollView控件
 * 
 */
public class MyScrollView1 extends ScrollView implements View.OnTouchListener {
	/**
	 * 页大小
	 */
	public static int PAGE_SIZE = 5;

	/**
	 * 已加载的页数
	 */
	public int page = 0;

	/**
	 * Arguments handed to the page task; entries 2 and 3 are rewritten by loadMoreImages before
	 * every request.
	 */
	private String[] param = null;

	/**
	 * 记录上一次的最后一个图片的编号
	 */
	public int startIndex;

	private static Set<LoadImageTask> taskCollection;

	/**
	 * ScrollView控件的第一个子布局控件。
	 */
	private static View scrollLayout;

	/**
	 * 记录每次滚动到底部时要加载的图片个数 每次加载图片的最后一个下标
	 */
	public int endIndex;

	/**
	 * ScrollView控件的高度。
	 */
	private static int scrollViewHeight;

	/**
	 * 记录上垂直方向的滚动距离。
	 */
	private static int lastScrollY = -1;

	/**
	 * ScrollView监听器接口
	 */
	private OnScrollListener onScrollListener;

	/**
	 * 第一列的布局。
	 */
	private LinearLayout firstColumn;

	/**
	 * 第二列的布局。
	 */
	private LinearLayout secondColumn;

	/**
	 * 每一列的宽度。
	 */
	private int columnWidth;

	/**
	 * 记录第一列的高度
	 */
	private int firstColumnHeight;

	/**
	 * Ensures the child view and column lookups and the height measurement happen only on the
	 * first changed layout.
	 */
	private boolean loadOnce;

	/**
	 * 每次切换新的布局，将前一次的布局隐藏
	 */
	private List<View> fViewList = new ArrayList<View>();
	/**
	 * Filled by nothing in this class; clear only hides the first-column list.
	 */
	private List<View> sViewList = new ArrayList<View>();

	/**
	 * Registering itself as touch listener lets a finger release start the Handler's
	 * stop-of-scroll polling.
	 */
	public MyScrollView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		taskCollection = new HashSet<LoadImageTask>();
		this.setOnTouchListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after super.onLayout so getHeight and the column width are real laid-out values.
		if (changed && !loadOnce) {
			scrollViewHeight = getHeight();
			scrollLayout = getChildAt(0);
			firstColumn = (LinearLayout) findViewById(R.id.first_column);
			secondColumn = (LinearLayout) findViewById(R.id.second_column);
			columnWidth = firstColumn.getWidth();
			loadOnce = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false keeps the ScrollView's own dragging and flinging working.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Message message = new Message();
			message.obj = this;
			handler.sendMessageDelayed(message, 5);
		}
		return false;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	public ProductListFragment fragment;
	// 在这里加载data(异步加载数据) 到产品列表实体类 products中
	public ArrayList<ProductModel> products = new ArrayList<ProductModel>();
	/**
	 * Becomes false when a page shorter than PAGE_SIZE arrives, after which loadMoreImages only
	 * shows a toast.
	 */
	public boolean isMore = true;
	/** The page request still running, or null. */
	private ProductSortTask_Style_2 pageTask;
	/**
	 * Icons in insertion order; checkVisibility pairs index i here with products.get(i).
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();

	/**
	 * Needs setParam with at least four entries. Index 2 gets the 1-based page number, and index 3
	 * must parse as an integer that becomes the static PAGE_SIZE. This view goes in the task's
	 * first argument. A request still running is cancelled, so only the newest answer reaches
	 * getDataBack.
	 */
	public void loadMoreImages() {
		// No mounted external storage means no request is made and a toast is shown.
		if (hasSDCard()) {
			if (isMore) {
				ProductSortTask_Style_2 task = new ProductSortTask_Style_2(
						MyScrollView1.this, null);
				param[2] = String.valueOf(page + 1);
				PAGE_SIZE = Integer.parseInt(param[3]);
				if (pageTask != null) {
					pageTask.cancel(false);
				}
				pageTask = task;
				task.execute(param);

			} else {
				Toast.makeText(getContext(), "没有发现更多数据", 200).show();
			}
		} else {
			Toast.makeText(getContext(), "未发现SD卡", 200).show();
		}
	}

	private boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
	}

	public void setParam(String[] params) {
		this.param = params;
	}

	/**
	 * Rows are hidden rather than removed, so they stay in the column but take no space.
	 */
	private void clear() {
		if (fViewList.size() > 0) {
			for (int i = 0; i < fViewList.size(); i++) {
				fViewList.get(i).setVisibility(View.GONE);
			}
		}

	}

	public void getDataBack(ArrayList<ProductModel> resultProducts) {

		// Cleared before anything else so the Handler may request again, even after an empty page.
		pageTask = null;
		// Uses the application's static product object to hide its loading view and empty-state
		// image.
		MBoxApplication.product.removeLoadingView();
		MBoxApplication.product.imageView.setVisibility(View.INVISIBLE);

		if (resultProducts != null && resultProducts.size() > 0) {
			// 第一页，要清除界面上既有的数据
			if (page == 0) {
				// A first page restarts the tracked height, so new rows get offsets from 0.
				firstColumnHeight = 0;
				clear();
				isMore = true;
			}

			this.products.addAll(resultProducts);

			// With PAGE_SIZE 5, a full page of 5 keeps paging on; 4 or fewer ends it.
			if (resultProducts.size() == PAGE_SIZE) {
				isMore = true;
			} else {
				isMore = false;
			}
			// For example, page 3 with PAGE_SIZE 5 gives startIndex 15; endIndex is the size of
			// this page.
			startIndex = page * PAGE_SIZE;
			endIndex = resultProducts.size();
			page++;
			for (int i = 0; i < endIndex; i++) {
				// Each construction inflates and attaches one row immediately; the two sizes
				// passed are ignored by the constructor.
				new LoadImageTask(resultProducts.get(i),
						MBoxApplication.screenWidth,
						MBoxApplication.screenWidth);
			}
		} else if (page == 0) {
			// 如果第一次进入此界面就没有产品
			firstColumnHeight = 0;
			clear();
			isMore = true;
			// An empty first page brings the empty-state image back after it was hidden above.
			MBoxApplication.product.imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 为一个产品创建列表项，并添加到第一列中。
	 * 
	 */
	class LoadImageTask {

		private ImageView mImageView;

		private ProductModel product;

		/**
		 * Null for each new instance, so addImage always inflates a fresh row.
		 */
		View convertView = null;

		public LoadImageTask(ProductModel product, int imageRealWith,
				int imageRealHeight) {
			this.product = product;
			// Every row is sized as 160 dp square; at density 2 that is 320 px.
			int width = (int) (160 * MBoxApplication.density);
			addImage(width, width);
		}

		private void addImage(int zoomWidth, int zoomHeight) {
			ViewHold vh = null;
			if (this.convertView == null) {

				this.convertView = LayoutInflater.from(
						MyScrollView1.this.fragment.getActivity()).inflate(
						R.layout.mbox_t_product_list_item, null);

				vh = new ViewHold();

				vh.iconBgLayout = (LinearLayout) this.convertView
						.findViewById(R.id.item_icon_bg_layout);
				vh.icon = (ImageView) this.convertView
						.findViewById(R.id.item_icon);
				vh.tipIcon = (ImageView) this.convertView
						.findViewById(R.id.tip_icon);
				vh.itemText = (TextView) this.convertView
						.findViewById(R.id.item_text);
				vh.firstPriceValue = (TextView) this.convertView
						.findViewById(R.id.first_price_value);
				vh.nowPriceValue = (TextView) this.convertView
						.findViewById(R.id.now_price_value);
				vh.timeTip = (TextView) this.convertView
						.findViewById(R.id.timp_tip);

				this.convertView.setTag(vh);
			} else {
				vh = (ViewHold) this.convertView.getTag();
			}
			// All row parts start visible; setPriceText then hides the ones the product type does
			// not use.
			vh.iconBgLayout.setVisibility(View.VISIBLE);
			vh.icon.setVisibility(View.VISIBLE);
			vh.tipIcon.setVisibility(View.VISIBLE);
			vh.itemText.setVisibility(View.VISIBLE);
			vh.firstPriceValue.setVisibility(View.VISIBLE);
			vh.nowPriceValue.setVisibility(View.VISIBLE);
			vh.timeTip.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(product.listImg, vh.icon);
			setPriceText(vh, product);

			// Recorded so clear can hide this row when a new first page arrives.
			fViewList.add(convertView);

			// Tapping the row starts ProductInfoTask with the product id as its single argument.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInfoTask infoTask = new ProductInfoTask(getContext());
					infoTask.execute(new String[] { String
							.valueOf(product.id) });
				}
			});

			imageViewList.add(vh.icon);
			// Rows fill the column width and wrap their content height, with a 10 dp bottom gap.
			LinearLayout.LayoutParams newLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			int marginBtm = (int) (10 * MBoxApplication.density);
			newLayoutParam.setMargins(0, 0, 0, marginBtm);
			// findColumnToAdd tags the icon before the row is attached.
			findColumnToAdd(convertView, zoomHeight, vh.icon).addView(
					convertView, newLayoutParam);
		}

		/**
		 * 记录图片的上下边界，并返回要添加的列（始终为第一列）。
		 */
		private synchronized LinearLayout findColumnToAdd(View newLayout,
				int zoomHeight, ImageView img) {
			img.setTag(R.string.border_top, firstColumnHeight);
			// Offsets grow by 160 dp per row, so at density 2 the rows are tagged 0 to 320, 320 to
			// 640, 640 to 960.
			firstColumnHeight += zoomHeight;
			img.setTag(R.string.border_bottom, firstColumnHeight);
			return firstColumn;
		}

	}

	/**
	 * 检查当前屏幕中可以看到的所有图片，并加载这些图片。
	 */
	public synchronized void checkVisibility() {
		for (int i = 0; i < products.size(); i++) {
			ImageView img = imageViewList.get(i);
			int border_top = (Integer) img.getTag(R.string.border_top);
			int border_bottom = (Integer) img.getTag(R.string.border_bottom);
			// Loads images whose band overlaps from two screens above the scroll offset to one
			// screen plus the view height below it; example: screenHeight 1280, view height 1100,
			// scrollY 1000 gives -1560 to 3380.
			if (border_bottom > getScrollY() - MBoxApplication.screenHeight
					* 2
					&& border_top < getScrollY() + MBoxApplication.screenHeight
							+ scrollViewHeight) {
				imageLoader.DisplayImage(products.get(i).listImg, img);
			} else {
				System.out.println(i + "      getScrollY() == " + getScrollY()
						+ " borderTop  " + border_top + "  borderBottom    "
						+ border_bottom);
				// Rows outside that range show the placeholder drawable instead of their image.
				img.setImageResource(R.drawable.empty_photo);
			}
		}
	}

	/**
	 * 图片加载器。
	 */
	private ImageLoader imageLoader = new ImageLoader(getContext());

	/**
	 * Holder kept as the row's tag so child views are found once per inflated row.
	 */
	static class ViewHold {
		LinearLayout iconBgLayout;
		ImageView icon;
		ImageView tipIcon;
		TextView itemText;
		TextView firstPriceValue;
		TextView nowPriceValue;
		TextView timeTip;
	}

	/**
	 * 滚动停止检测：滚动位置不再变化时再处理加载
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyScrollView1 scrollView = (MyScrollView1) msg.obj;
			// The Handler and lastScrollY are static, so all instances share one polling state.
			int scrollY = scrollView.getScrollY();
			// 滚动停止时，若已到最底部，开始加载下一页的图片
			if (scrollY == lastScrollY) {
				// Bottom is reached when view height plus scroll offset covers the whole child. A
				// page still loading is not asked for again.
				if (scrollViewHeight + scrollY >= scrollLayout.getHeight() && scrollView.pageTask == null) {
					// 此时意味已经处于最底部
					scrollView.loadMoreImages();
				}
				// Images are rechecked at every scroll stop, whether or not a page was requested.
				scrollView.checkVisibility();
			} else {
				// While the offset is still moving, it is saved and read again 5 ms later, until
				// two readings match.
				lastScrollY = scrollY;
				Message message = new Message();
				message.obj = scrollView;
				handler.sendMessageDelayed(message, 5);

			}
		}
	};

	/**
	 * Scroll的监控
	 * 
	 * 
	 */
	public interface OnScrollListener {
		/**
		 * 回调方法， 返回Scroll上下滑动的距离
		 * 
		 * @param scrollY
		 */
		public void onScroll(int scrollY);

	}

	private void setPriceText(ViewHold vh, ProductModel product) {
		vh.nowPriceValue.setVisibility(View.VISIBLE);
		// Size 20 applies to every type; only type 1 lowers it to 16.
		vh.firstPriceValue.setTextSize(20);
		// 判断是否是 活动
		if (product.type == 0) {
			// 只显示价格
			String str = "<font color=\"#FD7F28\">￥" + product.price.toString()
					+ "</font>";
			// Flags 0 drops any strike-through, so a type 0 price prints as plain text.
			vh.firstPriceValue.getPaint().setFlags(0);
			vh.firstPriceValue.setText(Html.fromHtml(str));
			vh.nowPriceValue.setVisibility(View.GONE);
			vh.timeTip.setVisibility(View.GONE);
			vh.tipIcon.setVisibility(View.GONE);
		}
		else if (product.type == 1) {
			vh.firstPriceValue.setTextSize(16);
			vh.nowPriceValue.setVisibility(View.VISIBLE);
			vh.timeTip.setVisibility(View.VISIBLE);
			vh.tipIcon.setVisibility(View.VISIBLE);
			// 显示划线原价、现价和截止日期
			vh.firstPriceValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			vh.firstPriceValue.setText("￥" + product.oldPrice.toString());
			vh.tipIcon.setBackgroundResource(R.drawable.coupon_price);
			// Only the text before the first space of the trimmed endTime is shown, so "X Y"
			// becomes "X".
			vh.timeTip.setText("截止日期" + " : "
					+ product.endTime.trim().split(" ")[0]);
			String str = "<font color=\"#FD7F28\">￥" + product.price.toString()
					+ "</font>";
			vh.nowPriceValue.setText(Html.fromHtml(str));
		} else {
			// Any type other than 0 or 1 ends with the price rows, tip icon and time tip all
			// hidden, leaving only the image and name.
			vh.tipIcon.setVisibility(View.VISIBLE);
			vh.firstPriceValue.setVisibility(View.GONE);
			vh.tipIcon.setVisibility(View.GONE);
			vh.timeTip.setVisibility(View.GONE);
			vh.nowPriceValue.setVisibility(View.GONE);
		}
		// The name is set for every type, after the branch.
		vh.itemText.setText(product.name);
	}

}
