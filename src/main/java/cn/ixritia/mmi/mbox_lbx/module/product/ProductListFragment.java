/*
 * Shows one module's product list with a shop header, a filter bar (search, category, price sort)
 * and a copy of that bar that stays pinned at the top while scrolling. onCreateView reads the
 * arguments, wires the views, and stores this fragment in static MBoxApplication fields. It then
 * posts the first loadData, which builds a request array and hands it to the MyScrollView1 that
 * fetches the pages. Category picks arrive as handler messages from ExpandInfoAdapter, and price
 * clicks switch between ascending and descending order; both reset paging and reload. Search text
 * goes to ProductSortTask, and its results come back through SearchCallBack, which opens the
 * result screen.
 */
package cn.ixritia.mmi.mbox_lbx.module.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.LoadingView;
import cm.yicha.mmi.comm.view.MyScrollView1;

import cn.ixritia.mmi.mbox_lbx.R;
import cn.ixritia.mmi.mbox_lbx.app.MBoxApplication;
import cn.ixritia.mmi.mbox_lbx.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_lbx.model.ProductModel;
import cn.ixritia.mmi.mbox_lbx.model.ProductType;
import cn.ixritia.mmi.mbox_lbx.model.ShopInfo;
import cn.ixritia.mmi.mbox_lbx.model.TabModel;
import cn.ixritia.mmi.mbox_lbx.module.BaseFragment;
import cn.ixritia.mmi.mbox_lbx.task.ProductSortTask;
import cn.ixritia.mmi.mbox_lbx.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_lbx.util.StringUtil;
import cn.ixritia.mmi.mbox_lbx.util.ToastUtil;

import java.util.ArrayList;

/**
 * 自定义fragment--商品列表
 */
@SuppressLint("ValidFragment")
public class ProductListFragment extends BaseFragment implements View.OnClickListener, MyScrollView1.OnScrollListener {

    /**
     * Sent as param[3] of every list and search request and passed to the result screen as
     * "pageSize".
     */
    public static final int PAGE_SIZE = 50;

    private static int NO_SEL = 1;// 没有排序
    private static int UP_SEL = 2;// 价格升序
    private static int DOWN_SEL = 3;// 价格降序
    /**
     * Static, so the sort state is shared by every instance of this fragment. Price clicks step it
     * NO_SEL to UP_SEL, then UP_SEL and DOWN_SEL alternate.
     */
    private static int currentTypes = NO_SEL;

    // title layout
    private RelativeLayout search;// 搜索
    private RelativeLayout all;// 所有分类
    private RelativeLayout price;// 价格排序
    private TextView priceTx;// 价格排序文字显示
    private TextView searchTx;// 搜索文字显示
    private TextView allTx;// 所有分类文字显示
    private RelativeLayout currentSel;// 当前点击事件的搜索条件

    /**
     * The "_1" controls repeat the bar inside the pinned copy and go through the same onClick
     * cases as their twins.
     */
    private RelativeLayout search1;// 搜索
    private RelativeLayout all1;// 所有分类
    private RelativeLayout price1;// 价格排序
    private TextView priceTx1;// 价格排序文字显示

    private ProductListSortAdapter sortAdapter;// 分页数据加载

    /**
     * Read from the arguments and used in place of tab.moduleId whenever tab is null.
     */
    public int moduleId;

    public TabModel tab;

    public ExpandInfoAdapter exadapter;

    private TextView rightTx;
    public FrameLayout layout;

    private RelativeLayout maxLayout;

    private ImageButton left;

    private String title;

    /**
     * 商品列表搜索
     */
    public View search_layout;
    public EditText search_ed;
    private TextView search_cancle;

    public View unvisiable_layout;

    public ImageView imageView;

    // 分类类别
    private ExpandableListView exlistView;
    /**
     * Cleared at the start of every onClick and set only by the category button.
     */
    public boolean isAll = false;

    /**
     * Direction codes passed from onFling to doResult.
     */
    final int RIGHT = 0;
    final int LEFT = 1;

    private LoadingView mLoadingView;

    /**
     * Sent as param[2]; reset to 1 whenever the category or price order changes.
     */
    private int pageNo = 1;
    private String searchInfo = null;

    /**
     * Sent as param[4]: 0 means no order, 2 is set with the up icon and 1 with the down icon in
     * changeSearchBar.
     */
    public int sort = 0;

    /**
     * Category id taken from msg.what in handler and sent as param[1] of list requests.
     */
    private int currentTypeId = 0;

    private boolean fromType = false;

    public ProductType currentType;

    /**
     * Receives category picks from ExpandInfoAdapter, which gets this handler in initExpands;
     * msg.what is the type id. It resets paging, closes the panel and records the type in
     * MBoxApplication.searchType. It then posts the reload back to itself so the reload runs on a
     * later message-loop pass, after close has started the slide-out.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int typeId = msg.what;
            pageNo = 1;
            fromType = true;
            currentTypeId = typeId;
            close();
            sortAdapter = null;
            MBoxApplication.searchType = String.valueOf(typeId);
            this.post(new Runnable() {

                @Override
                public void run() {
                    // Setting page to 0 and isMore to true makes the scroll view fetch from the
                    // first page again instead of appending.
                    scrollView.page = 0;
                    scrollView.isMore = true;
                    loadData(false);
                }
            });
        }
    };

    /**
     * Arguments must be set before the view is created. "tab" may be null, and then "module_id"
     * and "title" stand in for it.
     */
    private void getPageData() {
        Bundle bundle = getArguments();
        tab = bundle.getParcelable("tab");
        moduleId = bundle.getInt("module_id");
        title = bundle.getString("title");
    }

    private LinearLayout mBuyLayout;
    private LinearLayout mTopBuyLayout;
    private MyScrollView1 scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getPageData();
        layout = (FrameLayout) inflater.inflate(R.layout.mbox_t_product_list_layout, null);
        maxLayout = (RelativeLayout) layout.findViewById(R.id.max_layout);
        unvisiable_layout = layout.findViewById(R.id.unvisiable_layout);
        ((TextView) layout.findViewById(R.id.text_title)).setText(tab == null ? title : tab.name);
        left = (ImageButton) layout.findViewById(R.id.show_left);
        left.setOnClickListener(this);
        // Without a tab the left button shows a back icon, and onClick finishes the activity
        // instead of opening the side menu.
        if (tab == null) {
            left.setBackgroundResource(R.drawable.product_back_selector);
        }
        this.setLeftMenuVisible(left);
        this.setLeftMenuVisible(left);
        // initSearchBar must run before the category panel can be opened, because it creates the
        // gestureDetector that the panel's touch listener uses.
        initSearchBar();
        initExpands();
        initSearch();
        initShopInfo();
        super.setTitleBg(layout);
        // Both static fields point at this instance so that other screens can reach it.
        MBoxApplication.productFragment = this;
        MBoxApplication.product = this;

        System.out.println(" create ....");

        scrollView = (MyScrollView1) layout.findViewById(R.id.my_scroll_view);
        // The scroll view keeps a reference back to this fragment. initScrollView must follow,
        // since it needs scrollView to register the scroll listener.
        scrollView.fragment = this;
        imageView = (ImageView) layout.findViewById(R.id.no_data);
        initScrollView();

        // The first page request runs 300 ms later, after this view has been returned and
        // attached, unless the fragment has been removed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isAdded()) {
                    loadData(false);
                }

            }
        }, 300);
        return layout;
    }

    @Override
    public void onStart() {
        // The header height is screenWidth / 3.2; for example, 1080 px gives 337.
        layout.findViewById(R.id.first).getLayoutParams().height = (int) (MBoxApplication.screenWidth / 3.2);

        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The detail card starts two thirds of 70 dp above the header's bottom edge. At density 3
        // that is 210 * 2 / 3 = 140, so marginTop = 337 - 140 = 197 px, with 45 px (15 dp) side
        // margins.
        int marginTop = (int) (((int) (MBoxApplication.screenWidth / 3.2)) - (70f * MBoxApplication.density) * 2 / 3);
        mParams.setMargins((int) (15f * MBoxApplication.density), marginTop, (int) (15f * MBoxApplication.density), 0);

        layout.findViewById(R.id.detail_layout).setLayoutParams(mParams);

        super.onStart();
    }

    /**
     * Reapplies the title background through the base class, as onCreateView does.
     */
    @Override
    public void updateTitleBg() {
        super.setTitleBg(layout);
    }

    /**
     * Shows the spinner, then sends module id (the tab's when present), category, page, page size
     * and sort to the scroll view, which fetches the data. param[5], the search text, stays null
     * for list loads.
     */
    private void loadData(boolean loadMore) {
        addLoading();
        String[] param = new String[6];
        param[0] = String.valueOf(tab == null ? moduleId : tab.moduleId);
        param[1] = String.valueOf(currentTypeId);
        param[2] = String.valueOf(pageNo);
        param[3] = String.valueOf(PAGE_SIZE);
        param[4] = String.valueOf(sort);
        scrollView.setParam(param);
        scrollView.loadMoreImages();
    }

    /**
     * Any earlier spinner is removed first, so repeated loads never stack more than one. The new
     * one is centered in maxLayout.
     */
    public void addLoading() {

        removeLoadingView();
        mLoadingView = new LoadingView(getActivity(), getResources().getColor(R.color.color_progress_bar));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        maxLayout.addView(mLoadingView, param);
    }

    public void removeLoadingView() {
        if (mLoadingView != null) {
            maxLayout.removeView(mLoadingView);
            mLoadingView = null;
        }
    }

    @Override
    public void onClick(View v) {

        isAll = false;
        switch (v.getId()) {
        case R.id.search:// 搜索
        case R.id.search_1:
            MBoxApplication.productFragment = this;

            // Opening search clears the sort, so the next price click starts again at ascending.
            sort = 0;
            currentTypes = NO_SEL;

            search_layout.setVisibility(View.VISIBLE);
            search_ed.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(search_ed, InputMethodManager.SHOW_FORCED);
            // The overlay consumes every touch so that touches never reach the list beneath it.
            search_layout.setOnTouchListener(new   View.OnTouchListener(){
                @Override
                public boolean onTouch(View view,   MotionEvent event)   {
                          return true;
                         }
                    });
            break;
        case R.id.all:
        case R.id.all_1:
            MBoxApplication.productFragment = this;

            isAll = true;
            currentTypes = NO_SEL;

            unvisiable_layout.setLongClickable(true);
            open();
            // Touches on the open category panel go to gestureDetector, where a rightward fling
            // closes the panel.
            unvisiable_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return gestureDetector.onTouchEvent(arg1);
                }
            });
            break;
        case R.id.price:
        case R.id.price_1:
            System.out.println("价格排序....");
            pageNo = 1;

            scrollView.page = 0;
            scrollView.isMore = true;
            // First click: NO_SEL becomes UP_SEL and changeSearchBar sets sort = 2. Second click:
            // DOWN_SEL with sort = 1. Third click: UP_SEL again.
            if (currentTypes == NO_SEL || currentTypes == DOWN_SEL) {
                currentTypes = UP_SEL;
                changeSearchBar(R.id.price);
                loadData(false);
            } else if (currentTypes == UP_SEL) {
                currentTypes = DOWN_SEL;
                changeSearchBar(R.id.price);
                loadData(false);
            }
            break;
        case R.id.show_left:
            if (tab == null) {
                getActivity().finish();
            } else {
                SwitchUtil.showLeftClick();
            }
            break;
        case R.id.show_right_layout:
            close();
            break;
        // Hides the keyboard and runs the search. Blank text only shows a toast. Otherwise the
        // request asks for page 1 with no order, in currentType's category or category 0, with the
        // text in param[5].
        case R.id.search_cancle:

            InputMethodManager imms = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imms.hideSoftInputFromWindow(search_ed.getWindowToken(), 0);
            searchInfo = search_ed.getText().toString();
            if (StringUtil.isBlank(searchInfo)) {
                ToastUtil.showToast(getActivity(), "请输入搜索内容");
            } else {
                ProductSortTask task = new ProductSortTask(this, true);
                String[] param = new String[6];
                param[0] = String.valueOf(tab == null ? moduleId : tab.moduleId);
                if (currentType != null) {
                    param[1] = String.valueOf(currentType.id);
                } else {
                    param[1] = String.valueOf(0);
                }
                param[2] = String.valueOf(1);
                param[3] = String.valueOf(PAGE_SIZE);
                param[4] = String.valueOf(0);
                param[5] = searchInfo;

                task.execute(param);
            }
            break;
        }
    }

    @Override
    public void SearchCallBack(ArrayList<ProductModel> data) {
        if (data == null || data.size() == 0) {
            ToastUtil.showToast(getActivity(), "没有搜索到结果");
        } else {
            MBoxApplication.product = this;
            Intent i = new Intent(getActivity(), ResultListFragment.class);
            i.putExtra("title", ((TextView) layout.findViewById(R.id.text_title)).getText().toString());
            i.putExtra("pageSize", PAGE_SIZE);
            i.putExtra("data", data);
            i.putExtra("searchInfo", searchInfo);
            startActivity(i);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The adapter is built from MBoxApplication.types and this fragment's handler, so child picks
     * reach the list through handler messages. The child click listener here returns false and
     * leaves clicks unconsumed.
     */
    private void initExpands() {
        rightTx = (TextView) layout.findViewById(R.id.show_right_layout);
        rightTx.setOnClickListener(this);
        exlistView = (ExpandableListView) layout.findViewById(R.id.category_items);

        exadapter = new ExpandInfoAdapter(getActivity(), MBoxApplication.types, handler);
        exlistView.setAdapter(exadapter);
        exlistView.setOnChildClickListener(new ExpandableListViewListenerA());
        exlistView.setOnGroupCollapseListener(new ExpandableListViewListenerB());
        exlistView.setOnGroupExpandListener(new ExpandableListViewListenerC());

    }

    private void initSearchBar() {

        search_layout = layout.findViewById(R.id.search_layout);

        search = (RelativeLayout) layout.findViewById(R.id.search);
        search1 = (RelativeLayout) layout.findViewById(R.id.search_1);
        all = (RelativeLayout) layout.findViewById(R.id.all);
        all1 = (RelativeLayout) layout.findViewById(R.id.all_1);
        price = (RelativeLayout) layout.findViewById(R.id.price);
        price1 = (RelativeLayout) layout.findViewById(R.id.price_1);

        priceTx = (TextView) layout.findViewById(R.id.price_tx);
        priceTx1 = (TextView) layout.findViewById(R.id.price_tx_1);

        gestureDetector = new GestureDetector(this.getActivity(), onGestureListener);
        search.setOnClickListener(this);
        search1.setOnClickListener(this);
        all.setOnClickListener(this);
        all1.setOnClickListener(this);
        price.setOnClickListener(this);
        price1.setOnClickListener(this);
        currentSel = all;
    }

    /**
     * Acts only for the price ids. It reads currentTypes, so onClick updates that before calling
     * here. UP_SEL (or NO_SEL) gives the up icon and sort 2, DOWN_SEL gives the down icon and sort
     * 1, and both bars get the same drawable.
     */
    private void changeSearchBar(int id) {
        if (id == R.id.price || id == R.id.price_1) {
            Drawable drawable = null;

            // 升序
            if (currentTypes == UP_SEL || currentTypes == NO_SEL) {
                drawable = getResources().getDrawable(R.drawable.taobao_price_up);
                sort = 2;
            } else {// 降序
                drawable = getResources().getDrawable(R.drawable.taobao_price_down);
                sort = 1;
            }
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum dimensions first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            priceTx.setCompoundDrawables(drawable, null, null, null);
            price.setPadding(0, 0, 0, 0);
            priceTx.setCompoundDrawablePadding((int) (5 * MBoxApplication.density));

            priceTx1.setCompoundDrawables(drawable, null, null, null);
            price1.setPadding(0, 0, 0, 0);
            priceTx1.setCompoundDrawablePadding((int) (5 * MBoxApplication.density));

        }
    }

    private GestureDetector gestureDetector;// 处理滑动手势

    Animation myAnimation;

    /**
     * Makes the panel visible and slides it in from one full width to the right over 500 ms.
     */
    private void open() {

        myAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        myAnimation.setDuration(500);

        unvisiable_layout.setVisibility(View.VISIBLE);
        unvisiable_layout.startAnimation(myAnimation);
    }

    /**
     * Pressing the keyboard's search action runs the same search as the search_cancle button.
     * Returning false leaves the editor's default handling in place.
     */
    private void initSearch() {
        search_ed = (EditText) layout.findViewById(R.id.search_ed);
        search_cancle = (TextView) layout.findViewById(R.id.search_cancle);
        search_cancle.setOnClickListener(this);

        search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) search_ed.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden by using the window token of whichever view has
                    // focus.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchInfo = search_ed.getText().toString();
                    if (StringUtil.isBlank(searchInfo)) {
                        ToastUtil.showToast(getActivity(), "请输入搜索内容");
                    } else {
                        ProductSortTask task = new ProductSortTask(ProductListFragment.this, true);
                        String[] param = new String[6];
                        param[0] = String.valueOf(tab == null ? moduleId : tab.moduleId);
                        if (currentType != null) {
                            param[1] = String.valueOf(currentType.id);
                        } else {
                            param[1] = String.valueOf(0);
                        }
                        param[2] = String.valueOf(1);
                        param[3] = String.valueOf(PAGE_SIZE);
                        param[4] = String.valueOf(0);
                        param[5] = searchInfo;

                        task.execute(param);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Called from the panel's close view, from a rightward fling and before a category reload.
     */
    public void close() {

        myAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        myAnimation.setDuration(600);

        unvisiable_layout.startAnimation(myAnimation);
        // The slide-out still draws while its animation runs, moving the panel one full width to
        // the right over 600 ms.
        unvisiable_layout.setVisibility(View.INVISIBLE);
    }

    float x1, y1, x2, y2;

    /**
     * RIGHT closes the category panel. LEFT only logs and then falls through to default.
     */
    public void doResult(int result) {

        switch (result) {
        case RIGHT:
            System.out.println("go right");
            close();
            break;
        case LEFT:
            System.out.println("go right");
        default:
            break;
        }
    }

    /**
     * Hides the search overlay every time the fragment resumes, for example on return from the
     * result screen.
     */
    @Override
    public void onResume() {
        search_layout.setVisibility(View.INVISIBLE);
        super.onResume();
    }

    /**
     * Looks up the shop by module id; without an entry the header keeps its layout defaults. A
     * flag of 0 hides the name or icon, or uses the default background. When the default
     * background is used, the name takes tabao_text_color, and when all three flags are 0 the
     * whole shop bar is hidden.
     */
    private void initShopInfo() {
        ShopInfo shopInfo = MBoxApplication.shopInfo.get(tab == null ? moduleId : tab.moduleId);
        // The loader is created even when no shop entry exists.
        imageLoader = new ImageLoader(this.getActivity());

        if (shopInfo != null) {
            name = (TextView) layout.findViewById(R.id.shop_name);
            if (shopInfo.nameEnable == 0) {
                name.setVisibility(View.GONE);
            } else {

                if (shopInfo.imgEnable == 0) {
                    name.setTextColor(getResources().getColor(R.color.tabao_text_color));
                }

                name.setText(shopInfo.name);
            }

            icon = (ImageView) layout.findViewById(R.id.shop_icon);
            if (shopInfo.headerEnable == 0) {
                icon.setVisibility(View.GONE);
            } else {
                imageLoader.DisplayImage(shopInfo.header, icon);
            }
            bg = (ImageView) layout.findViewById(R.id.first);
            if (shopInfo.imgEnable == 0) {
                bg.setBackgroundResource(R.drawable.taobao_bg);
            } else {
                imageLoader.DisplayImage(shopInfo.img, bg);
            }
            if (shopInfo.nameEnable == 0 && shopInfo.headerEnable == 0 && shopInfo.imgEnable == 0) {
                layout.findViewById(R.id.shop_bar).setVisibility(View.GONE);
            }
        }
    }

    float top = 0;
    boolean isUp = false;

    /**
     * Returns {screen x, screen y, width, height}. Width and height come from measuring the view
     * with UNSPECIFIED specs, so they are its unconstrained size rather than its laid-out size.
     * The call also re-measures the view.
     */
    public int[] getLocation(View v) {
        int loc[] = new int[4];

        int location[] = new int[2];
        v.getLocationOnScreen(location);
        loc[0] = location[0];
        loc[1] = location[1];

        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);

        loc[2] = v.getMeasuredWidth();
        loc[3] = v.getMeasuredHeight();
        return loc;

    }

    /**
     * The global layout listener reruns onScroll after every layout pass, so the pinned bar's
     * position is recomputed each time layout would place it from its layout params again.
     */
    private void initScrollView() {
        mBuyLayout = (LinearLayout) layout.findViewById(R.id.taobao_search_layout);
        mTopBuyLayout = (LinearLayout) layout.findViewById(R.id.taobao_search_layout_1);
        scrollView.setOnScrollListener(this);

        layout.findViewById(R.id.parent_layout).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        onScroll(scrollView.getScrollY());
                        System.out.println(scrollView.getScrollY());
                    }
                });
    }

    // 监听ScrollView的滚动，当顶端到mBuyLayout时要悬停
    @Override
    public void onScroll(int scrollY) {
        // scrollY 为 view距顶部距离
        // 当scrollY大于mBuyLayout.getTop()时，就把mTopBuyLayout悬停在顶部
        int mBuyLayout2ParentTop = Math.max(scrollY, mBuyLayout.getTop());

        // For example, with mBuyLayout's top at 400: scrollY 100 keeps the copy at 400 over the
        // in-content bar, and scrollY 600 moves it to 600, the visible top of the scrolled
        // content.
        mTopBuyLayout.layout(0, mBuyLayout2ParentTop, mTopBuyLayout.getWidth(), mBuyLayout2ParentTop + mTopBuyLayout.getHeight());
    }

    private TextView name;
    private ImageView icon;

    private ImageView bg;

    private ImageLoader imageLoader;

    /**
     * Returns false, so child clicks are not consumed here.
     */
    public class ExpandableListViewListenerA implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            return false;
        }
    }

    public class ExpandableListViewListenerB implements ExpandableListView.OnGroupCollapseListener {
        @Override
        public void onGroupCollapse(int groupPosition) {
        }
    }

    /**
     * Keeps at most one group expanded by collapsing the previously expanded one. lastPoint starts
     * at 0, so the first expand of any other group collapses group 0.
     */
    public class ExpandableListViewListenerC implements ExpandableListView.OnGroupExpandListener {
        @Override
        public void onGroupExpand(int groupPosition) {
            if (lastPoint != groupPosition) {
                exlistView.collapseGroup(lastPoint);
                lastPoint = groupPosition;
            }
        }
    }

    private int lastPoint;
    /**
     * Only the horizontal travel between the down and up events counts: positive is RIGHT and
     * negative is LEFT. Zero travel does nothing, and the fling is always reported as handled.
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            float x = e2.getX() - e1.getX();
            if (x > 0) {
                doResult(RIGHT);
            } else if (x < 0) {
                doResult(LEFT);

            }
            return true;
        }

    };
}
