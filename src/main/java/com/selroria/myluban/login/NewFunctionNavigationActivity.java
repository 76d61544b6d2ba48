/*
 * Full-screen swipeable guide. bindView builds one dot indicator and one image page per entry in
 * the GuideConfig image list. initView attaches those pages to the ViewPager through
 * GuidePagerAdapter, so it relies on bindView having run first. Selecting a page recolours the
 * dots. The last page's jump listener opens the static launchTarget, which setLaunchTarget must
 * set beforehand, and forwards skiplogin_param. Back exits the whole app.
 */
package com.selroria.myluban.login;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.ui.guide.GuideConfigFactory;
import com.selroria.lbcommon.ui.guide.NewFunctionImageView;
import com.selroria.mobileui.activity.LbBaseActivity;

import app.util2.DensityUtils;

import core.AppContext;

public class NewFunctionNavigationActivity extends LbBaseActivity implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    private NewFunctionImageView[] pages;
    private ImageView[] indicators;
    private GuideConfigFactory.GuideConfig guideConfig;
    private int[] imageResIds;
    /**
     * Static so a caller can set it before starting this activity. It stays set for the rest of
     * the process.
     */
    private static Class launchTarget;

    @Override
    protected void bindView() {
        guideConfig = GuideConfigFactory.getGuideConfig();
        // The fullscreen flag is applied before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_function_nav_activity);

        ViewGroup viewGroup = (ViewGroup) super.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) super.findViewById(R.id.viewPager);

        imageResIds = guideConfig.imageIds;
        // Dots and pages are both sized from imageIds, so index i of each refers to the same
        // image.
        indicators = new ImageView[imageResIds.length];

        for (int i = 0; i < indicators.length; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(this,10), DensityUtils.dpToPx(this,10));
            // Each dot is 10dp square with 10dp margins on its left and right.
            lp.setMargins(DensityUtils.dpToPx(this,10), 0, DensityUtils.dpToPx(this,10), 0);
            ImageView itemView = new ImageView(this);
            itemView.setLayoutParams(lp);

            itemView.setPadding( DensityUtils.dpToPx(this,20), 0, DensityUtils.dpToPx(this,20), 0);
            indicators[i] = itemView;
            // The first dot starts selected to match the item 0 that initView shows.
            if (i == 0) {
                indicators[i]
                        .setBackgroundResource(guideConfig.dotSelectedRes);
            } else {
                indicators[i]
                        .setBackgroundResource(guideConfig.dotNormalRes);
            }
            viewGroup.addView(itemView);
        }

        // Inits pages
        pages = new NewFunctionImageView[imageResIds.length];
        for (int i = 0; i < pages.length; i++) {
            NewFunctionImageView itemView = null;
            // Only the last page is built with mode 1, marked as last and given the jump listener.
            // All earlier pages use mode 0.
            if(i == pages.length - 1) {
                itemView = new NewFunctionImageView(this, 1);
            }
            else {
                itemView = new NewFunctionImageView(this, 0);
            }
            pages[i] = itemView;
            if(i == pages.length - 1) {
                pages[i].setLastView(true);
                pages[i].setJumpListener(new NewFunctionImageView.JumpListener() {
                    @Override
                    public void onJump() {
                        //进入登陆
                        Intent intent = new Intent(NewFunctionNavigationActivity.this, launchTarget);
                        // Passes on the skip-login parameter this activity received, which may be
                        // absent, so the next screen still gets it.
                        intent.putExtra("skiplogin_param", getIntent().getSerializableExtra("skiplogin_param"));
                        startActivity(intent);
                        NewFunctionNavigationActivity.this.finish();
                    }
                });
            }
            itemView.setImageResource(imageResIds[i]);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the app instead of returning to the previous screen.
        AppContext.getInstance().exitApp();
    }

    @Override
    protected void initView() {
        viewPager.setAdapter(new GuidePagerAdapter(pages));
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    public static void setLaunchTarget(Class<?> launchTargetClass){
        launchTarget = launchTargetClass;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // getCount equals pages.length, so position is already in range and the modulo leaves it
        // unchanged. For example, with 3 pages position 2 stays 2.
        position = position % pages.length;
        updateIndicator(position);
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == position) {
                indicators[i]
                        .setBackgroundResource(guideConfig.dotSelectedRes);
            } else {
                indicators[i]
                        .setBackgroundResource(guideConfig.dotNormalRes);
            }
        }
    }


    /**
     * Serves the views built in bindView instead of creating new ones. isViewFromObject matches by
     * reference, so each view is its own key.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        private ImageView[] images;

        public GuidePagerAdapter(ImageView[] mImageViews) {
            this.images = mImageViews;
        }

        @Override
        public int getCount() {

            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions past the array are ignored rather than indexed.
            if (position < images.length)
                container.removeView(images[position]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(images[position], 0);
            // Returns the view just added, since position is always below getCount.
            return images[position % images.length];
        }
    }
}
