/*
 * A ScrollView that shows products in two columns and fetches them a page at a time. After a
 * finger lifts, a static Handler polls the scroll offset every 5 ms. Once the offset stops
 * changing, it asks for the next page if the bottom is reached and no request is running, then
 * reloads images near the screen and blanks the rest. Each page arrives in getDataBack, which
 * appends it to products and builds one LoadImageTask per product. That task inflates an item,
 * binds it, adds it to the column with the smaller tracked height, and tags its icon with the top
 * and bottom offsets that checkVisibility later reads.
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
import cn.ixritia.mmi.mbox_lbx.module.product.ProductListFragment2;
import cn.ixritia.mmi.mbox_lbx.task.ProductInfoTask;
import cn.ixritia.mmi.mbox_lbx.task.ProductSortTask_Style_2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 瀑布流排版自定义ScrollView控件
 * 
 */
public class MyScrollView extends ScrollView implements View.OnTouchListener {
	/**
	 * 页大小
	 */
	public static int PAGE_SIZE = 5;

	/**
	 * 已加载的页数
	 */
	public int page = 0;

	/**
	 * Arguments handed to the page task; loadMoreImages rewrites entries 2 and 3 before each
	 * request.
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
	 * 记录第二列的高度
	 */
	private int secondColumnHeight;

	/**
	 * Set after the first changed layout, so views and sizes are looked up once and columnWidth
	 * stays fixed from then on.
	 */
	private boolean loadOnce;

	/**
	 * 每次切换新的布局，将前一次的布局隐藏
	 */
	private List<View> fViewList = new ArrayList<View>();
	/**
	 * Items placed in the second column, hidden by clear when a new first page arrives.
	 */
	private List<View> sViewList = new ArrayList<View>();

	/**
	 * Column picked by the latest findColumnToAdd call: 0 for the first column, 1 for the second.
	 */
	private int lastColumn = 0;

	/**
	 * Registering itself as touch listener lets a finger release start the stop-of-scroll polling
	 * in the Handler.
	 */
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		taskCollection = new HashSet<LoadImageTask>();
		this.setOnTouchListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after super.onLayout so that getHeight and the first column's width hold real
		// laid-out sizes, not zero.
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
		// Only a release starts polling, and returning false leaves the ScrollView's own touch
		// handling in place.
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

	public ProductListFragment2 fragment;
	// 在这里加载data(异步加载数据) 到产品列表实体类 products中
	public ArrayList<ProductModel> products = new ArrayList<ProductModel>();
	/**
	 * Turns false once a page comes back shorter than PAGE_SIZE, and loadMoreImages then only
	 * shows a toast.
	 */
	public boolean isMore = true;
	/** The page request still running, or null. */
	private ProductSortTask_Style_2 pageTask;
	/**
	 * Icons in the order they were added, one per product, so index i here matches products.get(i)
	 * in checkVisibility.
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();

	/**
	 * Needs setParam with at least four entries. Index 2 gets the 1-based page to fetch, so page 0
	 * requests "1". Index 3 must parse as an integer and becomes the static PAGE_SIZE. A request
	 * still running is cancelled, so only the newest answer reaches getDataBack.
	 */
	public void loadMoreImages() {
		// With no mounted external storage nothing is requested and isMore is left unchanged.
		if (hasSDCard()) {
			if (isMore) {
				ProductSortTask_Style_2 task = new ProductSortTask_Style_2(
						null, this);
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
	 * Earlier items are set to GONE rather than removed, so they stay children of the columns but
	 * take no space.
	 */
	private void clear() {
		if (fViewList.size() > 0) {
			for (int i = 0; i < fViewList.size(); i++) {
				fViewList.get(i).setVisibility(View.GONE);
			}
		}

		if (sViewList.size() > 0) {
			for (int i = 0; i < sViewList.size(); i++) {
				sViewList.get(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called with the page the task fetched. Clearing pageTask first lets the Handler ask for
	 * another page, even when this page is empty.
	 */
	public void getDataBack(ArrayList<ProductModel> resultProducts) {
		
		pageTask = null;
		MBoxApplication.product2.removeLoadingView();
		MBoxApplication.product2.imageView.setVisibility(View.INVISIBLE);
		
		
		if (resultProducts != null && resultProducts.size() > 0) {
			// 第一页，要清除界面上既有的数据
			if (page == 0) {
				firstColumnHeight = 0;
				secondColumnHeight = 0;
				clear();
				isMore = true;
			}

			this.products.addAll(resultProducts);

			// With PAGE_SIZE 5, a page of 5 keeps isMore true; a page of 3 turns it false and
			// stops further requests.
			if (resultProducts.size() == PAGE_SIZE) {
				isMore = true;
			} else {
				isMore = false;
			}
			// For example, with page 2 and PAGE_SIZE 5, startIndex is 10, and endIndex is this
			// page's item count.
			startIndex = page * PAGE_SIZE;
			endIndex = resultProducts.size();
			page++;
			// 到此为止 参数已经准备好了 下面就是显示的问题了
			for (int i = 0; i < endIndex; i++) {
				   // Each construction adds its item at once. Passing screenWidth as both sizes
				   // makes the image square, so it scales to a columnWidth by columnWidth square.
				   new LoadImageTask(resultProducts.get(i),MBoxApplication.screenWidth,MBoxApplication.screenWidth);
			}
		}
		 else if(page == 0){
          //如果第一次进入此界面就没有产品
           firstColumnHeight = 0;
          secondColumnHeight = 0;
          clear();
          isMore = true;
          // An empty first page shows the application's empty-state image again after it was
          // hidden above.
          MBoxApplication.product2.imageView.setVisibility(View.VISIBLE);
          }
	}

	/**
	 * 为一个产品创建列表项，并添加到较短的一列中。
	 * 
	 */
	class LoadImageTask  {
		private ImageView mImageView;

		private ProductModel product;

		/**
		 * Null for each new instance, so addImage always takes the inflate branch.
		 */
		View convertView = null;

		public LoadImageTask(ProductModel product, int imageRealWith,
				int imageRealHeight) {
			this.product = product;
			// 根据图片的宽度计算显示比例
			double rate = imageRealWith / (columnWidth * 1.0);
			// Example: screenWidth 720 and columnWidth 340 give a rate of about 2.12, and 720
			// divided by that rate is 340.
			int zoomHeight = (int) (imageRealHeight / rate);
			addImage(columnWidth, zoomHeight);
		}

		private void addImage(int zoomWidth, int zoomHeight) {
			LinearLayout.LayoutParams newLayoutParam = new LinearLayout.LayoutParams(
					zoomWidth, LinearLayout.LayoutParams.FILL_PARENT);
			ViewHold vh = null;

			if (this.convertView == null) {

				this.convertView = LayoutInflater.from(
						MyScrollView.this.fragment.getActivity()).inflate(
						R.layout.pubu_item, null);

				vh = new ViewHold();

				vh.icon = (RoundAngleImageView) this.convertView
						.findViewById(R.id.img_icon);

				vh.title = (TextView) this.convertView.findViewById(R.id.title);
				vh.price = (TextView) this.convertView.findViewById(R.id.price);
				vh.oldPrice = (TextView) this.convertView
						.findViewById(R.id.price_old);

				this.convertView.setTag(vh);
			} else {
				vh = (ViewHold) this.convertView.getTag();
			}

			// The icon is made a square whose side is zoomHeight.
			vh.icon.getLayoutParams().width = zoomHeight;
			vh.icon.getLayoutParams().height = zoomHeight;
			// 10 dp bottom gap between items; at density 2 that is 20 px.
			int marginBtm = (int) (10 * MBoxApplication.density);
			newLayoutParam.setMargins(0, 0, 0, marginBtm);

			// 在这里给布局给绑定数据
			imageLoader.DisplayImage(product.listImg, vh.icon);
			imageViewList.add(vh.icon);
			vh.title.setText(product.name);
			vh.price.setText(Html
					.fromHtml("<font color='#FD7F28'>¥ " + product.price
							+ "</font>"));
			// A zero old price shows no struck-through line, and the price is re-laid with
			// wrap-content size and no margins.
			if (product.oldPrice.compareTo(BigDecimal.ZERO) != 0) {
				vh.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				vh.oldPrice.setText("¥ " + product.oldPrice.toString());
			} else {
				// 没有原价的话，居中显示
				LinearLayout.LayoutParams pap = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				pap.setMargins(0, 0, 0, 0);
				vh.price.setLayoutParams(pap);
			}

			if (lastColumn == 0)
				fViewList.add(convertView);
			else
				sViewList.add(convertView);

			// Tapping an item starts ProductInfoTask with the product id as its only argument.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductInfoTask infoTask = new ProductInfoTask(getContext());
					infoTask.execute(new String[] { String
							.valueOf(product.id) });
				}
			});

			// findColumnToAdd updates the column heights and icon tags before the item is
			// attached.
			findColumnToAdd(zoomHeight, vh.icon).addView(convertView,
					newLayoutParam);
		}

		/**
		 * 找到此时应该添加图片的一列。原则就是对两列的高度进行判断，当前高度较小的一列就是应该添加的一列。
		 */
		private synchronized LinearLayout findColumnToAdd(int zoomHeight,
				ImageView img) {
			// Ties go to the first column. Each item counts as 1.4 times its icon height, so a 340
			// px icon adds 476 to the chosen column; its icon is tagged top 0, bottom 476 when
			// that column was empty.
			if (firstColumnHeight <= secondColumnHeight) {
				img.setTag(R.string.border_top, firstColumnHeight);
				firstColumnHeight += zoomHeight * 1.4;
				img.setTag(R.string.border_bottom, firstColumnHeight);
				lastColumn = 0;
				return firstColumn;
			} else {
				img.setTag(R.string.border_top, secondColumnHeight);
				secondColumnHeight += zoomHeight * 1.4;
				img.setTag(R.string.border_bottom, secondColumnHeight);
				lastColumn = 1;
				return secondColumn;
			}

		}

	}

	/**
	 * 检查当前屏幕中可以看到的所有图片，并加载这些图片。
	 */
	public  synchronized void checkVisibility() {
		System.out.println(" scrollViewHeight " + scrollViewHeight +" "+MBoxApplication.screenHeight);
		for (int i = 0; i < products.size(); i++) {
			ImageView img = imageViewList.get(i);
			int border_top = (Integer) img.getTag(R.string.border_top);
			int border_bottom = (Integer) img.getTag(R.string.border_bottom);
			// Loads images whose band overlaps the range from two screens above the scroll offset
			// to one screen plus the view height below it. For example, screenHeight 1280, view
			// height 1100 and scrollY 3000 give the range 440 to 5380.
			if (border_bottom > getScrollY() - MBoxApplication.screenHeight
					* 2
					&& border_top < getScrollY() + MBoxApplication.screenHeight
							+ scrollViewHeight) {
				imageLoader.DisplayImage(products.get(i).listImg, img);
			} else {
				System.out.println(i + " borderBottom = " + border_bottom
						+ " borderTop = " + border_top + " getScrollY() = "
						+ getScrollY());
				// Items outside that range get the placeholder drawable in place of their image.
				img.setImageResource(R.drawable.empty_photo);
			}
		}
	}

	/**
	 * 图片加载器。
	 */
	private ImageLoader imageLoader = new ImageLoader(getContext());

	/**
	 * Holder stored as the item view's tag, so child views are looked up once per inflated item.
	 */
	class ViewHold {
		RoundAngleImageView icon;
		TextView title;
		TextView price;
		TextView oldPrice;
	}

	/**
	 * 滚动停止检测：滚动位置不再变化时再处理加载
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyScrollView scrollView = (MyScrollView) msg.obj;
			// The Handler and lastScrollY are static, so every instance shares the same polling
			// state.
			int scrollY = scrollView.getScrollY();
			// 滚动停止时，若已到最底部，开始加载下一页的图片
			if (scrollY == lastScrollY) {
				// Bottom is reached when view height plus scroll offset covers the whole child. A
				// page still loading is not asked for again.
				if (scrollViewHeight + scrollY >= scrollLayout.getHeight() && scrollView.pageTask == null) {
					scrollView.loadMoreImages();
				}
				// Images are rechecked at every scroll stop, whether or not a new page was
				// requested.
				scrollView.checkVisibility();
			} else {
				// While the offset still changes, it is stored and checked again 5 ms later, until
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

}
