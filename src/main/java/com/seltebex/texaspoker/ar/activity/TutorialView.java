/*
 * Shows a four-page swipeable tutorial. Each page is a layout inflated once with its picture set
 * as a background, and a ViewPager pages through them via an adapter that adds and removes those
 * same views. A row of dot indicators is kept in step by a page-change listener. onCreate
 * registers the socket handler, creates the bitmap LruCache, then finds the views and builds
 * pages, dots, adapter and listener in that order, because the dots are counted from the page list
 * and loadBitmap reads the cache. Socket messages are routed by code to base-class handlers, and
 * the back button finishes the activity.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.ByteHashMap;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;

/**
 * 功能：新手教程界面，用ViewPager分页显示教程图片
 */
public class TutorialView extends BaseActivity{
	
	private ImageButton backBtn = null;//返回按钮
	private ViewPager viewpages;//教程4个页面，在此使用ViewPager
	private ArrayList<View> viewPagesList;//教程页面数据源
	private ViewGroup viewpoints;//引导小圆点的父控件
	private ImageView[] pointsImageViews;//小圆点
	/**
	 * Created in onCreate before initData, which inflates every page through it.
	 */
	private LayoutInflater mInflater = null; 
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorialview);
        // serviceHandler is an instance field initializer, so it already exists when it is
        // registered here; from now on socket messages for this screen arrive in its
        // handleMessage.
        Game.getSocketService().setOnSocketHandler(serviceHandler);//设置Socket消息回调对象
        mInflater = LayoutInflater.from(this);
        
        // The cache budget is counted in kilobytes: with a 256 MB heap, maxMemory gives 262144 KB,
        // and a sixteenth of that is 16384 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);  
        final int cacheSize = maxMemory / 16;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
        	@Override  
            protected int sizeOf(String key, Bitmap bitmap) { 
        		// Reports each entry in KB to match the budget unit; an 800x480 RGB_565 bitmap has
        		// 1600 row bytes, so 1600 * 480 / 1024 = 750 KB.
        		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;  
            }
        };
        
        // Must run before initData, which uses the viewpages and viewpoints found here.
        setupView();//实例化主要组件
        // Runs after the cache is built, because addPages may call loadBitmap, which reads
        // mMemoryCache.
        initData();
    }
	
	protected void onStart() {
    	super.onStart();
    }
    
    protected void onStop() {  
    	super.onStop();
    }
    
    /**************************************************************************************************************
     * Func 实例化主要组件
     **************************************************************************************************************/
    
    private void setupView()
    {
    	backBtn = (ImageButton) findViewById(R.id.back_btn);
    	viewpages = (ViewPager) findViewById(R.id.tutorial_viewpages);
    	viewpoints = (ViewGroup) findViewById(R.id.tutorial_viewgroup);
    	// The listener checks the clicked id, so only back_btn has an effect.
    	backBtn.setOnClickListener(onTextBtnClickListener);
    }
    
    /**************************************************************************************************************
     * Func 初始化页面数据
     **************************************************************************************************************/
    
    private void initData()
    {
    	 //把要显示的布局页面装入ArrayList<View>中
    	addPages();
        //给小圆点的集合数组添加小圆点对象
        addPointsImageViews();
        // The adapter and listener are attached after both the page list and the dot array exist,
        // since getCount and onPageSelected read them.
        viewpages.setAdapter(new PageAdapter());//为ViewPager添加适配器
        viewpages.setOnPageChangeListener(onPagesChangeListener);//设置ViewPager监听器 
    }
    
    private void addPages()
    {
    	// The order in which pages are added here is the paging order and also the index the dots
    	// use.
    	viewPagesList = new ArrayList<View>();
        //把要显示的布局页面装入ArrayList<View>中
        View viewPage1 = mInflater.inflate(R.layout.tutorialview_viewpager1, null);
        View viewPage2 = mInflater.inflate(R.layout.tutorialview_viewpager2, null);
        View viewPage3 = mInflater.inflate(R.layout.tutorialview_viewpager3, null);
        View viewPage4 = mInflater.inflate(R.layout.tutorialview_viewpager4, null);
        ImageView imgview1 = (ImageView) viewPage1.findViewById(R.id.tutorial1);
        ImageView imgview2 = (ImageView) viewPage2.findViewById(R.id.tutorial2);
        ImageView imgview3 = (ImageView) viewPage3.findViewById(R.id.tutorial3);
        ImageView imgview4 = (ImageView) viewPage4.findViewById(R.id.tutorial4);
        
		// For the listed Build.MODEL values the pictures go through loadBitmap, decoded at half
		// size in RGB_565 and cached; every other device sets the drawable resources directly.
		String model = Build.MODEL;
		// 这些机型用采样后的位图作为背景
		if(model.equals("GT-I9300") 
		|| model.equals("GT-I9305")
		|| model.equals("GT-I9308")
		|| model.equals("GT-I939")
		|| model.equals("GT-I939D"))
		{
			int w = getResources().getDimensionPixelSize(R.dimen.layx800);     // x方向长度
	        int h = getResources().getDimensionPixelSize(R.dimen.layy480);
	        
			loadBitmap(imgview1, R.drawable.tutorial_three, w, h);
			loadBitmap(imgview2, R.drawable.tutorial_four, w, h);
			loadBitmap(imgview3, R.drawable.tutorial_five, w, h);
			loadBitmap(imgview4, R.drawable.tutorial_six, w, h);
		}
		else
		{
			// SplashView.isHDDevice picks the _hd variants for the first three pages only, while
			// page four uses the same drawable either way.
			if(SplashView.isHDDevice)
			{
				imgview1.setBackgroundResource(R.drawable.tutorial_three_hd);
				imgview2.setBackgroundResource(R.drawable.tutorial_four_hd);
				imgview3.setBackgroundResource(R.drawable.tutorial_five_hd);
			}
			else
			{
				imgview1.setBackgroundResource(R.drawable.tutorial_three);
				imgview2.setBackgroundResource(R.drawable.tutorial_four);
				imgview3.setBackgroundResource(R.drawable.tutorial_five);
			}
	        imgview4.setBackgroundResource(R.drawable.tutorial_six);
		}
        
        // List order fixes the pages as indices 0 to 3.
        viewPagesList.add(viewPage1);
        viewPagesList.add(viewPage2);
        viewPagesList.add(viewPage3);
        viewPagesList.add(viewPage4);
    }
    
    /**
     * Must run after addPages, because the dot count comes from viewPagesList.size(); with four
     * pages it builds four dots.
     */
    private void addPointsImageViews()
    {
    	 //每个页面对应一个小圆点
    	pointsImageViews = new ImageView[viewPagesList.size()];
        int count = viewPagesList.size();
        for(int i = 0; i < count; i++)
        {
            ImageView imageView = new ImageView(this);//添加一个小圆点ImageView给集合数组中
            // Each dot is layx10 pixels square with a layx10 gap on its right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.layx10), getResources().getDimensionPixelSize(R.dimen.layx10)); 
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.layx10);//设置margin值 
            imageView.setLayoutParams(lp);
            pointsImageViews[i] = imageView;
            // Dot 0 starts focused because the ViewPager opens on page 0; onPageSelected moves the
            // focus later.
            if(i==0)
            {
            	imageView.setBackgroundResource(R.drawable.tutorial_move_focus);//默认选中的是第一张图片，所以第一个小圆点应该是选中状态
            }
            else
            {
            	imageView.setBackgroundResource(R.drawable.tutorial_move_not_focus);//非当前页对应的小圆点
            }
            viewpoints.addView(imageView);//给布局添加小圆点对象
        }
    }
    
    /**************************************************************************************************************
     * Func 返回
     **************************************************************************************************************/
    private void backToHall()
    {
    	// Closes this activity without setting a result.
    	finish();
    }
    
    
    /**************************************************************************************************************
     * Func 图片采样解码
     **************************************************************************************************************/    
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
    	// Returns the smaller of the rounded height and width ratios. For example, 1600x960
    	// against 800x480 gives ratios 2 and 2, so 2. For 1000x500, round(1.04)=1 and
    	// round(1.25)=1, so 1.
    	final int height = options.outHeight;
    	final int width = options.outWidth;
    	
    	int inSampleSize = 1;
		
		// Images that fit within the request on both sides keep a sample size of 1.
		if (height > reqHeight || width > reqWidth)
        {

        	final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
    } 
    
    /**
     * Decodes the resource at a fixed inSampleSize of 2 in RGB_565, two bytes per pixel, so a
     * 1600x960 image comes out 800x480 at 750 KB.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) 
    {
    	final BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inPreferredConfig = Bitmap.Config.RGB_565;
    	options.inSampleSize = 2;

		return BitmapFactory.decodeResource(res, resId, options);
	}
    
    
    
    /**************************************************************************************************************
     * Func 图片缓存与异步加载
     **************************************************************************************************************/
    
    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> 
	{  
		/**
		 * Target size handed on to decodeSampledBitmapFromResource.
		 */
		int width;
        int height;
		
        public BitmapWorkerTask(int w, int h)
        {
        	width = w;
        	height = h;
        }
        
        @Override  
        protected Bitmap doInBackground(Integer... params) 
        {
    		// Runs on the AsyncTask background thread; params[0] is the drawable resource id, and
    		// the bitmap is cached under its decimal string, the same key loadBitmap looks up.
    		final Bitmap bitmap = decodeSampledBitmapFromResource(getResources(), params[0], width, height);  
            addBitmapToMemoryCache(String.valueOf(params[0]), bitmap);  
            // With no onPostExecute override, the result reaches views only through the cache on
            // later loadBitmap calls.
            return bitmap;  
        }  
    } 
	
    /**
     * Keyed by String.valueOf(resId) and created in onCreate, so it is null before that.
     */
    private LruCache<String, Bitmap> mMemoryCache;  
    
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) 
    {  
        // Keeps the first bitmap stored for a key; a later decode for the same resource id is
        // dropped.
        if (getBitmapFromMemCache(key) == null) 
        {  
            mMemoryCache.put(key, bitmap);  
        }  
    }
    
    public Bitmap getBitmapFromMemCache(String key) 
    {  
    	// LruCache.get returns null on a miss and marks a hit as most recently used.
    	return mMemoryCache.get(key);  
    }  
    
    public void loadBitmap(View imgView, int resId, int w, int h) 
    {  
    	// On a hit the cached bitmap is set at once. On a miss the resource is decoded on the
    	// calling thread for this view, and a BitmapWorkerTask decodes it again to fill the cache,
    	// so the next call for the same id hits.
    	final String imageKey = String.valueOf(resId);
        final Bitmap bitmap = getBitmapFromMemCache(imageKey);  
        if (bitmap != null) 
        {
        	imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));  
        } 
        else 
        {
        	imgView.setBackgroundDrawable(new BitmapDrawable(decodeSampledBitmapFromResource(getResources(), resId, w, h)));
        	BitmapWorkerTask task = new BitmapWorkerTask(w, h);  
	        task.execute(resId); 
        }
    }
    
    
    /**************************************************************************************************************
     * Func 系统回调函数
     **************************************************************************************************************/
    
    /**
	 *   Socket消息处理Handler
	 */
    private Handler serviceHandler = new Handler()  
    {
    	@Override  
        public void handleMessage(Message msg) 
    	{  
    		// With what 1 the dialog is dismissed and arg1 picks the action; what 2 only dismisses
    		// the dialog. Other what values do nothing, and unlisted arg1 codes do nothing beyond
    		// the dismiss.
    		if (msg.what == 1)
    		{
    			dismissProgressDialogBase();
    			switch(msg.arg1) 
				{
					case 16386:
						dismissProgressDialogBase();
		        		// The exact class check skips null and any other payload type, so such a
		        		// message only dismisses the dialog.
		        		if(msg.obj != null && msg.obj.getClass() == ByteHashMap.class)
		        		{
		        			ByteHashMap vArray = (ByteHashMap)msg.obj; 
		        			enterRoomBase(vArray);
		        			
		        		}
						break;
					case 16465:
						showBrocastDlg();
						break;
					case 16384:
					{
						// Only a ByteHashMap payload reaches handlerError; anything else is
						// dropped.
						if(msg.obj != null && msg.obj.getClass() == ByteHashMap.class)
						{
		        			ByteHashMap vArray = (ByteHashMap)msg.obj; 
		        			handlerError(vArray); 
						}
					}
						break;
				}
    		}
            else if (msg.what == 2)
        	{
            	dismissProgressDialogBase();
        	}
        }  
    };
    
    /**
	 *   按钮点击回调函数
	 */
	View.OnClickListener onTextBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if(v.getId() == R.id.back_btn)//返回按钮
			{
				backToHall();
			}
		}
	};
    
    /**
	   * Func 适配器
	   */
	class PageAdapter extends PagerAdapter {//定义一个ViewPager适配器

		public int getCount() {// 获得size
			// The page count follows viewPagesList, so the adapter shows four pages.
			return viewPagesList.size();
		}

		public void destroyItem(ViewGroup container, int position, Object object)// 销毁Item
		{
			// Detaches the page so a later instantiateItem can add the same View again, since
			// Android refuses to add a view that still has a parent.
			container.removeView(viewPagesList.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position)// 实例化Item
		{
			// Pages are the pre-inflated views from the list, not new inflations, and each view
			// doubles as its own key object.
			container.addView(viewPagesList.get(position));
			return viewPagesList.get(position);
		}

		public boolean isViewFromObject(View view, Object object) // 判断是否由对象生成界面
		{
			// The identity check works because instantiateItem returns the very view it added.
			return view == object;
		}
	}

	/**
	   * Func 监听器
	   */
	ViewPager.OnPageChangeListener onPagesChangeListener = new ViewPager.OnPageChangeListener()//定义一个ViewPager页面切换监听
	{
		public void onPageScrollStateChanged(int arg0) {// 滑动状态改变时调用
		}

		/**
		 * 滑动时调用
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 选中新页面时调用，更新小圆点状态
		public void onPageSelected(int position){
			// position comes from the ViewPager and indexes the dot array built from the same
			// list; the selected dot gets the focus drawable and every other dot the not-focus
			// one.
			int count = pointsImageViews.length;
			pointsImageViews[position].setBackgroundResource(R.drawable.tutorial_move_focus);
			for(int i = 0;i < count;i++){
				if(i != position){
					pointsImageViews[i].setBackgroundResource(R.drawable.tutorial_move_not_focus);
				}
			}
		}
	};
}
