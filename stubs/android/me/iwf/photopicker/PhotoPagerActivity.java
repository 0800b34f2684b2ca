// Stand-in for donglua's PhotoPicker library preview screen (me.iwf.photopicker.PhotoPagerActivity),
// which no registry serves. Only the static starter the app calls.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrozo.propertymanagement.thirdlibrary.ImageLoaderProxy;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of picture URLs. A tap on a picture closes it.
 */
public class PhotoPagerActivity extends Activity {
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_URLS = "urls";

    /**
     * Opens the pager at position. Deleting is not offered, so showDelete has no effect (every
     * caller passes false).
     */
    public static void startMySelf(Activity activity, int position, ArrayList<String> urls, boolean showDelete) {
        Intent intent = new Intent(activity, PhotoPagerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Context context = container.getContext();
                ImageView iv = new ImageView(context);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoaderProxy.displayUrl(context, urls.get(position), iv);
                container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(pager);
    }
}
