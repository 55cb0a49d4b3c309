/*
 * Shows a store's product list under a shop header, with a filter bar for search, a slide-in
 * category panel and price sorting. onCreateView reads the arguments and wires the views, then
 * asks for the first page after a delay. loadData hands a parameter array to MyScrollView, which
 * loads the items itself. A category pick arrives as a Message on the handler, which resets paging
 * and reloads. A price tap flips the sort direction, and a search runs ProductSortTask, whose
 * results SearchCallBack opens on another screen. onScroll keeps a second copy of the filter bar
 * pinned while the list scrolls.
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
import cm.yicha.mmi.comm.view.MyScrollView;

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
 * A public no-argument constructor is still provided; the lint check on fragment constructors is
 * suppressed for the class.
 */
@SuppressLint("ValidFragment")
public class ProductListFragment2 extends BaseFragment implements View.OnClickListener,
        MyScrollView.OnScrollListener {
    /**
     * Used as the page size in list requests and search requests, and passed on to the result
     * screen.
     */
    public static final int PAGE_SIZE = 50;

    // -------------------------
    public int sort; // 0为默认
    private static int NO_SEL = 1;
    private static int UP_SEL = 2;
    private static int DOWN_SEL = 3;
    /**
     * Static, so the price-sort state is shared by every instance in the process, not kept per
     * fragment.
     */
    private static int currentTypes = NO_SEL;

    private GestureDetector gestureDetector;
    private TextView search_cancle;
    /**
     * Index of the last expanded category group; ExpandableListViewListenerC collapses it when
     * another group opens.
     */
    private int lastPoint;
    private RelativeLayout maxLayout;
    private MyScrollView scrollView;
    private TextView rightTx;
    public FrameLayout layout;
    private TextView price_tx_1;
    private RelativeLayout price_1;
    private TextView price_tx;
    private RelativeLayout price;
    // -----
    public View search_layout;
    private RelativeLayout search, search_1, all_1, all;
    private TextView searchTx, allTx;
    private RelativeLayout currentSel;
    /**
     * Action codes that the fling listener passes to doResult.
     */
    final int RIGHT = 0;
    final int LEFT = 1;
    private ProductListSortAdapter sortAdapter;

    private LinearLayout mBuyLayout, mTopBuyLayout;
    /**
     * Page number sent as param[2]; it is reset to 1 before each fresh load.
     */
    private int pageNo = 1;
    private String searchInfo = null;
    public TabModel tab; // 当前页面的信息
    public int moduleId;
    public ProductType currentType;
    /**
     * Category id sent as param[1] by loadData; it stays 0 until the category panel reports a pick
     * through handler.
     */
    private int currentTypeId = 0;
    public ExpandInfoAdapter exadapter;
    private ExpandableListView exlistView;
    public ImageView imageView ;
    private boolean fromType =false;
    private LoadingView mLoadingView ;
//-------------shop info
    private ImageLoader imageLoader ;
    private TextView name ;
    private ImageView icon ;
    private ImageView bg ;
    
    public View unvisiable_layout;
    private String title;
    private ImageButton left;
    Animation myAnimation;
    float x1;
    float x2;
    float y1;
    float y2;
    // end-----------
    public ProductListFragment2() {
        super();
    }

    /**
     * Passed to ExpandInfoAdapter; msg.what is treated as the chosen category id.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            int typeId = msg.what ;
            pageNo=1 ;
            fromType =true ;
            currentTypeId = typeId ;
            
            // Hides the category panel and restarts the list from page 1 for the new category; the
            // id is also stored globally as a string.
            close();
            sortAdapter = null ;
            MBoxApplication.searchType = String.valueOf(typeId);
            // Queued on this same Handler, so the reload runs after handleMessage returns; the
            // scroll view's page counter and more-flag are reset first so it starts over.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollView.page=0 ;
                    scrollView.isMore = true ;
                    loadData(false);
                }
            });
        }
    };

    @Override
    public void onStart() {
        
        
        // The header image height is screenWidth / 3.2, e.g. 720 / 3.2 = 225 px.
        layout.findViewById(R.id.first).getLayoutParams().height = (int)(MBoxApplication.screenWidth /3.2);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The detail block starts two-thirds of 70 dp above the header's bottom edge, so it
        // overlaps the image: with width 720 and density 2, 225 - 70*2*2/3 = 131 px. Side margins
        // are 15 dp, i.e. 30 px at density 2.
        int marginTop = (int)((int)(MBoxApplication.screenWidth /3.2) - 70 * MBoxApplication.density* 2 /3);
        mParams.setMargins((int)(15 * MBoxApplication.density), marginTop, (int)(15 * MBoxApplication.density), 0);
        layout.findViewById(R.id.detail_layout).setLayoutParams(mParams);
        
        super.onStart();
    }

    private void getPageData(){
        // Requires arguments; tab may be absent, in which case module_id and title from the same
        // bundle are used instead.
        tab = getArguments().getParcelable("tab");
        moduleId = getArguments().getInt("module_id");
        title = getArguments().getString("title");
    }
 
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Must run first, because tab, moduleId and title are read by the title text and
        // initShopInfo below.
        getPageData();
        layout = (FrameLayout) inflater.inflate(
                R.layout.mbox_t_product_list_layout_style_2, null);
        maxLayout = (RelativeLayout)layout.findViewById(R.id.max_layout);
        unvisiable_layout = layout.findViewById(R.id.unvisiable_layout);
        ((TextView)layout.findViewById(R.id.text_title)).setText(
                tab == null? title : tab.name);
        left = (ImageButton)layout.findViewById(R.id.show_left);
        left.setOnClickListener(this);
        // With no tab, the left button is given a back drawable, and onClick then finishes the
        // activity instead of opening the side menu.
        if(tab == null){
            left.setBackgroundResource(R.drawable.product_back_selector);
        }
        setLeftMenuVisible(left);
        setLeftMenuVisible(left);
        initSearchBar();
        initExpands();
        initSearch();
        initShopInfo();
        super.setTitleBg(layout);
        // Stores global references to this fragment in the application object.
        MBoxApplication.productFragment2 = this;
        MBoxApplication.product2 = this ;
        System.out.println(" create ....");
        scrollView = (MyScrollView)layout.findViewById(R.id.my_scroll_view);
        scrollView.fragment = this ;
        imageView = (ImageView)layout.findViewById(R.id.no_data);
        // Runs after scrollView is assigned, because initScrollView registers this fragment as its
        // scroll listener.
        initScrollView();
        // The first page is requested 300 ms after the view is created, unless the fragment has
        // been removed by then. The Handler posts to the thread calling onCreateView.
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
    public void updateTitleBg() {
        super.setTitleBg(layout);
    }
    
    private void loadData(boolean loadMore) {
        // Shows a centered spinner before the request. The module id comes from tab when present,
        // otherwise from the module_id argument.
        addLoading();
        //moduleID，typeID，page，size，order
        String[] param = new String[6];
        param[0] = String.valueOf(tab == null ? moduleId:tab.moduleId);
        param[1] = String.valueOf(currentTypeId) ;
        param[2] = String.valueOf(pageNo);
        param[3] = String.valueOf(PAGE_SIZE);
        param[4] = String.valueOf(sort);
        // MyScrollView receives the parameters and performs the request and paging itself.
        scrollView.setParam(param);
        scrollView.loadMoreImages() ;
    }
    public void addLoading(){
        // Any earlier spinner is removed first, so at most one LoadingView sits in maxLayout.
        removeLoadingView();
        mLoadingView = new LoadingView(this.getActivity(),getResources().getColor(R.color.color_progress_bar));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        maxLayout.addView(mLoadingView,param);
    }
   
    public void removeLoadingView(){
        if(mLoadingView != null){
            maxLayout.removeView(mLoadingView);
            mLoadingView = null ;
        }
    }
    @Override
    public void onClick(View v) {
        // Cleared on every click; only the category case sets it back to true.
        isAll = false;
        switch (v.getId()) {
        case R.id.search:
        case R.id.search_1:
            MBoxApplication.productFragment2 = this;
            sort =0 ;
            // Opening search resets the price-sort state and sort code to 0.
            currentTypes = NO_SEL ;
            search_layout.setVisibility(View.VISIBLE);
            search_ed.requestFocus() ;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            
            // Focuses the field and forces the soft keyboard open.
            imm.showSoftInput(search_ed, InputMethodManager.SHOW_FORCED);
           // Returning true consumes every touch on the search overlay, so touches don't reach the
           // list underneath.
           search_layout.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return true;
                }
            });
            break;
        case R.id.all:
        case R.id.all_1:
            MBoxApplication.productFragment2 = this;
            isAll = true;
            currentTypes = NO_SEL ;
            // The panel's touches go to the gesture detector, so a rightward fling closes it.
            unvisiable_layout.setLongClickable(true);
            open();
            unvisiable_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event) ;
                }
            });
            break;
        case R.id.price:
        case R.id.price_1:
            System.out.println("价格排序....");
            // A price tap restarts paging before reloading: it flips NO_SEL or DOWN_SEL to UP_SEL
            // (sort 2) and UP_SEL to DOWN_SEL (sort 1). Either price button updates both bars.
            pageNo=1 ;
            scrollView.page  = 0;
            scrollView.isMore = true ;
            if(currentTypes == NO_SEL || currentTypes== DOWN_SEL){
                currentTypes = UP_SEL;
                changeSearchBar(R.id.price);
                loadData(false);
            }else if(currentTypes == UP_SEL){
                currentTypes = DOWN_SEL;
                changeSearchBar(R.id.price);
                loadData(false);
            }
            break;
        case R.id.show_left:
            if(tab == null){
                getActivity().finish();
            }else{
                SwitchUtil.showLeftClick() ;
            }
            break;
        case R.id.show_right_layout:
            close();
            break;
            case R.id.search_cancle:
                // Hides the keyboard, then requires non-blank text before searching.
                InputMethodManager imms = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imms.hideSoftInputFromWindow(search_ed.getWindowToken(),0);
                searchInfo = search_ed.getText().toString();
                if (StringUtil.isBlank(searchInfo)) {
                    ToastUtil.showToast(getActivity(), "请输入搜索内容");
                    return;
                }
                // A search always asks for page 1 with sort 0 and puts the text in param[5]. The
                // category comes from currentType, not from currentTypeId, and is 0 when
                // currentType is null.
                ProductSortTask task = new ProductSortTask(this,true);
                String[] param = new String[6];
                param[0] =String.valueOf(tab == null ? moduleId:tab.moduleId);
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
                break;
        }
    }

    @Override
    public void SearchCallBack(ArrayList<ProductModel> data) {
        // Null or empty results only show a "no results" toast. Otherwise the list, title, page
        // size and search text go to ResultListFragment via an Intent.
        if (data != null && data.size() !=0 ) {
            MBoxApplication.product2 = this;
            Intent i = new Intent(getActivity(), ResultListFragment.class);
            i.putExtra("title", ((TextView) layout.findViewById(R.id.text_title)).getText().toString());
            i.putExtra("pageSize", PAGE_SIZE);
            i.putExtra("data", data);
            i.putExtra("searchInfo", searchInfo);
            startActivity(i);
        } else {
            ToastUtil.showToast(getActivity(), "没有搜索到结果");
        }
    }

    public boolean isAll = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The category adapter gets the global type list and the handler, through which category picks
     * are reported back.
     */
    private void initExpands() {
        rightTx = (TextView) layout.findViewById(R.id.show_right_layout);
        rightTx.setOnClickListener(this);
        exlistView = (ExpandableListView) layout.findViewById(R.id.category_items);
        exadapter = new ExpandInfoAdapter(getActivity(),MBoxApplication.types,handler);
        exlistView.setAdapter(exadapter);
        exlistView.setOnChildClickListener(new ExpandableListViewListenerA());
        exlistView.setOnGroupCollapseListener(new ExpandableListViewListenerB());
        exlistView.setOnGroupExpandListener(new ExpandableListViewListenerC());
    }

    /**
     * Each control exists twice, with plain and _1 ids, and both copies share the same onClick
     * case.
     */
    private void initSearchBar() {
        search_layout = layout.findViewById(R.id.search_layout);

        search = (RelativeLayout) layout.findViewById(R.id.search);
        search_1 = (RelativeLayout) layout.findViewById(R.id.search_1);
        all = (RelativeLayout) layout.findViewById(R.id.all);
        all_1 = (RelativeLayout) layout.findViewById(R.id.all_1);

        // price sdown sup
        price = (RelativeLayout)layout.findViewById(R.id.price);
        price_1 = (RelativeLayout)layout.findViewById(R.id.price_1);
        price_tx = (TextView)layout.findViewById(R.id.price_tx);
        price_tx_1 = (TextView) layout.findViewById(R.id.price_tx_1);
        
        // Feeds the fling listener once the category panel routes its touches here.
        gestureDetector = new GestureDetector(getActivity(), onGestureListener);
        search.setOnClickListener(this);
        search_1.setOnClickListener(this);
        all.setOnClickListener(this);
        all_1.setOnClickListener(this);
        price.setOnClickListener(this);
        price_1.setOnClickListener(this);

        currentSel = all;
    }

    private void changeSearchBar(int id) {
        if (id == R.id.price || id == R.id.price_1 ) {
            Drawable drawable ;
            // The icon follows currentTypes after onClick has updated it, so UP_SEL shows the up
            // arrow with sort 2 and DOWN_SEL the down arrow with sort 1.
            if (currentTypes == UP_SEL|| currentTypes == NO_SEL) {
                drawable = getResources().getDrawable(R.drawable.taobao_price_up);
                sort = 2 ;
            } else {
                drawable = getResources().getDrawable(R.drawable.taobao_price_down);
                sort = 1 ;
            }
            // setCompoundDrawables needs explicit bounds; the drawable's minimum size is used. The
            // icon is placed left of the text with 5 dp padding.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
                price_tx.setCompoundDrawables(drawable, null, null, null);
                price.setPadding(0, 0, 0, 0);
                price_tx.setCompoundDrawablePadding((int) (MBoxApplication.density * 5));
                price_tx_1.setCompoundDrawables(drawable, null, null, null);
                price_1.setPadding(0, 0, 0, 0);
                price_tx_1.setCompoundDrawablePadding((int) (MBoxApplication.density * 5));
        }
    }

    private void open() {
        // Slides the panel in from one full width to the right over 500 ms. It is made visible
        // before the animation starts so it is drawn.
        myAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);

        myAnimation.setDuration(500);
        unvisiable_layout.setVisibility(View.VISIBLE);
        unvisiable_layout.startAnimation(myAnimation);
    }

    public EditText search_ed;

    private void initSearch() {
        // Pressing the keyboard's search key does the same as the search_cancle button.
        search_ed = (EditText) layout.findViewById(R.id.search_ed);
        search_cancle = (TextView) layout.findViewById(R.id.search_cancle);
        search_cancle.setOnClickListener(this);
        search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    InputMethodManager imm = (InputMethodManager) search_ed.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchInfo = search_ed.getText().toString();
                    if (StringUtil.isBlank(searchInfo)) {
                        ToastUtil.showToast(getActivity(), "请输入搜索内容");
                        return false;
                    }
                    ProductSortTask task = new ProductSortTask(ProductListFragment2.this,true);
                    String[] param = new String[6];
                    param[0] = String.valueOf(tab == null ? moduleId:tab.moduleId);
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
                    // Returns false in every case, so the editor action is never reported as
                    // consumed.
                    return false;
                default:
                    return false;
                }
            }
        });
    }

    public void close() {
        // Slides the panel out to the right over 600 ms. The view is set INVISIBLE right after the
        // start; Android keeps drawing a view while it has an active animation, so the slide still
        // shows.
        myAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f);
        myAnimation.setDuration(600);
        unvisiable_layout.startAnimation(myAnimation);
        unvisiable_layout.setVisibility(View.INVISIBLE);
    }

    public void doResult(int action) {
        switch (action) {
        case RIGHT:
            // Only RIGHT has an effect, closing the category panel; LEFT just prints.
            System.out.println("go right");
            close();
            break;
        case LEFT:
            System.out.println("go right");
            break;
        }
    }

    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // The sign of the horizontal travel picks the direction, e.g. 100 → 300 gives +200,
            // RIGHT, and the panel closes. Zero travel does nothing, but the fling is still
            // consumed.
            float x = e2.getX() - e1.getX();
            if (x > 0) {
                doResult(RIGHT);
            } else if (x < 0) {
                doResult(LEFT);
            }
            return true;
        }
    };

    @Override
    public void onResume() {
        // The search overlay is hidden each time the fragment resumes, such as after returning
        // from the result screen.
        search_layout.setVisibility(View.INVISIBLE);
        super.onResume();
    }

    private void initShopInfo(){
        // Looks up shop settings by the same module id that loadData uses. If none is found, the
        // header keeps its layout defaults and name, icon and bg stay null.
        ShopInfo shopInfo = MBoxApplication.shopInfo.get(tab == null ? moduleId : tab.moduleId);
        imageLoader = new ImageLoader(getActivity());
        if(shopInfo != null){
            name = ((TextView)layout.findViewById(R.id.shop_name));
            // A flag of 0 hides the shop name. When the shop image is off, the name gets a fixed
            // color because the default background is shown instead.
            if(shopInfo.nameEnable == 0){
                name.setVisibility(View.GONE);
            }else{
                if(shopInfo.imgEnable == 0){
                    name.setTextColor(getResources().getColor(R.color.tabao_text_color));
                }
                name.setText(shopInfo.name);
            }
            icon = (ImageView)layout.findViewById(R.id.shop_icon);
            if(shopInfo.headerEnable == 0){
                icon.setVisibility(View.GONE);
            } else {
                imageLoader.DisplayImage(shopInfo.header, icon);
            }
            bg = (ImageView)layout.findViewById(R.id.first);
            if(shopInfo.imgEnable == 0){
                bg.setBackgroundResource(R.drawable.taobao_bg);
            }else {
                imageLoader.DisplayImage(shopInfo.img, bg);
            }
            // When all three flags are 0, the whole shop bar is hidden.
            if(shopInfo.nameEnable ==0 && shopInfo.headerEnable == 0 && shopInfo.imgEnable ==0){
                layout.findViewById(R.id.shop_bar).setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Returns {screen x, screen y, width, height}. Size is measured with UNSPECIFIED specs, so it
     * is the view's natural size, and calling measure overwrites the view's measured dimensions.
     */
    public int[] getLocation(View v) {
        int[] loc = new int[4];
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        loc[0] = location[0];
        loc[1] = location[1];
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        loc[2] = v.getMeasuredWidth();
        loc[3] = v.getMeasuredHeight();
        return loc;
    }
    float top = 0 ;
    boolean isUp = false;

    public class ExpandableListViewListenerA implements
            ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, int childPosition, long id) {

            // Returning false leaves child clicks unconsumed.
            return false;
        }

    }

    public class ExpandableListViewListenerB implements
            ExpandableListView.OnGroupCollapseListener {

        @Override
        public void onGroupCollapse(int groupPosition) {
        }

    }

    public class ExpandableListViewListenerC implements
            ExpandableListView.OnGroupExpandListener {

        /**
         * Keeps at most one group open: expanding group 2 while 0 is open collapses 0 and records
         * 2. Expanding the recorded group again does nothing extra.
         */
        @Override
        public void onGroupExpand(int groupPosition) {
            if (lastPoint != groupPosition) {
                exlistView.collapseGroup(lastPoint);
                lastPoint = groupPosition;
            }
        }

    }
    
    private void initScrollView(){
        mBuyLayout = (LinearLayout)layout.findViewById(R.id.taobao_search_layout);
        mTopBuyLayout = (LinearLayout)layout.findViewById(R.id.taobao_search_layout_1);
        scrollView.setOnScrollListener(this);
        // layout() in onScroll places the pinned bar directly, outside the layout pass. Re-running
        // onScroll after every global layout restores that position when the hierarchy is laid out
        // again.
        layout.findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                onScroll(scrollView.getScrollY());
                System.out.println(scrollView.getScrollY());
            }
        });
    }
    /**
     * Called when a scroll give you new position.
     */
    @Override
    public void onScroll(int scrollY) {
        // The pinned bar's top follows mBuyLayout's top until scrollY passes it, then follows
        // scrollY. E.g. with the bar at 400, scrollY 100 gives 400 and scrollY 600 gives 600.
        int mBuyLayout2ParentTop = Math.max(scrollY, mBuyLayout.getTop());
        mTopBuyLayout.layout(0, mBuyLayout2ParentTop, mTopBuyLayout.getWidth(), mTopBuyLayout.getHeight() + mBuyLayout2ParentTop);
    }
}
