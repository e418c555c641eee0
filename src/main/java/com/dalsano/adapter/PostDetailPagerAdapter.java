/*
 * Supplies one image page per Attachment to a ViewPager, inflating a fresh layout in
 * instantiateItem, adding it to the container and returning that same view as the page key.
 * isViewFromObject compares by identity and destroyItem removes the view, which keeps the pager's
 * add and remove cycle matched. The centerCrop flag chooses between a cropped image with no
 * progress indicator and a fit-centered image whose progress bar follows the load listener.
 */
package com.dalsano.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.appbeat.aletrevino.R;
import com.dalsano.model.Attachment;
import com.dalsano.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class PostDetailPagerAdapter extends PagerAdapter
{
	private Context context;
	private ArrayList<Attachment> pages;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean centerCrop;
	
	private DisplayImageOptions displayOptions;
	public PostDetailPagerAdapter(Context context, ArrayList<Attachment> pages, String userName, boolean centerCrop)
	{
		this.pages = pages;
		this.context = context;
		this.centerCrop = centerCrop;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// No placeholders are set, so the image view stays blank until the bitmap arrives; results
		// are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The object is the page view returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return pages.get(position).getTitle();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View imageLayout = inflater.inflate(R.layout.row_postdetail_pager, container, false);
		final ImageView imageView = (ImageView)imageLayout.findViewById(R.id.iv);
		final ProgressBar progressBar = (ProgressBar)imageLayout.findViewById(R.id.progressBar);
		
		// Cropped mode hides the progress bar and, for an empty URL, paints the image background
		// color instead of starting a load; tablets and phones run the same steps here.
		if(centerCrop)
		{
			progressBar.setVisibility(View.GONE);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if(AppUtils.isTablet(context))
			{
				if(AppUtils.isNullOrEmpty(pages.get(position).getImageUrl()))
					imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.image_background));
				else
					imageLoader.displayImage(pages.get(position).getImageUrl(),
							imageView,
							displayOptions);
			}else
			{
				if(AppUtils.isNullOrEmpty(pages.get(position).getImageUrl()))
					imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.image_background));
				else
					imageLoader.displayImage(pages.get(position).getImageUrl(),
							imageView,
							displayOptions);
			}
		}else
		{
			// Fit mode shows the bar at once; the listener below hides it when loading completes
			// or fails.
			progressBar.setVisibility(View.VISIBLE);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageLoader.displayImage(pages.get(position).getImageUrl(),
					imageView,
					displayOptions,
					new SimpleImageLoadingListener()
					{
					@Override
					public void onLoadingStarted(String imageUri,
							View view)
					{
						progressBar.setVisibility(View.VISIBLE);
					}
	
					@Override
					public void onLoadingComplete(String imageUri,
							View view,
							Bitmap loadedImage)
					{
						progressBar.setVisibility(View.GONE);
					}
	
					@Override
					public void onLoadingFailed(String imageUri,
							View view,
							FailReason failReason)
					{
						progressBar.setVisibility(View.GONE);
					}
					});
		}
		
		// The page must be attached to the container before being returned, since the pager only
		// tracks the returned key.
		container.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Identity comparison works because the key object is the page view itself.
		return view == object;
	}

}
