/*
 * Shows a swipeable gallery of images whose URLs arrive in the "urls" string-array extra. It opens
 * on the page given by the "index" extra and keeps a "current/total" counter in the title.
 * initViewPager builds one TouchImageView per URL up front and starts every image load at once.
 * The inner adapter then only attaches and detaches those prebuilt views as the pager asks.
 * Leaving by back clears Glide's memory cache before the activity finishes.
 */
package com.ixsarix.android.elec.client.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.base.BaseActivity;
import com.ixsarix.android.elec.client.common.ImageLoaderHelper;
import com.ixsarix.android.elec.client.widget.TouchImageView;

public class ImageListShowerActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageView[] imageViews;
    private MyPagerAdapter adapter;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list_shower);
        setBackAction(null);
        setTransparentToolbar();
        viewPager = findViewById(R.id.viewpager);
        tv_title=findViewById(R.id.tv_title2);
        setNavTitle("");
        // Must run after viewPager and tv_title are looked up, since it writes to both.
        initViewPager();
    }

    private void initViewPager() {
        String[] urls=getIntent().getStringArrayExtra("urls");
        int index=getIntent().getIntExtra("index",0);
        // With no URLs it returns before an adapter is set, so the pager stays empty, the counter
        // keeps its layout text and imageViews stays null; the adapter, which reads imageViews, is
        // never created in that case.
        if(urls==null||urls.length==0) return;
        imageViews=new ImageView[urls.length];
        for(int i=0;i<urls.length;i++) {
            TouchImageView imageView=new TouchImageView(this);
            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            // Loading starts here for every URL, not per visible page, so all images are requested
            // as soon as the screen opens.
            ImageLoaderHelper.INSTANCE.displayImage(this,urls[i],imageView);
            imageViews[i]= imageView;
        }
        adapter=new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range index to the first or last page.
        viewPager.setCurrentItem(index);
        // Integer addition runs before string concatenation, left to right: index 2 with 5 URLs
        // gives 3, then "3/5".
        tv_title.setText(index+1+"/"+urls.length);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first page shows "1/n".
                tv_title.setText(position+1+"/"+urls.length);
            }
        });
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    private void backAction(){
        // Drops Glide's in-memory image cache so the images loaded here are not kept after the
        // screen closes.
        Glide.get(this).clearMemory();
        finish();
    }

    /**
     * Serves the views already held in imageViews instead of creating them, so each page keeps the
     * same view instance for the life of the activity.
     */
    private class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return imageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Only detaches the view; the array still holds it, so the same instance is added
            // again when the page comes back.
            container.removeView(imageViews[position]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView=imageViews[position];
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

    }
}
