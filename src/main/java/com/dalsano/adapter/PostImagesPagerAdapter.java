/*
 * Builds ViewPager pages for a list of Attachment images, sizing each image view to the screen
 * width while keeping the attachment's aspect ratio. Each page shows a progress bar during loading
 * through the image loader's listener, and the three-argument constructor can turn on a blur
 * applied to the bitmap once it arrives. Pages are keyed by their own view, added in
 * instantiateItem and removed in destroyItem.
 */
package com.dalsano.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class PostImagesPagerAdapter extends PagerAdapter
{
	private Context context;
	private ArrayList<Attachment> images;
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions displayOptions;
	
	/**
	 * Read once in the constructor; page heights use this value even if the screen width changes
	 * later.
	 */
	private int screenWidth;
	/**
	 * Stays false unless the three-argument constructor sets it.
	 */
	private boolean applyBlur;
	
	public PostImagesPagerAdapter(Context context, ArrayList<Attachment> images)
	{
		this.context = context;
		this.images = images;
		
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = AppUtils.getScreenWidth(context);
		
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	
	public PostImagesPagerAdapter(Context context, ArrayList<Attachment> images, boolean applyBlur)
	{
		// Delegating keeps the inflater, screen width and display options set up in one place.
		this(context, images);
		this.applyBlur = applyBlur;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view)
	{
		collection.removeView((View) view);
	}

	@Override
	public int getCount()
	{
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		View imageLayout = inflater.inflate(R.layout.row_post_images, container, false);
		final ImageView imageView = (ImageView)imageLayout.findViewById(R.id.imageView);
		final ProgressBar progressBar = (ProgressBar)imageLayout.findViewById(R.id.progressBar);

		// With no URL the page is still added, only without a size change or load.
		if(!AppUtils.isNullOrEmpty(images.get(position).getImageUrl()))
		{
			int height;
			// A missing width or a height of "0" falls back to the fixed list image height;
			// otherwise the height scales with the screen, e.g. width "800", height "600" and a
			// 1080 px screen give 600 * 1080 / 800 = 810 px.
			if(AppUtils.isNullOrEmpty(images.get(position).getWidth()) || images.get(position).getHeight().equalsIgnoreCase("0"))
				height = (int)context.getResources().getDimension(R.dimen.postlist_image_height);
			else
				height = (int)((Double.parseDouble(images.get(position).getHeight()) * screenWidth) / Double.parseDouble(images.get(position).getWidth()));

			// Full width plus the computed height keeps the attachment's aspect ratio inside the
			// FrameLayout.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					height);
			imageView.setLayoutParams(layoutParams);

			imageLoader.displayImage(images.get(position).getImageUrl(),
					imageView,
					displayOptions,
					new SimpleImageLoadingListener()
					{
				@Override
				public void onLoadingStarted(String imageUri,
						View view)
				{
					super.onLoadingStarted(imageUri, view);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri,
						View view,
						Bitmap loadedImage)
				{
					super.onLoadingComplete(imageUri, view, loadedImage);
					progressBar.setVisibility(View.GONE);

					// Blurry renders a blurred copy of the loaded bitmap into the same image view,
					// replacing the sharp image that was just displayed.
					if(applyBlur)
					{
						jp.wasabeef.blurry.Blurry.with(context).from(loadedImage).into(imageView);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri,
						View view,
						FailReason failReason)
				{
					super.onLoadingFailed(imageUri, view, failReason);
					progressBar.setVisibility(View.GONE);
				}
					});
		}
		
		container.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// View does not override equals, so this is an identity check against the view returned by
		// instantiateItem.
		return view.equals(object);
	}

}
